/*
 * Holds the permission codes for the system-settings area as string constants, grouped into role,
 * user and department management. A six-digit code marks a section or its list view, and each
 * action code in that section is the section's code followed by two more digits.
 */
package eb.gwt.xtgl.shared;

public interface XtglRightCode {
	
	/** 系统设置 */
	public static final String XTGL = "900000";
	
	/** 角色管理 */
	public static final String XTGL_ROLE_LIST = "900001";
	/**
	 * Each role action, such as this add code, is the list code 900001 with a two-digit suffix,
	 * here 01.
	 */
	public static final String XTGL_ROLE_ADD = "90000101";
	public static final String XTGL_ROLE_EDIT = "90000102";
	public static final String XTGL_ROLE_DEL = "90000103";
	public static final String XTGL_ROLE_USER = "90000104";
	public static final String XTGL_ROLE_RIGHT = "90000105";
	public static final String XTGL_ROLE_FUNCS = "90000108";
	public static final String XTGL_ROLE_GET = "90000109";
	
	/** 用户管理 */
	public static final String XTGL_USER_LIST = "900002";
	public static final String XTGL_USER_ADD = "90000201";
	public static final String XTGL_USER_EDIT = "90000202";
	public static final String XTGL_USER_DEL = "90000203";
	public static final String XTGL_USER_GET = "90000204";
	public static final String XTGL_USER_ROLE = "90000205";
	public static final String XTGL_USER_RESETPWD = "90000206";
	public static final String XTGL_USER_PROFILE = "90000208";
	public static final String XTGL_USER_CHGPWD = "90000209";
	
	/** 机构管理 */
	public static final String XTGL_DEPT_LIST = "900003";
	public static final String XTGL_DEPT_ADD = "90000301";
	public static final String XTGL_DEPT_EDIT = "90000302";
	public static final String XTGL_DEPT_DEL = "90000303";
	public static final String XTGL_DEPT_GET = "90000304";
	
}
