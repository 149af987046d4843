/*
 * Contract for the role list screen with a rights tree. The presenter loads a role's rights
 * asynchronously and then calls checkFuncTreeCallback on the view to tick the matching menu and
 * function nodes.
 */
package eb.gwt.xtgl.client.ui;

import eb.gwt.gxt3.activity.EditViewPresenter;
import eb.gwt.gxt3.tree.model.BaseTreeModel;
import eb.gwt.gxt3.ui.EditView;
import eb.user.model.TRole;

import java.util.List;

/**
 * 系统角色列表,右边为角色的菜单和功能权限树
 */
public interface RoleView extends EditView<RoleView.Presenter, TRole> {

	public interface Presenter extends EditViewPresenter {
		/**
		 * 为所选角色分配用户
		 */
		void doAssignRoleUsers();

		/**
		 * 取角色rid在模块mid下的权限,回调checkFuncTreeCallback
		 */
		void checkFuncTree(String rid, String mid);

		/**
		 * 保存所选角色的权限:checked为勾选的菜单和功能节点
		 */
		void saveRoleRights(List<BaseTreeModel> checked, String mid);
	}

	/**
	 * 按角色的菜单和功能权限勾选权限树
	 */
	public void checkFuncTreeCallback(TRole role);
}
