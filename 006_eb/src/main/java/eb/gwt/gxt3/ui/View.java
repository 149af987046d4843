/*
 * The contract a view fulfils for its presenter. It covers identity (id, name and icon), UI and
 * data setup with an input of type P, reset and release, and closing, where close returns a
 * boolean and a quiet close is also possible.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.IsWidget;

import eb.gwt.gxt3.activity.AppPresenter;

public interface View<T extends AppPresenter,P> extends IsWidget {
	public abstract String getViewId();
	public abstract String getViewName();
	public abstract void setViewName(String viewName);
	public abstract boolean hasCloseTab();
	public abstract boolean canClose();
	public abstract void initViewUI();
	public abstract void initViewData(P param);
	/**
	 * 初始化出口参数
	 */
	public abstract P getInitViewData();
	public abstract void reset();
	public abstract void release();
	public abstract void setPresenter(T presenter);

	public abstract boolean close();

	public abstract boolean canQuietClose();
	public abstract void setCanQuietClose(boolean canQuietClose);
	public abstract void quietClose();

	/**
	 * setUpdateUI sets the flag that needUpdateUI reports.
	 */
	public abstract void setUpdateUI(boolean updateUI) ;

	public abstract boolean needUpdateUI();
	
	public abstract ImageResource getIcon();
}
