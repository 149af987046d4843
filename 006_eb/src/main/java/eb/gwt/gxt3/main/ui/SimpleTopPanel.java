/*
 * Header-only top panel that provides no navigation panel and returns null.
 */
package eb.gwt.gxt3.main.ui;

import eb.gwt.gxt3.main.NavigationPanel;
import eb.gwt.gxt3.main.TopPanel;

public class SimpleTopPanel extends TopHeaderPanel implements TopPanel {
	

	@Override
	public NavigationPanel getNavigationPanel() {
		
		return null;
	}

}
