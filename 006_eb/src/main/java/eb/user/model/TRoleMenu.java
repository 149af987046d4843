/*
 * Row holder linking one role id to one menu id, with plain accessors and no checks.
 */
package eb.user.model;

import eb.io.Serializable;

/**
 * 角色拥有的菜单(表 TROLEMENU)
 */
public class TRoleMenu implements Serializable {
	private static final long serialVersionUID = 1L;

	private String roleid;
	private String menuid;

	public TRoleMenu() {
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}
}
