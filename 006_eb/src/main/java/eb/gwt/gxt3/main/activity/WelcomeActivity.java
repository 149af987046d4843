/*
 * Activity for the welcome place, built from an AppPlace; initPresenter registers the activity as
 * its view's presenter.
 */
package eb.gwt.gxt3.main.activity;

import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.main.ui.WelcomeView;
import eb.gwt.gxt3.place.AppPlace;

public class WelcomeActivity extends AppActivity<WelcomeView, Object> implements WelcomeView.Presenter {

	public WelcomeActivity(AppPlace<Object> place) {
		super(place);
	}

	@Override
    public void initPresenter() {
        view.setPresenter(this);
    }
}
