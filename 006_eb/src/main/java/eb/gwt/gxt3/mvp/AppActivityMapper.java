package eb.gwt.gxt3.mvp;

import com.google.gwt.activity.shared.ActivityMapper;

import eb.gwt.gxt3.place.AppPlace;

/**
 * Activity mapper that can also reset the activity bound to a place.
 */
public interface AppActivityMapper extends ActivityMapper {
	/**
	 * Reset the activity to the given new place.
	 * 
	 * @param place -
	 *            new place to record
	 */
	public void resetActivity(AppPlace<?> place);
}
