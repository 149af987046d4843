/*
 * Widget contract for the central area: it shows a view, returns the current one, and closes views
 * by tag.
 */
package eb.gwt.gxt3.main;

import com.google.gwt.user.client.ui.IsWidget;

import eb.gwt.gxt3.ui.View;

public interface CenterPanel extends IsWidget {

	public void showView(View<?,?> v);
	
	View<?,?> getCurrentView();

	public void closeView(String tag);

	public void quietCloseView(String tag);
	
	public void closeAllView();

	public void closeOtherView(String tag);
	
}
