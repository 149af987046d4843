/*
 * A MenuBarTopPanel that always reports having navigation.
 */
package eb.gwt.gxt3.main.ui;

public class TopPanelImpl extends MenuBarTopPanel {

	@Override
	public boolean hasNavigation() {
		return true;
	}

}
