/*
 * Menu widget whose locate highlights a view id's entry and reports whether it found it.
 */
package eb.gwt.gxt3.main;

import com.google.gwt.user.client.ui.IsWidget;

public interface NavigationPanel extends IsWidget {

	boolean locate(String viewId);
}
