/*
 * Presenter for the dialog that assigns roles to a user, the counterpart of the role-to-user
 * dialog. It gives the view two paged grid proxies keyed by the user id, one for roles the user
 * lacks and one for roles the user holds, and saves the chosen roles through UserService. Both
 * queries go to RoleService with RoleViewActivity's role column list, so rows share that grid's
 * layout.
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
import eb.gwt.xtgl.client.ui.UserRoleForm;
import eb.user.model.TRole;
import eb.user.model.TUser;

import java.util.List;

public class UserRoleFormActivity extends AppActivity<UserRoleForm, TUser> implements UserRoleForm.Presenter{

	public UserRoleFormActivity(AppPlace<TUser> place) {
		super(place);
	}

	private UserServiceAsync getService(){
		return RPCUtils.createService(UserService.class);
	}
	
	private RoleServiceAsync getRoleService(){
		return RPCUtils.createService(RoleService.class);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}
	
	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getRolesProxy(final String userid) {
		// Roles not yet held: both the view's search filter and the grid's paging parameters reach
		// the query.
		PagingDataProxy proxy = new PagingDataProxy(){

			@Override
			protected FindSqlParamGener getFindSqlParams() {
				return view.genFindSqlParam();
			}

			@Override
			protected void query(PagingQueryParam param, AsyncCallback<PagingRowSet> callback) {
				getRoleService().queryRolesNotInUser(userid, param, RoleViewActivity.ROLE_LIST_COLS, callback);
			}
			
		};
		return proxy;
	}

	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getUserRolesProxy(final String userid) {
		PagingDataProxy proxy = new PagingDataProxy(){

			// Roles held: the paging parameter is dropped and no filter is supplied, so the result
			// depends only on userid.
			@Override
			protected void query(PagingQueryParam param, AsyncCallback<PagingRowSet> callback) {
				getRoleService().queryRolesByUser(userid, RoleViewActivity.ROLE_LIST_COLS, callback);
			}
			
		};
		return proxy;
	}

	@Override
	public void saveUserRoles(TUser user, List<TRole> roles) {
		// The user and the whole role list are sent together; success only shows a notice, and
		// neither grid is reloaded here.
		getService().saveRolesWithUser(user, roles, new DefaultAsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				DialogUtils.showInfoDisplay("保存操作成功！");
			}
		});
	}

	/**
	 * Empty; saving on this form goes through saveUserRoles.
	 */
	@Override
	public void doSave(boolean isNew) {
	}

	@Override
	public void doSaveContinue(boolean isNew) {
	}
	
}
