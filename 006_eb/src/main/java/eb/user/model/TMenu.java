/*
 * Holds one menu entry: its id, display name, depth in the menu tree, "1"-string flags, and a type
 * code for how it opens. Equality and hashing use menuid alone. Because of that, the same menu
 * granted by several roles counts as one in sets and maps.
 */
package eb.user.model;

import eb.io.Serializable;

public class TMenu implements Serializable {
	private static final long serialVersionUID = 1L;

	private String menuid;

	private String name;

	/**
	 * Depth 1 is top level; ClientUser builds the menu tree from this value.
	 */
	private Short depth;

	private String funcs;

	private String leaf;

	private String enabled;

	private String hotkey;

	private String icon;

	private String sysid;

	private String pxstr;
	private String param;

	private Short type;

	/**
	 * Codes for the type field; this class only stores them.
	 */
	public static final short TYPE_GWT = 0; // GWT模块
	public static final short TYPE_URL_SSO = 1; // SSO方式打开URL
	public static final short TYPE_URL_WINOPEN = 2; //Window Open打开URL
	public static final short TYPE_INDEX = 3; // 系统首页
	public static final short TYPE_SEP_AFTER = 4; // 在此菜单项后添加一个分隔符
	public static final short TYPE_URL = 5;
	public static final short TYPE_URL_TOKEN = 6; //打开URL，带token

	public TMenu() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getDepth() {
		return depth;
	}

	public void setDepth(Short depth) {
		this.depth = depth;
	}

	public String getFuncs() {
		return funcs;
	}

	public void setFuncs(String funcs) {
		this.funcs = funcs;
	}

	public String getLeaf() {
		return leaf;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public boolean isLeaf() {
		// Only the exact string "1" counts as true; null or any other value gives false, and the
		// same holds for isEnabled.
		return "1".equals(leaf);
	}

	public boolean isEnabled() {
		return "1".equals(enabled);
	}

	public String getHotkey() {
		return hotkey;
	}

	public void setHotkey(String hotkey) {
		this.hotkey = hotkey;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPxstr() {
		return pxstr;
	}

	public void setPxstr(String pxstr) {
		this.pxstr = pxstr;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}

	public int hashCode() {
		return menuid == null ? 0 : menuid.hashCode();
	}

	public boolean equals(Object obj) {
		// Returns false whenever this menuid is null, and the hash is then 0.
		if (menuid == null)
			return false;
		if (obj instanceof TMenu) {
			return menuid.equals(((TMenu) obj).getMenuid());
		}
		return false;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public String toString() {
		// Returns the display name, which may be null.
		return name;
	}
}
