/*
 * Holds one role-right row linking a role id to a menu id and a function id, with a right value
 * and a flag. The boxed Short and Integer fields stay null until set, unlike primitive fields that
 * would default to 0.
 */
package eb.user.model;

import eb.io.Serializable;

/**
 * @description in model TROLERIGHT
 */
public class TRoleRight implements Serializable {
	private static final long serialVersionUID =1L;
	private String rid;
	private String mid;
	private String fid;
	private Short right_;
	private Integer flag;

	public void setRid(String rid){
		this.rid=rid;
	}

	public String getRid(){
		return this.rid;
	}

	public void setMid(String mid){
		this.mid=mid;
	}

	public String getMid(){
		return this.mid;
	}

	public void setFid(String fid){
		this.fid=fid;
	}

	public String getFid(){
		return this.fid;
	}

	public void setRight_(Short right){
		this.right_=right;
	}

	public Short getRight_(){
		return this.right_;
	}

	public void setFlag(Integer flag){
		this.flag=flag;
	}

	public Integer getFlag(){
		return this.flag;
	}

}
