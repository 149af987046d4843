package eb.gwt.gxt3;

import com.google.gwt.place.shared.PlaceController;
import com.google.web.bindery.event.shared.EventBus;

import eb.gwt.gxt3.activity.ActivityManager;
import eb.gwt.gxt3.main.MainShell;

/**
 * A factory for creating core singleton objects used by the
 * application.
 *
 */
public interface ClientFactory {
	/**
	 * The global EventBus.
	 * 
	 * @return an EventBus
	 */
	EventBus getEventBus();
	/**
	 * The global PlaceController.
	 * 
	 * @return a PlaceController
	 */
	PlaceController getPlaceController();
	
	/**
	 * Manages activities and their views for each place.
	 */
	ActivityManager getActivityManager();
	
	/**
	 * The main application shell.
	 */
	MainShell getMainShell();
}
