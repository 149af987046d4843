/*
 * GWT entry point that reads layout switches from the page URL and builds the single application
 * shell once the browser is idle. onModuleLoad only sets the protected flags, the welcome place
 * and the RPC base URL. A deferred command then installs cookie state and an error handler, and
 * runs firstInit, init and onReady in that order. init ties the shell, the activity manager and
 * history to App's event bus and place controller, then jumps to the view named in the URL hash.
 * Subclasses can change the layout by overriding the flag getters and the empty hooks.
 */
package eb.gwt.gxt3.main;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.web.bindery.event.shared.EventBus;
import com.sencha.gxt.core.client.GXT;
import com.sencha.gxt.state.client.CookieProvider;
import com.sencha.gxt.state.client.StateManager;

import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.mvp.AppPlaceHistoryMapper;
import eb.gwt.gxt3.place.AppPlace;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Main implements EntryPoint {

	final static Logger log = Logger.getLogger("MainLog");
	
	public static final String WELCOME_VIEW_ID = "welcome";

	/**
	 * Null unless the welcome switch is on; it is assigned in onModuleLoad, so reads before that
	 * see null.
	 */
	public static AppPlace<Object> WELCOME = null;
	
	protected MainShell shell;
	protected boolean hasTop = true;
	protected boolean hasLeft = false;
	protected boolean isSimpleCenter = false;
	protected boolean hasWelcome = true;
	
	/**
	 * 程序入口
	 */
	public void onModuleLoad() {

		// sso=true switches everything off first; the top, left, center and welcome parameters are
		// read after it and override it, e.g. ?sso=true&top=true keeps the top bar but still has
		// no left tree and no welcome place.
		String param = Window.Location.getParameter("sso");
		if(param != null && "true".equals(param)) {
			hasTop = false;
			hasLeft = false;
			isSimpleCenter = true;
			hasWelcome = false;
		}
		
		param = Window.Location.getParameter("top");
		if(param != null) {
			hasTop = "true".equals(param);
		}
		
		param = Window.Location.getParameter("left");
		if(param != null) {
			hasLeft = "true".equals(param);
		}
		
		param = Window.Location.getParameter("center");
		if(param != null) {
			isSimpleCenter = "simple".equals(param);
		}
		
		param = Window.Location.getParameter("welcome");
		if(param != null) {
			hasWelcome = "true".equals(param);
		}
		
		if(hasWelcome) {
			WELCOME = new AppPlace<Object>(WELCOME_VIEW_ID); 
		}
		
		param = Window.Location.getParameter("rpc");
		if(param != null && isSameOriginUrl(param)) {
			RPCUtils.setRpcBaseUrl(param);
		}
		
		// Deferred so the work runs after onModuleLoad returns; the cookie state provider is
		// installed before init so that MainShell.initUI can load the saved layout from it.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {

				// use a cookie to save state
				StateManager.get().setProvider(new CookieProvider("/", null, null, GXT.isSecure()));

				GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {
					
					@Override
					public void onUncaughtException(Throwable e) {
						log.log(Level.SEVERE, "系统错误！", e);
						Window.alert("系统错误!"+e.getMessage());
					}
				});

				firstInit();
				init();
				
				onReady();
			}
		});
	}
	
	protected void firstInit() {
	}
	
	protected void init() {
		
		// Without a current user nothing is built and only the alert is shown.
		if (App.getCurrentUser() != null) {

			reloadCache();

			// EventBus 和 PlaceController 
			// 是整个程序的核心组件
			EventBus eventBus = App.getEventBus();

			PlaceController placeController = App.getPlaceController();

			// 这里 shell 被所有的 view 共享， 整个浏览器框里只有一个 shell
			shell = App.getMainShell();
			
			// The flags must reach the shell before initUI, which reads them to decide which
			// regions to create.
			shell.setHasTop(hasTopPanel());
			shell.setHasLeftTree(hasLeftTree());
			shell.setIsSimple(isSimpleCenter());
			
			shell.initUI();
			
			// activityManager 是整个程序的核心组件
			App.getActivityManager().setDisplay(shell);

			AppPlaceHistoryMapper historyMapper = GWT.create(AppPlaceHistoryMapper.class);

			// 地址栏的 anchor（锚点）管理
			PlaceHistoryHandler.Historian historian = GWT.create(PlaceHistoryHandler.DefaultHistorian.class);

			PlaceHistoryHandler historyHandler = new PlaceHistoryHandler(historyMapper, historian);

			// NOWHERE is the place used when the URL carries no history token.
			historyHandler.register(placeController, eventBus, AppPlace.NOWHERE);
			
			registerHandler();
			
			RootPanel.get().add(shell);
			
			// Everything after the first colon is taken as a view id, e.g. #x:orders yields
			// orders; an empty hash or one without a colon is left alone.
			String hash = Window.Location.getHash();
			if(!"".equals(hash) && hash.contains(":")) {
				hash = hash.substring( hash.indexOf(":")+1 );
				App.goTo(hash);
			}
		}
		else {
			Window.alert("获取当前用户信息失败");
		}
	}

	protected Place getWelcome() {
		return WELCOME;
	}

	protected boolean hasLeftTree() {
		return hasLeft;
	}
	
	protected boolean hasTopPanel() {
		return hasTop;
	}

	protected boolean isSimpleCenter() {
		return isSimpleCenter;
	}
	
	/**
	 * Empty hooks for subclasses: reloadCache runs before the shell is built, and registerHandler
	 * runs after history registration and before the shell is attached to the page.
	 */
	protected void reloadCache() {
	}
	
	protected void registerHandler() {
	}

	private static boolean isSameOriginUrl(String url) {
		String origin = Window.Location.getProtocol() + "//" + Window.Location.getHost();
		if(url.equals(origin) || url.startsWith(origin + "/")) {
			return true;
		}
		return !url.contains(":") && !url.contains("\\") && !url.startsWith("//");
	}
    
	/**
	 * Calls the host page's document.onReady through JSNI once init has finished.
	 */
	protected native void onReady()/*-{
		$doc.onReady();
	}-*/;
}
