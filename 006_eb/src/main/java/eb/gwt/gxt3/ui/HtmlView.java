/*
 * View whose content comes from a page URL, paired with its own presenter interface.
 */
package eb.gwt.gxt3.ui;

import eb.gwt.gxt3.activity.AppPresenter;

public interface HtmlView extends View<HtmlView.Presenter, Object> {

	public static interface Presenter extends AppPresenter {
	}
	
	public void setPageUrl(String url);

}
