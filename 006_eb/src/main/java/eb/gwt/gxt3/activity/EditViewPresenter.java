/*
 * Presenter for list views backed by a GXT paging data proxy whose rows are Object arrays, with
 * add, edit and delete actions.
 */
package eb.gwt.gxt3.activity;

import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

public interface EditViewPresenter extends AppPresenter {
	DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy();
	
	void doAdd();
	void doEdit();
	void doDelete();
}
