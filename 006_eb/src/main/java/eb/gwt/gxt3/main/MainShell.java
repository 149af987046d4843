/*
 * Root border layout that fills the browser window, holds the optional top and left panels and the
 * center panel, and acts as the activity manager's display. Main sets the three flags and then
 * calls initUI once; until then the panel fields are null and view events are ignored. Views that
 * arrive through setWidget end up in the center panel. SHOW events are routed through App.goTo.
 * The other view events registered on the event bus are forwarded to the center panel by view id.
 */
package eb.gwt.gxt3.main;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.IsWidget;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.state.client.BorderLayoutStateHandler;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.MarginData;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.ViewEvent;
import eb.gwt.gxt3.activity.ViewHandler;
import eb.gwt.gxt3.main.ui.CenterPanelImpl;
import eb.gwt.gxt3.ui.View;

public class MainShell extends BorderLayoutContainer implements AcceptsOneWidget, ViewHandler {

	private TopPanel paTop;
	private LeftPanel paLeft;
	private CenterPanel paCenter;

	/**
	 * Defaults only; Main overwrites all three before initUI reads them.
	 */
	private boolean hasLeftTree = true;
	private boolean hasTop = true;
	private boolean isSimple = false;
	
	/**
	 * TopPanel 初始化
	 */
	protected void initTop() {
		paTop = GWT.create(TopPanel.class);
		// The height of the north region comes from the top panel itself.
		BorderLayoutData northData = new BorderLayoutData(paTop.getHeight());
		setNorthWidget(paTop, northData);
	}

	/**
	 * LeftPanel 初始化
	 */
	protected void initLeftPanel() {
		paLeft = GWT.create(LeftPanel.class);
   		
		// Margins are top, right, bottom, left; the west region can be resized by dragging and
		// collapses completely, leaving only a mini collapse button.
		BorderLayoutData westData = new BorderLayoutData(paLeft.getWidth());
		westData.setMargins(new Margins(2, 3, 0, 0));
		westData.setSplit(true);
		westData.setCollapsible(true);
		westData.setCollapseHidden(true);
		westData.setCollapseMini(true);
		setWestWidget(paLeft, westData);
	}
	
	/**
	 * CenterPanel 初始化
	 */
	@SuppressWarnings("deprecation")
	protected void initCenterPanel() {
		// Simple mode skips deferred binding and uses CenterPanelImpl directly; otherwise the
		// module's GWT.create rules choose the implementation.
		if(isSimple) {
			paCenter = new CenterPanelImpl();
		}
		else {
			paCenter = GWT.create(CenterPanel.class);
		}
		MarginData centerData = new MarginData();
		centerData.setMargins(new Margins(2, 0, 0, 0));
		setCenterWidget(paCenter, centerData);
	}

	protected void initViewHandler() {
		// Registers for all six view event types; handleViewEvent routes each of them.
		App.getEventBus().addHandler(ViewEvent.CLOSE_ALL, this);
		App.getEventBus().addHandler(ViewEvent.CLOSE_OTHER, this);
		App.getEventBus().addHandler(ViewEvent.SHOW, this);
		App.getEventBus().addHandler(ViewEvent.CLOSE, this);
		App.getEventBus().addHandler(ViewEvent.FORCE_CLOSE, this);
		App.getEventBus().addHandler(ViewEvent.RESET, this);
	}
	
	/*
	 * 最重要一句话：
	 * 		先从 TopPanel 开始添加，因为这个global的作用范围最大，再到 LeftPanel ，再到 CenterPanel...
	 */
	public void initUI() {

		//重新设置边界
		monitorWindowResize = true;
	    // Resize monitoring and disabled page scrolling keep the container exactly the size of the
	    // client area, and onWindowResize follows later size changes.
	    Window.enableScrolling(false);
	    BorderLayoutContainer layoutContainer = this;
	    layoutContainer.setPixelSize(Window.getClientWidth(), Window.getClientHeight());
	    
	    /*
	     * 加上 BorderLayout 的状态管理
	     */
	    layoutContainer.setStateful(true);
		// Layout state is stored under mainLayout and read through the StateManager provider that
		// Main installs, before any region exists.
		String stateId = "mainLayout";
	    layoutContainer.setStateId(stateId);
        BorderLayoutStateHandler state = new BorderLayoutStateHandler(layoutContainer);
        state.loadState();
        
    	// 从上到下 加载
		if(hasTop) {
	    	initTop();
		}

		if(hasLeftTree) {
			initLeftPanel();
		}
		
		initCenterPanel();
		
		initViewHandler();
	}

	/*
	 * 窗口大小改变事件触发
	 */
	@Override
	protected void onWindowResize(int width, int height) {
		setPixelSize(width, height);
	}
	
	/*
	 * 添加一个 view
	 * 
	 * @see eb.gwt.gxt3.ui.View
	 * @see eb.gwt.gxt3.place.AppPlace
	 * @see eb.gwt.gxt3.activity.AppActivity
	 */
	public void showView(View<?, ?> view) {
		paCenter.showView(view);
		// Activation is announced only after the center panel holds the view.
		App.getEventBus().fireEvent(ViewEvent.genActivateEvent(view));
	}

	@Override
	public void setWidget(IsWidget w) {
		// Views go to the center panel and other widgets to the normal container content; a null
		// widget is ignored, so the current content stays.
		if(w instanceof View) {
			showView((View<?,?>)w);
		}
		else if(w != null){
			super.setWidget(w);
		}
	}
	
	public TopPanel getTopPanel() {
		return paTop;
	}
	
	public LeftPanel getLeftPanel() {
		return paLeft;
	}
	
	public CenterPanel getCenterPanel() {
		return paCenter;
	}
	
	public boolean hasLeftTree() {
		return hasLeftTree;
	}

	public void setHasLeftTree(boolean hasLeftTree) {
		this.hasLeftTree = hasLeftTree;
	}
	
	public boolean hasTop() {
		return hasTop;
	}
	
	public void setHasTop(boolean hasTop) {
		this.hasTop = hasTop;
	}
	
	public void setIsSimple(boolean isSimple) {
		this.isSimple = isSimple;
	}
	
	public boolean isSimple() {
		return isSimple;
	}
	
	public boolean locateView(String viewId) {
		// 在左边树和上面的菜单中都查找
		boolean isLeftFind = false;
		if(paLeft != null) {
			NavigationPanel np = paLeft.getNavigationPanel();
			if(np != null) {
				isLeftFind = np.locate(viewId);
			}
		}
		
		boolean isTopFind =false;
		if(paTop != null) {
			NavigationPanel np = paTop.getNavigationPanel();
			if(np != null) {
				isTopFind = np.locate(viewId);
			}
		}
		
		return isLeftFind || isTopFind;
	}

	@Override
	public void handleViewEvent(ViewEvent event) {

		// Null until initUI has run.
		if(paCenter == null) 
			return;

		if(event.isClose()) {
			paCenter.closeView(event.getViewId());
		}
		else if(event.isForceClose()) {
			paCenter.quietCloseView(event.getViewId());
		}
		else if(event.isCloseAll()) {
			paCenter.closeAllView();
		}
		else if(event.isShow()) {
			// SHOW goes through App.goTo with the view id instead of calling showView here.
			App.goTo(event.getViewId());
		}
		else if(event.isCloseOther()) {
			String viewId = event.getViewId();
			paCenter.closeOtherView(viewId);
		}		
		else if(event.isReset()) {
			paCenter.getCurrentView().reset();
		}
	}
}
