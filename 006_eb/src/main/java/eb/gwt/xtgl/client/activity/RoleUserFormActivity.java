/*
 * Presenter for the dialog that assigns users to a role. It gives the view two paged grid proxies
 * keyed by the role id, one for users outside the role and one for its current members, and saves
 * the chosen member list through RoleService. Both proxies query UserService with the column list
 * that UserViewActivity uses, so rows line up with that list's columns.
 */
package eb.gwt.xtgl.client.activity;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.FindSqlParamGener;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.grid.PagingDataProxy;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.xtgl.client.service.RoleService;
import eb.gwt.xtgl.client.service.RoleServiceAsync;
import eb.gwt.xtgl.client.service.UserService;
import eb.gwt.xtgl.client.service.UserServiceAsync;
import eb.gwt.xtgl.client.ui.RoleUserForm;
import eb.user.model.TRole;
import eb.user.model.TUser;

import java.util.List;

public class RoleUserFormActivity extends AppActivity<RoleUserForm, TRole> implements RoleUserForm.Presenter{

	public RoleUserFormActivity(AppPlace<TRole> place) {
		super(place);
	}

	private RoleServiceAsync getService(){
		return RPCUtils.createService(RoleService.class);
	}
	
	private UserServiceAsync getUserService(){
		return RPCUtils.createService(UserService.class);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}
	
	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getUsersProxy(final String rid) {
		// Candidate users: both the view's search filter and the grid's paging parameters reach
		// queryUsersNotInRole, so search criteria and page position both apply.
		PagingDataProxy proxy = new PagingDataProxy(){

			@Override
			protected FindSqlParamGener getFindSqlParams() {
				return view.genFindSqlParam();
			}

			@Override
			protected void query(PagingQueryParam param, AsyncCallback<PagingRowSet> callback) {
				getUserService().queryUsersNotInRole(rid, param, UserViewActivity.USER_LIST_COLS, callback);
			}
			
		};
		return proxy;
	}

	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getRoleUsersProxy(final String rid) {
		PagingDataProxy proxy = new PagingDataProxy(){

			// Current members: the paging parameter is not passed on and no search filter is
			// supplied, so this query depends only on rid.
			@Override
			protected void query(PagingQueryParam param, AsyncCallback<PagingRowSet> callback) {
				getUserService().queryUsersByRole(rid, UserViewActivity.USER_LIST_COLS, callback);
			}
			
		};
		return proxy;
	}

	@Override
	public void saveRoleUsers(TRole role, List<TUser> users) {
		// The role and the full user list go to the server in one call; on success only a notice
		// is shown, and neither grid is reloaded here.
		getService().saveUsersWithRole(role, users, new DefaultAsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				DialogUtils.showInfoDisplay("保存操作成功！");
			}
		});
		
	}

	/**
	 * Empty; saving on this form goes through saveRoleUsers.
	 */
	@Override
	public void doSave(boolean isNew) {
	}

	@Override
	public void doSaveContinue(boolean isNew) {
	}
}
