/*
 * North-side widget contract: the height MainShell gives it, plus its navigation menu.
 */
package eb.gwt.gxt3.main;

import com.google.gwt.user.client.ui.IsWidget;

public interface TopPanel extends IsWidget {

	int getHeight();

	NavigationPanel getNavigationPanel();
}
