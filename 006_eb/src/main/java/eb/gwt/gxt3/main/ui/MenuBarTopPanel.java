/*
 * Lays out the top area with the header to the north, sized by its own height, the menu bar in the
 * center and a view toolbar to the east. It exposes the menu bar as its navigation panel.
 */
package eb.gwt.gxt3.main.ui;

import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;

import eb.gwt.gxt3.main.NavigationPanel;
import eb.gwt.gxt3.main.TopPanel;

public class MenuBarTopPanel extends BorderLayoutContainer implements TopPanel {

	private TopHeaderPanel paHeader;

	private MenuBarNavigationPanel paNavigate;

	public MenuBarTopPanel() {
		super();
		init();
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialized.
	 */
	protected TopHeaderPanel getTopHeaderPanel(){
		return new TopHeaderPanel();
	}


	private void init() {
		paHeader = this.getTopHeaderPanel();
		setNorthWidget(paHeader, new BorderLayoutData(paHeader.getHeight()));
		
		paNavigate = new MenuBarNavigationPanel();
		setCenterWidget(paNavigate, new BorderLayoutData(-1));
		
		ViewToolBar viewToolBar=new ViewToolBar();
		setEastWidget(viewToolBar, new BorderLayoutData(this.getViewToolBarWidth()));
		
	}
	
	public int getHeight(){
		// hasNavigation returns false here, so the height is 32 unless a subclass overrides it.
		if (this.hasNavigation()){
			return 60;
		}else{
			return 32;
		}
	}

	@Override
	public NavigationPanel getNavigationPanel() {
		return paNavigate;
	}

	public boolean hasNavigation() {
		return false;
	}

	protected int getViewToolBarWidth() {
		return 240;
	}


}
