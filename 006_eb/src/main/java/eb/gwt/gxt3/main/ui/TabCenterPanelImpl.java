/*
 * Implements the main window's central tab panel, where each tab holds a widget, usually a View
 * identified by its view id. showView reuses an open tab with the same id or adds a new one, and
 * makes that tab active. Every close method calls the panel's close. Each close therefore passes
 * the before-close handler, which can cancel it, and then the close handler, which releases the
 * view, announces it on the event bus and resets its place. Selecting a tab sends navigation back
 * through App so the rest of the shell follows the active view.
 */
package eb.gwt.gxt3.main.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.TabItemConfig;
import com.sencha.gxt.widget.core.client.TabPanel;
import com.sencha.gxt.widget.core.client.event.BeforeCloseEvent;
import com.sencha.gxt.widget.core.client.event.CloseEvent;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.DefaultModuleClient;
import eb.gwt.gxt3.ModuleCreator;
import eb.gwt.gxt3.activity.ViewEvent;
import eb.gwt.gxt3.main.CenterPanel;
import eb.gwt.gxt3.main.Main;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 主窗口中心面板的实现
 */
public class TabCenterPanelImpl extends TabPanel implements CenterPanel {
	/**
	 * 初始化选项卡并配置选项卡的监听器
	 */
	public TabCenterPanelImpl() {
		// Creates the tab appearance through deferred binding and passes it to the other
		// constructor.
		this(GWT.<TabPanelAppearance> create(TabPanelAppearance.class));
	}

	public TabCenterPanelImpl(TabPanelAppearance a) {
		super(a);
		// The tab options are set before the listeners are registered. initListener also starts
		// the asynchronous load of the welcome tab.
		init();
		initListener();
	}

	/**
	 * 初始化选项卡
	 */
	protected void init() {
		setAnimScroll(true);
		setTabScroll(true);
		setCloseContextMenu(true);
	}
	
	/**
	 * 配置选项卡的监听
	 */
	protected void initListener() {
		//该标签页被选中时,重新设置浏览器的地址栏
		addSelectionHandler(new SelectionHandler<Widget>() {
			public void onSelection(SelectionEvent<Widget> event) {
				Widget item = event.getSelectedItem();
				if(item instanceof View) {
					View<?,?> view = (View<?,?>) item;
					String viewId = view.getViewId();
					// The selection falls back to navigating by the view id only when the main
					// shell cannot locate the view.
					if(!App.getMainShell().locateView(viewId)) {
						App.goTo(viewId);
					}
				} else {
					App.goTo(Place.NOWHERE);
				}
			}
		});

		//关闭前的处理,主要当当前视图是视图(View)时
		addBeforeCloseHandler(new BeforeCloseEvent.BeforeCloseHandler<Widget>() {
			@Override
			public void onBeforeClose(BeforeCloseEvent<Widget> event) {
				Widget widget = event.getItem();
				if(widget instanceof View) {
					View<?, ?> view = (View<?, ?>) widget;
					//不能快速关闭标志,且是否可以关闭返回false时,取消关闭
					if(!view.canQuietClose() && !view.canClose()) {
						event.setCancelled(true);//cancelled事件
					}
				}
			}
		});
		
		addCloseHandler(new CloseEvent.CloseHandler<Widget>() {
			@Override
			public void onClose(CloseEvent<Widget> event) {
				Widget widget = event.getItem();
				if(widget instanceof View) {
					View<?,?> view = (View<?,?>) widget;
					// The view is released before the closed event fires, so listeners receive a
					// view that has already been released.
					view.release();
					App.getEventBus().fireEvent(ViewEvent.genClosedEvent(view));
					App.resetPlace(new AppPlace<String>(view.getViewId()));//重置被关闭选项卡的地址
				}
			}
		});
		
		
		//主窗欢迎页面
		if(Main.WELCOME != null) {
			// The welcome view loads asynchronously. Its tab is added and activated only when the
			// module callback succeeds, so it can appear after tabs opened in the meantime.
			App.getView(Main.WELCOME, new DefaultModuleClient() {
				@Override
				public void onSuccess(ModuleCreator creator) {
					View<?,?> view = creator.createModule(true).getView();
					TabItemConfig tic = new TabItemConfig(view.getViewName(), view.hasCloseTab());
					tic.setIcon(view.getIcon());
					TabCenterPanelImpl.this.add(view, tic);
					TabCenterPanelImpl.this.setActiveWidget(view);
				}
			});
		}
	}

	
	/**
	 * 通过路径查找选项卡
	 * @param viewid 路径
	 * @return 找到的选项卡或{@code null}
	 */
	protected View<?,?> findView(String viewid) {
		int cn = getWidgetCount();
		for(int i = 0; i < cn; i++) {
			View<?,?> aw = (View<?,?>) getWidget(i);
			if(viewid.equals(aw.getViewId())) {
				return aw;
			}
		}
		return null;
	}

	public View<?, ?> getCurrentView() {
		Widget widget = this.getActiveWidget();
		if(widget instanceof View) {
			return (View<?,?>)widget;
		}
		return null;
	}
	
	public void showView(View<?, ?> view) {
		View<?,?> aw = findView(view.getViewId());
		
		String text = view.getViewName();
		// For example, a view with no name and the id user gets the title 页面user.
		if(text == null) text = "页面" + view.getViewId();
		if(aw != null) {
			TabItemConfig config = getConfig(aw.asWidget());
			if(!config.getText().equals(text)) { //标题发生变化了
				config.setText(text);
				update(aw.asWidget(), config); //更新
			}
			// A pending UI-update flag forces one relayout and is then cleared, so later
			// activations of the same tab skip it.
			if(aw.needUpdateUI()) {
				forceLayout();
				aw.setUpdateUI(false);
			}
			setActiveWidget(aw);
		} else {
			TabItemConfig tic = new TabItemConfig(text, view.hasCloseTab());
			tic.setIcon(view.getIcon());
			add(view, tic);
			setActiveWidget(view);
		}
	}

	public void closeView(String viewId) {
		View<?,?> view = findView(viewId);
		if(view != null) {
			close(view.asWidget());
		}
	}

	public void closeAllView(String notCloseViewId) {
		int cnt = getWidgetCount();
		// The widgets are copied first because each close removes a tab. Closing inside an index
		// loop would shift the indexes and skip tabs.
		List<Widget> v = new ArrayList<Widget>();
		
		for(int i = 0; i < cnt; i++) {
			v.add(getWidget(i));
		}
		for(Widget w : v) {
			//不是关闭列表
			if(notCloseViewId == null 
					|| !(w instanceof View)
					|| !notCloseViewId.equals(((View<?, ?>) w).getViewId())) {
				close(w);
			}
		}
	}

	public void closeAllView() {
		closeAllView(null);
	}

	public void quietCloseView(String viewId) {
		View<?,?> view = findView(viewId);
		if(view != null) {
			// The flag has to be set before close so that the before-close handler sees it.
			view.setCanQuietClose(true);
			close(view.asWidget());
		}
	}

	public void closeOtherView(String viewId) {
		closeAllView(viewId);
	}
}
