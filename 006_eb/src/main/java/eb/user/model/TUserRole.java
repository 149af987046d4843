/*
 * Holds one assignment of a role id to a user id, with a flag. The two-argument constructor fills
 * both ids and leaves the flag null, and the no-argument one leaves all three fields unset.
 */
package eb.user.model;

import eb.io.Serializable;

/**
 * @description in model TUSERROLE
 */
public class TUserRole implements Serializable {
	private static final long serialVersionUID =1L;	
	private String userid;
	private String rid;
	private Integer flag;
	
	public TUserRole() {
		super();
	}

	public TUserRole(String userid, String rid) {
		super();
		this.userid = userid;
		this.rid = rid;
	}

	public void setUserid(String userid){
		this.userid=userid;
	}
	
	public String getUserid(){
		return this.userid;
	}
	
	public void setRid(String rid){
		this.rid=rid;
	}
	
	public String getRid(){
		return this.rid;
	}
	
	public void setFlag(Integer flag){
		this.flag=flag;
	}
	
	public Integer getFlag(){
		return this.flag;
	}
}
