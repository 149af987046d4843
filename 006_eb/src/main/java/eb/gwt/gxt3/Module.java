/*
 * Holds either a view or an activity, chosen by the constructor; isView tells which, and the
 * getter for the other form returns null.
 */
package eb.gwt.gxt3;

import eb.gwt.gxt3.activity.MyActivity;
import eb.gwt.gxt3.ui.View;

public class Module {
	private boolean isView;
	private View<?, ?> view;
	private MyActivity<?, ?> activity;
		
	public Module(View<?, ?> view) {
		isView = true;
		this.view = view;
	}
	
	public Module(MyActivity<?, ?> activity) {
		isView = false;
		this.activity = activity;
	}
	
	public boolean isView() {
		return isView;
	}
	
	public View<?, ?> getView() {
		return view;
	}
	
	public MyActivity<?, ?> getActivity() {
		return activity;
	}
}
