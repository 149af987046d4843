/*
 * Activity for an HtmlView whose only presenter setup is registering itself with the view.
 */
package eb.gwt.gxt3.activity;

import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.HtmlView;

public class HtmlActivity extends AppActivity<HtmlView, Object> implements HtmlView.Presenter {
	public HtmlActivity(AppPlace<Object> place) {
		super(place);
	}

	@Override
	public void initPresenter() {
		view.setPresenter(this);
	}
}
