/*
 * Puts one View inside a window titled with the view's name. A normal hide() must get the view's
 * consent first, then releases the view and resets the app place by its id, while quietClose()
 * only detaches it.
 */
package eb.gwt.gxt3.ui;

import com.sencha.gxt.widget.core.client.Window;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.place.AppPlace;

public class ViewWindow extends Window{
	private View<?, ?> view;
	private boolean isQuietClose;
	
	public ViewWindow() {
		this(null);
	}
	
	public ViewWindow(View<?,?> view) {
		super();
		setHeaderVisible(true);
		setView(view);		
		isQuietClose = false;
	}
	
	public void setView(View<?, ?> view) {
		this.view = view;
		if(view!=null){
			setHeadingText(view.getViewName());
		}
		add(view);
	}
	
	public void quietClose(){
		isQuietClose = true;
		hide();
	}
	
	
	@Override
	public void hide(){
		if(view!=null){
			if (!isQuietClose) {
				// If canClose returns false, hide() returns early and the window stays open.
				if(!view.canClose())
					return;
				view.release();
				App.resetPlace(new AppPlace<Object>(view.getViewId()));
			}
			view.asWidget().removeFromParent();
		}
		super.hide();
	}
	
	public View<?, ?> getView() {
		return view;
	}
}
