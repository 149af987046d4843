/*
 * Base RPC proxy for paged grid loads. load converts the GXT paging config into a
 * PagingQueryParam, attaches optional extra conditions, and passes it to the subclass's query. The
 * PagingRowSet returned is converted back into a PagingLoadResult for the loader.
 */
package eb.gwt.gxt3.grid;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.client.loader.RpcProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.FindSqlParamGener;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.DefaultAsyncCallback;

public abstract class PagingDataProxy extends RpcProxy<PagingLoadConfig,PagingLoadResult<Object[]>>{

	/**
	 * 如果要额外加一些条件的功能
	 */
	@Override
	public void load(PagingLoadConfig loadConfig, final AsyncCallback<PagingLoadResult<Object[]>> ac) {
		PagingQueryParam queryObject =
				GXTPagingConverter.toPagingQueryParam(loadConfig);
		// Null unless a subclass overrides getFindSqlParams to add conditions.
		FindSqlParamGener gener =getFindSqlParams();
		queryObject.setGener(gener);
		// Only onSuccess is overridden here; other callbacks go to DefaultAsyncCallback, which is
		// built around ac.
		query(queryObject, new DefaultAsyncCallback<PagingRowSet>(ac){
			@Override
			public void onSuccess(PagingRowSet prs) {
                PagingLoadResult<Object[]> result = 
                		GXTPagingConverter.toPagingResult(prs);
                ac.onSuccess(result);
			}
		});

	}
	
	protected abstract void query(PagingQueryParam queryObject, final AsyncCallback<PagingRowSet> ac) ;
	
	protected FindSqlParamGener getFindSqlParams() {
		return null;
	}

}
