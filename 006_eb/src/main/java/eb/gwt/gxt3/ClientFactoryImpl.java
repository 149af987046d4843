/*
 * Holds one instance of each core client object, built once as fields: a SimpleEventBus, a
 * PlaceController and an ActivityManager both wired to that same bus, and the MainShell; the
 * getters hand out these same instances.
 */
package eb.gwt.gxt3;

import com.google.gwt.place.shared.PlaceController;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.event.shared.SimpleEventBus;

import eb.gwt.gxt3.activity.ActivityManager;
import eb.gwt.gxt3.main.MainShell;

/**
 * 实际的实现了 ClientFactory 接口的类
 * 
 */
public class  ClientFactoryImpl implements ClientFactory {
	private final EventBus eventBus = new SimpleEventBus();
	private final PlaceController pc = new PlaceController(eventBus);
	private final ActivityManager manager = new ActivityManager(eventBus);
	private final MainShell shell = new MainShell();

	@Override
	public EventBus getEventBus() {
		return eventBus;
	}

	@Override
	public PlaceController getPlaceController() {
		return pc;
	}

	@Override
	public ActivityManager getActivityManager() {
		return manager;
	}

	@Override
	public MainShell getMainShell() {
		return shell;
	}

}
