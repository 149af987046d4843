/*
 * Keeps one activity per page and starts it in the main window whenever the browser place changes.
 * Activities are built by the application's activity factory, possibly asynchronously, and are
 * cached by the place's page string. They are reused, after taking over the new place's
 * parameters, until resetActivity drops them. getView reaches the same cache but hands back only
 * the view. setDisplay must be called before place changes show anything.
 */
package eb.gwt.gxt3.activity;

import com.google.gwt.event.shared.ResettableEventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceChangeEvent;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.web.bindery.event.shared.EventBus;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.DefaultModuleClient;
import eb.gwt.gxt3.Module;
import eb.gwt.gxt3.ModuleClient;
import eb.gwt.gxt3.ModuleCreator;
import eb.gwt.gxt3.place.AppPlace;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动管理：每个页面(place的id)一个活动,由ActivityViewFactory生成后缓存,
 * 直到resetActivity(页面关闭)后才重新生成.
 * 地址(place)改变时启动对应的活动,其视图显示在display(主窗口)中.
 */
public class ActivityManager implements PlaceChangeEvent.Handler {

	/**
	 * Activities are started on this wrapper instead of the raw bus. ResettableEventBus records
	 * the handlers added through it so they can be removed as a group.
	 */
	private final ResettableEventBus activityBus;
	/**
	 * Cache keyed by getPlace(). It holds at most one activity per key, and only resetActivity
	 * removes entries.
	 */
	private final Map<String, MyActivity<?, ?>> mActivity = new HashMap<String, MyActivity<?, ?>>();
	private AcceptsOneWidget display;

	public ActivityManager(EventBus eventBus) {
		activityBus = new ResettableEventBus(eventBus);
		// Registers for place changes at construction, so events that arrive before setDisplay are
		// received but ignored.
		eventBus.addHandler(PlaceChangeEvent.TYPE, this);
	}

	/**
	 * 视图的显示位置;未设置前地址改变不显示任何视图
	 */
	public void setDisplay(AcceptsOneWidget display) {
		this.display = display;
	}

	@Override
	public void onPlaceChange(PlaceChangeEvent event) {
		Place p = event.getNewPlace();
		// 只处理AppPlace,NOWHERE("#")不打开视图
		if (display == null || !(p instanceof AppPlace) || ((AppPlace<?>) p).isNoWhere())
			return;
		final AppPlace<?> place = (AppPlace<?>) p;
		getActivity(place, new DefaultModuleClient(place.getPlace()) {
			@Override
			public void onSuccess(ModuleCreator creator) {
				// The cached or newly built activity is started into the main display on the
				// wrapped bus. Here createModule only wraps that activity.
				creator.createModule(false).getActivity().start(display, activityBus);
			}
		});
	}

	/**
	 * 取得place对应的视图(活动已有视图时直接用,否则生成),交给client
	 */
	public void getView(AppPlace<?> place, final ModuleClient client) {
		getActivity(place, new ModuleClient() {
			@Override
			public void onSuccess(ModuleCreator creator) {
				// Hands the activity's view to the caller instead of starting the activity.
				// Failures from the factory are passed straight through.
				creator.createModule(false).getActivity().getView(client);
			}

			@Override
			public void onFailure(Throwable reason) {
				client.onFailure(reason);
			}
		});
	}

	/**
	 * 丢弃place对应的活动(其视图已关闭),下次进入该页面时重新生成
	 */
	public void resetActivity(AppPlace<?> place) {
		// An unknown key is a no-op. Otherwise onStop runs after the entry is removed, so the next
		// visit builds a new activity.
		MyActivity<?, ?> activity = mActivity.remove(place.getPlace());
		if (activity != null) {
			activity.onStop();
		}
	}

	/**
	 * 已缓存的活动先复制place的参数(页面名、参数值、是否重载);没有时由ActivityViewFactory生成.
	 * 活动以Module(活动)的形式交给ac
	 */
	private void getActivity(final AppPlace<?> place, final ModuleClient ac) {
		MyActivity<?, ?> activity = mActivity.get(place.getPlace());
		if (activity != null) {
			// A cached activity takes over the new place's page name, parameter values and reload
			// flag before reuse, and the callback then runs synchronously.
			activity.copy(place);
			ac.onSuccess(creatorOf(activity));
			return;
		}
		// Uncached case: the factory may answer later. The activity is stored only on success, so
		// after a failure nothing is cached and the next request tries again.
		App.avFactory.factoryModule(place, new ModuleClient() {
			@Override
			public void onSuccess(ModuleCreator creator) {
				MyActivity<?, ?> ma = creator.createModule(false).getActivity();
				ma.copy(place);
				mActivity.put(place.getPlace(), ma);
				ac.onSuccess(creatorOf(ma));
			}

			@Override
			public void onFailure(Throwable reason) {
				ac.onFailure(reason);
			}
		});
	}

	/** 把已有的活动包成ModuleCreator交给ModuleClient */
	private static ModuleCreator creatorOf(final MyActivity<?, ?> activity) {
		return new ModuleCreator() {
			@Override
			public Module createModule(boolean isView) {
				// isView is ignored. Every call wraps the same activity in a new Module, so all
				// callers share one instance.
				return new Module(activity);
			}
		};
	}
}
