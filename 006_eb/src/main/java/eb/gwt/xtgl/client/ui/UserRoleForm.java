/*
 * Contract for the dialog that assigns roles to a user. The presenter supplies two paged data
 * proxies for the candidate and current role lists and saves the final role set. The form builds
 * the search condition for the candidate list.
 */
package eb.gwt.xtgl.client.ui;

import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.FindSqlParamGener;
import eb.gwt.gxt3.activity.EditFormPresenter;
import eb.gwt.gxt3.ui.EditForm;
import eb.user.model.TRole;
import eb.user.model.TUser;

import java.util.List;

/**
 * 为用户分配角色:左边为可选的角色,右边为用户已有的角色
 */
public interface UserRoleForm extends EditForm<UserRoleForm.Presenter, TUser> {

	/**
	 * Both proxies page rows as Object arrays, so the grids read columns by position.
	 */
	public interface Presenter extends EditFormPresenter {
		/**
		 * 用户userid不属于的角色
		 */
		DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getRolesProxy(String userid);

		/**
		 * 用户userid所属的角色
		 */
		DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getUserRolesProxy(String userid);

		/**
		 * 用户的角色改为roles
		 */
		void saveUserRoles(TUser user, List<TRole> roles);
	}

	/**
	 * 可选角色的查询条件
	 */
	public FindSqlParamGener genFindSqlParam();
}
