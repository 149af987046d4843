/*
 * Declares the welcome view contract with a presenter that adds no methods.
 */
package eb.gwt.gxt3.main.ui;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

public interface WelcomeView extends View<WelcomeView.Presenter,Object> {
	public interface Presenter extends AppPresenter{
		
	}
}
