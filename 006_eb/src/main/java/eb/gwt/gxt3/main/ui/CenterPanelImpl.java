/*
 * Holds opened views as cards, shows one at a time and uses view ids to avoid duplicates. Closing
 * a view removes and releases it, resets the place for its id, fires a closed event, then
 * navigates to the last remaining view, or to NOWHERE when none is left. Bulk closes navigate only
 * once, at the end.
 */
package eb.gwt.gxt3.main.ui;

import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.container.CardLayoutContainer;
import com.sencha.gxt.widget.core.client.container.MarginData;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.DefaultModuleClient;
import eb.gwt.gxt3.ModuleCreator;
import eb.gwt.gxt3.activity.ViewEvent;
import eb.gwt.gxt3.main.CenterPanel;
import eb.gwt.gxt3.main.Main;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.View;

public class CenterPanelImpl extends CardLayoutContainer implements CenterPanel {
	
	
	public CenterPanelImpl(){
		init();
	}
	
	private void init(){
		setBorders(false);
		// When a welcome id is configured, its module's view is added and made active from the
		// callback.
		if (Main.WELCOME!=null){
			App.getView(Main.WELCOME, new DefaultModuleClient(){
				public void onSuccess(ModuleCreator creator) {
					View<?, ?> view= creator.createModule(true).getView();
					add(view,new MarginData(0,0,0,0));
					setActiveWidget(view);
				}
			});
		}
	}
	
	
	@Override
	public View<?, ?> getCurrentView() {
		Widget widget=getActiveWidget();
		if (widget instanceof View)
			return (View)widget;	
		return null;
	}

	
	protected View<?, ?> findView(String viewid){
		int cn=getWidgetCount();
		for (int i = 0; i < cn; i++) {
			// Every child is cast to View, so only views may be added to this container.
			View<?,?> aw=(View<?,?>)getWidget(i);
			if (viewid.equals(aw.getViewId())){
				return aw;
			}
		}
		return null;
	}

	@Override
	public void showView(View<?, ?> view) {
		View<?, ?> view0=findView(view.getViewId());
		// An id that is already present reactivates the existing card; the passed view is then not
		// added.
		if (view0!=null) {
			setActiveWidget(view0);
        } else {
			add(view,new MarginData(0,0,0,0));
			setActiveWidget(view);
        }
	}

	@Override
	public void closeView(String viewId) {
		View<?, ?> view=findView(viewId);
		closeView(view);
	}
	
	 protected void closeView(View<?, ?> view) {
		 closeView(view,false,true);
	 }
	 
	 private void closeView(View<?, ?> view,boolean isQueit,boolean showLastView) {
		if (view==null) return;
		// A quiet close skips the canClose check; a normal close returns silently when the view
		// refuses.
		if (!isQueit&&!view.canClose()) return;
		remove(view.asWidget());
		view.release();
		
		App.resetPlace(new AppPlace(view.getViewId()));
		App.getEventBus().fireEvent(ViewEvent.genClosedEvent(view));
		
		if (showLastView) showLastView();
	 }
	 
	 private boolean showLastView(){
		 int cnt=getWidgetCount();
		 if (cnt>0){	
			 // The last child is the most recently added one, not the most recently shown; a
			 // reused view keeps its original position.
			 Widget w=getWidget(cnt-1);
			 if (w instanceof View){
			 	View<?, ?> v=(View<?, ?>)w;
			 	App.goTo(v.getViewId());
			 	return true;
			 }
		 }else{
			 App.goTo(AppPlace.NOWHERE);//无视图了
		 }
		 return false;
	 } 
	 
	 private void closeAllView(final String notCloseViewId){
		 int cn=getWidgetCount();
		 // Walks backwards so that removing a child does not shift the indices still to be
		 // visited.
		 for (int i=cn-1;i>=0;i--){
			 View<?, ?> view=(View<?, ?>)getWidget(i);
			 if (notCloseViewId==null||!notCloseViewId.equals(view.getViewId()))
				 closeView(view,false,false);
		 }
		 showLastView();
	 }

	@Override
	public void closeAllView() {
		closeAllView(null);
	}
	
	@Override
	public void quietCloseView(String viewId) {
		View<?, ?> view=findView(viewId);
		closeView(view,true,true);		
	}
	
	@Override
	public void closeOtherView(String viewId) {
		closeAllView(viewId);
	}


}
