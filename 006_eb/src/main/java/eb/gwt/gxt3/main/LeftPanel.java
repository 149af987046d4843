/*
 * West-side widget contract: its navigation menu and the width MainShell gives it.
 */
package eb.gwt.gxt3.main;

import com.google.gwt.user.client.ui.IsWidget;

public interface LeftPanel extends IsWidget {

	NavigationPanel getNavigationPanel();

	int getWidth();
}
