/*
 * Builds a welcome page that cannot be closed. It is a two-column portal with one full-height
 * portlet on the left and two stacked portlets on the right. Each portlet's height is derived from
 * the viewport height minus the top panel.
 */
package eb.gwt.gxt3.main.ui;

import com.sencha.gxt.core.client.dom.XDOM;
import com.sencha.gxt.widget.core.client.Portlet;
import com.sencha.gxt.widget.core.client.container.PortalLayoutContainer;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.main.TopPanel;
import eb.gwt.gxt3.ui.AbstractView;

public class WelcomeViewImpl extends AbstractView<WelcomeView.Presenter,Object> implements WelcomeView {
	public PortalLayoutContainer portal;
	
	public WelcomeViewImpl(String viewId, String viewName) {
		super(viewId, viewName);
	}
	
	@Override
	public void initViewUI() {
		// Must run first, because each create method adds to portal.
		initPortal();
		
		createCenterPortlet();
		createGgl();
		createXzq();
		
		setWidget(portal);
	}
	
	public void initPortal(){
		// Two columns; widths are fractions of the portal width, 0.7 + 0.3 = 1, so they
		// fill the full width.
		portal = new PortalLayoutContainer(2);
		portal.setSpacing(2);
		portal.setColumnWidth(0, 0.7);
		portal.setColumnWidth(1, 0.3);
	}
	
	public void createCenterPortlet(){
		Portlet portlet = new Portlet();
		portlet.setHeadingHtml("快速功能区");
		portlet.getBody().getStyle().setBackgroundColor("white");
		
		portlet.setHeight(getWelcomeViewHeight());
		
		portal.add(portlet,0);
	}
	
	public void createGgl(){
		Portlet portlet = new Portlet();
		portlet.getBody().getStyle().setBackgroundColor("white");
		portlet.setHeadingHtml("公告区");
		
		// The right column is split into halves, with small gaps: for a viewport of 800 and a top
		// panel of 100, the left is 700 and the right ones are 345 and 348.
		portlet.setHeight(getWelcomeViewHeight()/2-5);
		
		portal.add(portlet,1);
	}
	
	public void createXzq(){
		Portlet portlet = new Portlet();
		portlet.getBody().getStyle().setBackgroundColor("white");
		portlet.setHeadingHtml("下载区");
		
		portlet.setHeight(getWelcomeViewHeight()/2-2);
		
		portal.add(portlet,1);
	}
	
	public int getWelcomeViewHeight(){
		TopPanel topPanel = App.getMainShell().getTopPanel();
		// A missing top panel counts as zero height.
		return XDOM.getViewportHeight() - ( topPanel==null ? 0 : topPanel.getHeight() );
	} 
	
	/**
	 * All three return false, so the welcome tab has no close control and cannot be closed,
	 * quietly or otherwise.
	 */
	@Override
	public boolean hasCloseTab() {
		return false;
	}

	@Override
	public boolean canClose() {
		return false;
	}

	@Override
	public boolean canQuietClose() {
		return false;
	}

}
