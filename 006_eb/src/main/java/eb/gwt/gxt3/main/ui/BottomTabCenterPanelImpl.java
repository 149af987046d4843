/*
 * Tabbed center panel built with the blue theme's bottom-tab appearance, created through GWT
 * deferred binding, so the tabs sit along the bottom.
 */
package eb.gwt.gxt3.main.ui;

import com.google.gwt.core.client.GWT;
import com.sencha.gxt.theme.blue.client.tabs.BlueTabPanelBottomAppearance;
import com.sencha.gxt.widget.core.client.TabPanel;

public class BottomTabCenterPanelImpl extends TabCenterPanelImpl {
	
	public BottomTabCenterPanelImpl(){
		super(GWT.<TabPanel.TabPanelAppearance> create(BlueTabPanelBottomAppearance.class));
	}
}
