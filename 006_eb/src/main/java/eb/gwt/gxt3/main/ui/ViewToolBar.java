/*
 * Keeps a toolbar in step with the active view. A menu button shows the active view's name and
 * icon. Its menu lists every opened view for switching, plus "close other" and "close all"
 * entries. Refresh and close buttons act on whatever view id is currently stored on btView. That
 * id and the menu contents change only in handleViewEvent, which the event bus calls for ACTIVATE
 * and CLOSED events.
 */
package eb.gwt.gxt3.main.ui;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.HBoxLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.menu.Item;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.sencha.gxt.widget.core.client.menu.SeparatorMenuItem;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.DefaultModuleClient;
import eb.gwt.gxt3.Module;
import eb.gwt.gxt3.ModuleCreator;
import eb.gwt.gxt3.activity.ViewEvent;
import eb.gwt.gxt3.activity.ViewHandler;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.MenuTextButton;
import eb.gwt.gxt3.ui.MyMenu;
import eb.gwt.gxt3.ui.View;
import eb.gwt.ui.resource.ResourcesUtils;

public class ViewToolBar extends ToolBar implements ViewHandler {
	/**
	 * Inlined into the span that wraps the view name in handleViewEvent.
	 */
	private static final String STYLE = "color:blue; float:right; font-size:12px; ";
	/**
	 * Its id is set to the active view's id on each activation, and the refresh, close and
	 * close-other handlers read that id.
	 */
	private MenuTextButton btView;
	/**
	 * Holds one MenuItem per opened view, whose id equals the view id, above a separator and the
	 * two fixed close entries.
	 */
	private MyMenu mView;

	public ViewToolBar() {
		init();
	}

	/**
	 * With pack END, items keep their add order, so the view button sits left of refresh and
	 * close; events are registered last because handleViewEvent dereferences btView and mView.
	 */
	private void init() {
		initUI();
		initViewMenu();
		initRefreshButton();
		initCloseButton();

		initEvent();
	}

	private void initUI() {
		setHBoxLayoutAlign(HBoxLayoutContainer.HBoxLayoutAlign.MIDDLE);
		setPack(BoxLayoutContainer.BoxLayoutPack.END);
		Style style = getElement().getStyle();
		// The image comes from the overridable getBackgroupImage and is tiled.
		style.setProperty("backgroundImage", "url(" + getBackgroupImage() + ")");
		style.setProperty("backgroundRepeat", "repeat");
	}

	private void initRefreshButton() {
		TextButton btRefresh = new TextButton();
		btRefresh.setText("");
		btRefresh.setToolTip("刷新当前页面");
		btRefresh.setIcon(ResourcesUtils.getResource("refresh"));
		btRefresh.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				// Refresh resolves the module for the current view id asynchronously, builds a
				// place carrying the fresh view's id, name and initial data, force-closes the open
				// view, then navigates there.
				String viewId=btView.getId();
				if(viewId!=null){
					final AppPlace<?> ap=new AppPlace(viewId);
					App.getView(ap, new DefaultModuleClient(){

						@Override
						public void onSuccess(ModuleCreator creator) {
							Module m=creator.createModule(true);
							View<?,?> v=m.getView();
							AppPlace<Object> ap=new AppPlace<Object>(v.getViewId());
							ap.setPlaceName(v.getViewName());
							ap.setParamValue(v.getInitViewData());
							
							// Closing comes before goTo, so goTo reopens the view from the place
							// just built.
							App.getEventBus().fireEvent(ViewEvent.genForceCloseEvent(v.getViewId()));
							//再重新打开
							App.goTo(ap);
							
						}
						
					});
					
				}
			}
		});
		add(btRefresh);
	}

	private void initCloseButton() {
		TextButton btClose = new TextButton();
		btClose.setText("");
		btClose.setToolTip("关闭当前页面");
		btClose.setIcon(ResourcesUtils.getResource("closewindow"));
		btClose.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				String viewId=btView.getId();
				if(viewId!=null){
					// A plain close event; the menu item is removed only when the matching CLOSED
					// event comes back through handleViewEvent.
					App.getEventBus().fireEvent(ViewEvent.genCloseEvent(viewId));
				}
			}
		});
		add(btClose);
	}

	private void initViewMenu() {
		mView = new MyMenu();
		mView.setAutoClose(true);
		// Per-view items are inserted at index 0, so they always stack above this separator and
		// the close entries stay at the bottom.
		mView.add(new SeparatorMenuItem());
		
		MenuItem mi=new MenuItem();
		mi.setId("closeOther");
		mi.setText("关闭其他");
		mi.addSelectionHandler(new SelectionHandler<Item>(){
			public void onSelection(SelectionEvent<Item> event) {
				// Cancelling the confirm dialog aborts without firing anything.
				if (!Window.confirm("确实要关闭其他打开的窗口吗?")) {
					return;
				}
				String viewId=btView.getId();
				if(viewId!=null){
					App.fireEvent(ViewEvent.genCloseOtherEvent(viewId));
				}
			}
			
		});
		mView.add(mi);

		mi=new MenuItem();
		mi.setText("关闭所有");
		mi.setId("closeAll");
		mi.addSelectionHandler(new SelectionHandler<Item>(){
			public void onSelection(SelectionEvent<Item> event) {
				if (!Window.confirm("确实要关闭所有打开的窗口吗?")) {
					return;
				}
				
				App.fireEvent(ViewEvent.genCloseAllEvent());
			}
			
		});
		mView.add(mi);

		btView = new MenuTextButton();
		btView.setMenu(mView);

		btView.setWidth(168);
		
		add(btView);

	}

	private void initEvent() {
		App.getEventBus().addHandler(ViewEvent.ACTIVATE, this);
		App.getEventBus().addHandler(ViewEvent.CLOSED, this);
	}

	@Override
	public void handleViewEvent(ViewEvent event) {
		// Activation relabels the button, updates its icon and adds a menu item if no item already
		// has this view id.
		if (event.isActivate()) {
			View<?, ?> view = (View<?, ?>) event.getSource();
			btView.setId(view.getViewId());
			btView.setHTML("<span style='" + STYLE + "'>" + view.getViewName() + "</span>");
			btView.setToolTip(view.getViewName());

			String iconName = App.getCurrentUser().getIconName(view.getViewId());
			// A view with no icon name clears the button icon rather than keeping the previous
			// view's.
			if (iconName == null) {
				btView.setIcon(null);
			} else {
				btView.setIcon(ResourcesUtils.getResource(iconName));
			}
			btView.removeArrowIcon();
			forceLayout();

			boolean isFind = false;
			// Linear scan matching item ids against the view id; the separator is skipped by the
			// instanceof check.
			int cnt = mView.getWidgetCount();
			for (int i = 0; i < cnt; i++) {
				Widget w = mView.getWidget(i);
				if (w instanceof MenuItem) {
					if (view.getViewId().equals(((MenuItem) w).getId())) {
						isFind = true;
						break;
					}
				}
			}
			if (!isFind) {
				MenuItem mi = new MenuItem();
				mi.setId(view.getViewId());
				mi.setText(view.getViewName());
				mi.setIcon(ResourcesUtils.getResource(iconName));
				mi.addSelectionHandler(new SelectionHandler<Item>() {
					public void onSelection(SelectionEvent<Item> event) {
						// The item id is the view id, so selecting it navigates back to that view.
						String viewid = event.getSelectedItem().getId();
						App.goTo(viewid);
					}
				});

				// Newest first: opening A then B gives B, A, separator, close other, close all.
				mView.insert(mi, 0);
			}
		}else if(event.isClosed()){
			 String viewId=event.getViewId();
			if(viewId!=null){
				// Only the first matching item is removed, and returning right after remove keeps
				// the loop from reading with a stale count.
				int cnt = mView.getWidgetCount();
				for (int i = 0; i < cnt; i++) {
					Widget w = mView.getWidget(i);
					if (w instanceof MenuItem) {
						if (viewId.equals(((MenuItem) w).getId())) {
							mView.remove(i);
							return ;
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces, at runtime, the background set in initUI.
	 */
	public void setBackgroupImage(String url){
		getElement().getStyle().setProperty("backgroundImage", "url(" + url + ")");
	}
	/**
	 * Subclasses override this to change the default tile used by initUI.
	 */
	protected String getBackgroupImage(){
		return "resources/images/bg/view_bar.gif";
	}
}
