/*
 * Static entry point for the client: it holds the factory-built singletons, the current user, and
 * event-handler registrations keyed by event type. login calls the login service, builds a
 * ClientUser from the reply and stores it, while a second user-service call fills in menus and
 * roles later. Places are reached through the shared PlaceController. genView resolves a place
 * through avFactory and lets the module's activity deliver its view, while showDialog goes through
 * the activity manager and shows the module's view in a ViewWindow.
 */
package eb.gwt.gxt3;

import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.google.web.bindery.event.shared.Event;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.event.shared.HandlerRegistration;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.activity.ActivityManager;
import eb.gwt.gxt3.activity.MyActivity;
import eb.gwt.gxt3.main.MainShell;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.View;
import eb.gwt.gxt3.ui.ViewWindow;
import eb.gwt.user.LoginService;
import eb.gwt.user.LoginServiceAsync;
import eb.gwt.user.UserService;
import eb.gwt.user.UserServiceAsync;
import eb.pub.Utils;
import eb.user.LoginUser;
import eb.user.User;
import eb.user.model.ClientUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class  App {
	
	
	/**
	 * Created once by GWT deferred binding; every accessor below delegates to it, so the bus,
	 * controller, manager and shell are one shared set.
	 */
	private static final ClientFactory factory = GWT.create(ClientFactory.class);
	public static final ActivityViewFactory avFactory = GWT.create(ActivityViewFactory.class);
	/**
	 * For each event type, the registrations made by registerHandler, kept so removeHandler can
	 * detach them.
	 */
	private static final Map<Event.Type<?>, List<HandlerRegistration>> mHandler = new HashMap<Event.Type<?>, List<HandlerRegistration>>();
	public static String SYSID = null;
	private static ClientUser currentUser = null;
	
	public static boolean isRunAsync = true;
	
	/**
	 * 当前登录用户
	 * @return
	 */
	public static ClientUser getCurrentUser() {
		// The RPC is asynchronous, so the first call returns null; currentUser is filled only when
		// the reply arrives, and later calls then see it.
		if (currentUser == null) {
			UserServiceAsync service = RPCUtils.createService(UserService.class);
			service.getClientUser(SYSID, new DefaultAsyncCallback<ClientUser>() {
				@Override
				public void onSuccess(ClientUser cu) {
					currentUser = cu;
				}});			
		}
		return currentUser;
	}
	
	public static void login(String userid, String pwd, final AsyncCallback<LoginUser> ac) {
		LoginServiceAsync ls = RPCUtils.createService(LoginService.class);
		ls.login(userid, pwd, new DefaultAsyncCallback<LoginUser>() {
			@Override
			public void onSuccess(final LoginUser lu) {
				// Only a STATUS_LOGINED reply yields a user; any other status goes to ac as a
				// failure whose message carries the status.
				if (lu.getStatus() == LoginUser.STATUS_LOGINED) {
					final ClientUser cu = new ClientUser();
					User user = new User();
					user.setUserid(lu.getUserid());
					user.setSid(lu.getSid());
					user.setUserName(lu.getUserName());
					user.setUty(lu.getUty());
					user.setToken(lu.getToken());
					cu.setUser(user);
					cu.setUserObject(lu.getUserObject());
					cu.setvProfile(lu.getvUserProfile());
					UserServiceAsync service = RPCUtils.createService(UserService.class);
					// Menus and roles arrive from this second call, but currentUser is set and ac
					// notified before it answers, so right after login they may not be there yet.
					service.getClientUser(SYSID, new DefaultAsyncCallback<ClientUser>() {
						@Override
						public void onSuccess(ClientUser curm) {
							cu.setvMenu(curm.getvMenu());
							cu.setvRole(curm.getvRole());
						}});
					currentUser = cu;
					if (ac != null) 
						ac.onSuccess(lu);
				} else if (ac != null) {
					String msg = "登录失败:" + lu.getStatus();
					ac.onFailure(new Exception(msg));
				}
			}});
	}

	/**
	 * Get the PlaceController for this application. Using this
	 * PlaceController will result in new Place's being added to the History.
	 * 
	 * @return the globally shared PlaceController
	 */
	public static PlaceController getPlaceController() {
		return factory.getPlaceController();
	}

	/**
	 * Get the global event bus.
	 * 
	 * @return the global event bus
	 */
	public static EventBus getEventBus() {
		return factory.getEventBus();
	}
	
	public static ActivityManager getActivityManager() {
		return factory.getActivityManager();
	}
	
	public static MainShell getMainShell() {
		return factory.getMainShell();
	}
	
	public static void goTo(Place place) {
		getPlaceController().goTo(place);
	}
	
	public static void goTo(String place) {
		AppPlace<?> ap = new AppPlace<Place>(place);
		goTo(ap);
	}

	public static void getView(final AppPlace<?> place, final ModuleClient client) {
		factory.getActivityManager().getView(place, client);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void genView(final AppPlace<?> place, final ModuleClient client) {
		// Builds a new module in activity form, copies the place into that activity, and lets it
		// hand its view to client; the cast expects the creator to return an activity-form module.
		avFactory.factoryModule(place, new DefaultModuleClient() {
			@Override
			public void onSuccess(ModuleCreator creator) {
				Module m = creator.createModule(false);
				MyActivity ma = (MyActivity)m.getActivity();
				ma.copy(place);
				ma.getView(client);
			}
		});		
	}
	
	@SuppressWarnings("unchecked")
	public static void showDialog(final AppPlace<?> place, final boolean isModal, final int width, final int height) {
		ModuleClient mc = new DefaultModuleClient() {
			@Override
			public void onSuccess(ModuleCreator creator) {
				// View form: a view already inside a ViewWindow is detached and that window
				// reused; a view with any other parent gets quietClose and then
				// setCanQuietClose(false).
				Module m = creator.createModule(true);
				View<?, ?> view = (View<?, ?>)m.getView();
				Widget widget = view.asWidget();
				ViewWindow w = null;
				Widget pWidget = widget.getParent();
				if (pWidget != null) {
					if (pWidget instanceof ViewWindow) {
						view.asWidget().removeFromParent();
						w = (ViewWindow) pWidget;
					} else {
						view.quietClose();
						view.setCanQuietClose(false);
					}
				}
				if (w == null) {
					w = new ViewWindow();
					// Sizes apply only to a new window, and a non-positive value leaves that side
					// unset: width 600 with height -1 sets just the width.
					if (width > 0 && height >0) {
						w.setPixelSize(width, height);
					} else if (width > 0) {
						w.setWidth(width);
					} else if (height > 0) {
						w.setHeight(height);
					}
				}
				
				w.setView(view);
				w.setModal(isModal);
				w.setBlinkModal(isModal);
				w.show();
			}
		};
		getView(place, mc);
	}
	
	public static void showDialog(AppPlace<?> place) {
		showDialog(place, false, -1, -1);
	}
	
	public static void showDialog(String place) {
		AppPlace<?> ap = new AppPlace<Place>(place);
		showDialog(ap);
	}
	
	public static void resetPlace(final AppPlace<?> place) {
		factory.getActivityManager().resetActivity(place);
	}

	public static <H> void registerHandler(Event.Type<H> type, H handler) {
		// A type that already has an entry is skipped, so only the first handler per type is
		// registered and each list holds one registration.
		if (mHandler.containsKey(type))
			return;
		HandlerRegistration hr = getEventBus().addHandler(type, handler);
		if (mHandler.containsKey(type)) {
			mHandler.get(type).add(hr);
		} else {
			List<HandlerRegistration> v = new ArrayList<HandlerRegistration>();
			v.add(hr);
			mHandler.put(type, v);
		}
	}
	
	
	public static void fireEvent(Event<?> event) {
		getEventBus().fireEvent(event);
	}	
	
	public static void removeHandler(Event.Type<?> type) {
		// Detaches every stored registration and drops the type, which lets registerHandler add a
		// handler for it again.
		List<HandlerRegistration> v = mHandler.get(type);
		if (v != null) {
			for (HandlerRegistration hr : v) {
				hr.removeHandler();
			}
			v.clear();
			mHandler.remove(type);
		}
	}
	
	public static String genSsoUrl(String url) {
		return genSsoUrl(url, false);
	}
	
	public static String genSsoUrl(String url, boolean forceCreateSession) {
		ClientUser user = getCurrentUser();
		// Without a loaded user the url comes back unchanged; getCurrentUser may start a fetch yet
		// still return null here.
		if (user == null) return url;
		return Utils.genSsoUrl(url, user.getUser().getToken(), forceCreateSession);
	}
}
