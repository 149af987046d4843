/*
 * View for editing records: it builds query parameters, reports the selected rows and refreshes
 * its data when given an app event.
 */
package eb.gwt.gxt3.ui;

import eb.dao.FindSqlParamGener;
import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.activity.AppPresenter;

import java.util.List;

public interface EditView<T extends AppPresenter,P> extends View<T,P> {
	
	public FindSqlParamGener genFindSqlParam();
	
	public List<P> getSelectedData();

	/**
	 * must be refresh grid data
	 */
	public void refresh(AppEvent<?,P> appEvent);
}
