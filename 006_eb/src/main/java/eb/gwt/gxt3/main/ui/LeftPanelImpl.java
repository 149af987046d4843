/*
 * Accordion navigation used as the left panel, with a fixed width of 170, and serving as its own
 * navigation panel.
 */
package eb.gwt.gxt3.main.ui;

import eb.gwt.gxt3.main.LeftPanel;
import eb.gwt.gxt3.main.NavigationPanel;

public class LeftPanelImpl extends AccordionNavigationPanel implements LeftPanel {
	
	public LeftPanelImpl(){
	}

	@Override
	public int getWidth() {
		return 170;
	}

	@Override
	public NavigationPanel getNavigationPanel() {
		return this;
	}


}
