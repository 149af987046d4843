/*
 * Base view shown in a tab or window. It holds an id, a display name, close flags, a presenter and
 * the initial parameter it was opened with. The one-argument constructor looks up the display name
 * in the current user's menu by view id. close and quietClose walk up the widget parents to the
 * first CenterPanel or ViewWindow and ask it to close this view. reset passes the stored initial
 * parameter back through initViewData, so a subclass that overrides initViewData gets refilled.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.container.SimpleContainer;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.main.CenterPanel;
import eb.gwt.ui.resource.ResourcesUtils;

public abstract class AbstractView<T extends AppPresenter, P> extends
		SimpleContainer implements View<T, P> {
	protected String viewId;
	protected String viewName;
	protected boolean hasCloseTab;
	protected boolean canClose;
	protected boolean canQuietClose;
	protected boolean needUpdateUI;
	protected T presenter;
	protected P initParam;

    public AbstractView(String viewId) {
        this(viewId,App.getCurrentUser().getMenuName(viewId));
    }
	
	public AbstractView(String viewId,String viewName) {
		this.viewId = viewId;
		this.viewName = viewName;
		// New views show a close tab and allow closing unless told otherwise.
		this.hasCloseTab = true;
		this.canClose = true;
	}
	
	public void setHasCloseTab(boolean hasCloseTab){
		this.hasCloseTab = hasCloseTab;
	}

	public void setCanClose(boolean canClose){
		this.canClose = canClose;
	}
	
	@Override
	public String getViewId() {
		return viewId;
	}
	
	@Override
	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	@Override
	public String getViewName() {
		return viewName;
	}

	@Override
	public boolean hasCloseTab() {
		return hasCloseTab;
	}

	@Override
	public boolean canClose() {
		return canClose;
	}

	@Override
	public void initViewData(P value) {
		this.initParam = value;
	}

	@Override
	public P getInitViewData() {
		return initParam;
	}

	@Override
	public void setPresenter(T presenter) {
		this.presenter = presenter;
	}
	
	@Override
    public void reset() {
		// Reapplies the parameter kept from the last initViewData call; if none was given, null is
		// passed.
		initViewData(initParam);
	}

	@Override
    public void release() {
	}
	
	@Override
	public boolean close() {
		// The walk stops at the nearest container of either kind; false means the view sits in
		// neither and nothing is closed.
		for(Widget parent = getParent(); parent != null; parent = parent.getParent()){
			if(parent instanceof CenterPanel){
				((CenterPanel)parent).closeView(getViewId());
				return true;
			}else if(parent instanceof ViewWindow){
				((ViewWindow)parent).hide();
				return true;
			}
		}
		return false;
	}

	@Override
	public void setUpdateUI(boolean isUpdate) {
		this.needUpdateUI = isUpdate;
	}

	@Override
	public boolean needUpdateUI() {
		return needUpdateUI;
	}
	
	@Override
	public void quietClose(){
		// The flag is set before the parent walk and stays set even when no container is found.
		setCanQuietClose(true);
		for(Widget parent = getParent(); parent != null; parent = parent.getParent()){
			if(parent instanceof CenterPanel){
				((CenterPanel)parent).quietCloseView(getViewId());
				break;
			}else if(parent instanceof ViewWindow){
				((ViewWindow)parent).quietClose();
				break;
			}
		}		
	}

	@Override
	public boolean canQuietClose() {
		return canQuietClose;
	}

	@Override
	public void setCanQuietClose(boolean canQuietClose) {
		this.canQuietClose = canQuietClose;
	}

	@Override
	public ImageResource getIcon() {
		String iconName = App.getCurrentUser().getIconName(viewId);
		// Falls back to the "leaf" icon when the user has no icon name for this view id.
		if(iconName != null){
			return ResourcesUtils.getResource(iconName);
		}else{
            return ResourcesUtils.getResource("leaf");
		}
	}
}
