/*
 * Contract for the dialog that assigns users to a role. The presenter supplies two paged data
 * proxies for the candidate and current lists and saves the final user set. The form builds the
 * search condition for the candidate list.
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
 * 为角色分配用户:左边为可选的用户,右边为角色已有的用户
 */
public interface RoleUserForm extends EditForm<RoleUserForm.Presenter, TRole> {

	/**
	 * Both proxies page rows as Object arrays, so the grids read columns by position.
	 */
	public interface Presenter extends EditFormPresenter {
		/**
		 * 不属于角色rid的用户
		 */
		DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getUsersProxy(String rid);

		/**
		 * 属于角色rid的用户
		 */
		DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getRoleUsersProxy(String rid);

		/**
		 * 角色的用户改为users
		 */
		void saveRoleUsers(TRole role, List<TUser> users);
	}

	/**
	 * 可选用户的查询条件
	 */
	public FindSqlParamGener genFindSqlParam();
}
