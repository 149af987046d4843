/*
 * Holds one menu shortcut row: the menu it opens, its icon, its scope, and the owner and user type
 * it belongs to. Identity comes from the id alone.
 */
package eb.user.model;

import eb.io.Serializable;

/**
 * @description in model TMENUSHORTCUT
 */
public class TMenuShortcut implements Serializable {
	private static final long serialVersionUID =1L;
	private String id;
	private String menuid;
	private String icon;
	private short scope;
	private String owner;
	private short usertype;

	public void setId(String id){
		this.id=id;
	}

	public String getId(){
		return this.id;
	}

	public void setMenuid(String menuid){
		this.menuid=menuid;
	}

	public String getMenuid(){
		return this.menuid;
	}

	public void setIcon(String icon){
		this.icon=icon;
	}

	public String getIcon(){
		return this.icon;
	}

	public void setScope(short scope){
		this.scope=scope;
	}

	public short getScope(){
		return this.scope;
	}

	public void setOwner(String owner){
		this.owner=owner;
	}

	public String getOwner(){
		return this.owner;
	}

	public short getUsertype(){
		return this.usertype;
	}

	public void setUsertype(short usertype){
		this.usertype = usertype;
	}

	/**
	 * These are the values for scope. SCOPE_PUBLIC is 0, which is also what an unset scope field
	 * holds.
	 */
	public static final short SCOPE_PUBLIC = 0;
	public static final short SCOPE_PRIVATE = 1;

	@Override
	public int hashCode(){
		return id ==null?0:id.hashCode();
	}

	@Override
	public boolean equals(Object obj){
		// Two shortcuts are equal only when this id is non-null and both ids match, consistent
		// with hashCode giving 0 for a null id.
		if(obj instanceof TMenuShortcut){
			TMenuShortcut entity=(TMenuShortcut)obj;
			return id !=null && id.equals(entity.getId());
		}else{
			return false;
		}
	}

}
