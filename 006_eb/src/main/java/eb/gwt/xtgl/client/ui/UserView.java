/*
 * Contract for the user list screen, adding password reset and role assignment to the inherited
 * list actions.
 */
package eb.gwt.xtgl.client.ui;

import eb.gwt.gxt3.activity.EditViewPresenter;
import eb.gwt.gxt3.ui.EditView;
import eb.user.model.TUser;

/**
 * 系统用户列表
 */
public interface UserView extends EditView<UserView.Presenter, TUser> {

	/**
	 * USER_LIST_COLS is an implicit static final constant shared by all callers, so they request
	 * the same columns in the same order.
	 */
	public interface Presenter extends EditViewPresenter {
		/**
		 * 用户列表查询的列,第一列为用户帐号(USERID)
		 */
		public static final String[] USER_LIST_COLS = { "USERID", "ACCOUNT", "NAME", "DNO", "UTY", "MOBILE", "TEL",
				"EMAIL", "STATUS" };

		/**
		 * 重置所选用户的密码
		 */
		void doResetPwd();

		/**
		 * 为所选用户分配角色
		 */
		void doAssignUserRoles();
	}
}
