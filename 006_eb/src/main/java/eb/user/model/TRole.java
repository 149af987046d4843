/*
 * Holds a role row together with the menus and function rights loaded for it, and answers whether
 * the role grants a given function. A role whose rid equals SUPER passes every check; any other
 * role passes only for functions present in its function list. Equality and hashing use the rid
 * alone.
 */
package eb.user.model;

import eb.io.Serializable;

import java.util.List;

/**
 * @description in model TROLE
 */
public class TRole implements Serializable {
	private static final long serialVersionUID =1L;
	/*
	 * 管理员，或超级用户
	 */
	public static final String SUPER = "SUPER";
	
	public TRole() {
		//空构造函数
	}
	
	public TRole(String rid, String name) {
		this.rid = rid;
		this.name = name;
	}
	
	/**
	 * Super status depends only on the rid, not on rtype or flag.
	 */
	public boolean isSuper(){
		return SUPER.equals(rid);
	}
	
	/**
	 * 该角色是否有该功能项权限
	 * @param fid
	 * @return
	 */
	public boolean hasRight(String fid){
		if(isSuper()){
			return true;
		}
		if(funcList == null || funcList.isEmpty()){
			return false;
		}
		
		int size = funcList.size();
		for(int i=0; i<size; i++){
			TFunc func = funcList.get(i);
			if(fid.equals(func.getFid())){
				return true;
			}
		}
		return false;
	}

	public TRole(String rid) {
		super();
		this.rid = rid;
	}

	private String rid;
	private String name;
	private String note;
	private String rtype;
	private Integer flag;
	private String userid;
	/**
	 * 父角色，即上级角色
	 */
	private String frid;
	
	/**
	 * 所拥有的菜单列表
	 */
	private List<TRoleMenu> menuList;
	/**
	 * 所拥有的权限列表
	 */
	private List<TFunc> funcList;

	public void setRid(String rid){
		this.rid=rid;
	}

	public String getRid(){
		return this.rid;
	}

	public void setName(String name){
		this.name=name;
	}

	public String getName(){
		return this.name;
	}

	public void setNote(String note){
		this.note=note;
	}

	public String getNote(){
		return this.note;
	}

	public void setRtype(String rtype){
		this.rtype=rtype;
	}

	public String getRtype(){
		return this.rtype;
	}

	public void setFlag(Integer flag){
		this.flag=flag;
	}

	public Integer getFlag(){
		return this.flag;
	}

	public void setUserid(String userid){
		this.userid=userid;
	}

	public String getUserid(){
		return this.userid;
	}

	public void setFrid(String frid) {
		this.frid = frid;
	}

	public String getFrid() {
		return frid;
	}

	public List<TRoleMenu> getMenuList() {
		return menuList;
	}

	public void setMenuList(List<TRoleMenu> menuList) {
		this.menuList = menuList;
	}

	public List<TFunc> getFuncList() {
		return funcList;
	}

	public void setFuncList(List<TFunc> funcList) {
		this.funcList = funcList;
	}
	
	@Override
	public int hashCode(){
		return rid == null? 0 : rid.hashCode();
	}

	@Override
	public boolean equals(Object obj){
		// Returns false whenever this rid is null, so such a role is not equal even to itself.
		if(rid == null){
			return false;
		}
		if (obj instanceof TRole) {
			return rid.equals(((TRole)obj).getRid());
		}else {
			return false;
		}
	}
	
	@Override
	public String toString(){
		// Displays the role by its name.
		return name;
	}

}
