/*
 * Activity contract used by AppActivity: deliver the view through a ModuleClient callback, expose
 * the place, and merge another place into it.
 */
package eb.gwt.gxt3.activity;

import com.google.gwt.activity.shared.Activity;

import eb.gwt.gxt3.ModuleClient;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.View;

public interface MyActivity<T extends View<?, P>, P> extends Activity {
	public void getView(ModuleClient client);
	
	public AppPlace<P> getPlace();
	
	public void copy(AppPlace<?> place);
}
