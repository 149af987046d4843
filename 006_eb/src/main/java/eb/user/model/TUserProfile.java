/*
 * Holds one user profile setting: a value stored under a type, item and key for a user id.
 */
package eb.user.model;

import eb.io.Serializable;

/**
 * @description in model TUSERPROFILE
 */
public class TUserProfile implements Serializable {
	private static final long serialVersionUID =1L;
	/*
	 * 用户编号
	 */
	private String userid;	
	private String pty;
	private String pitem;
	private String pkey;
	private String pvalue;


	@Override
	public int hashCode(){
		// Hashes the text of userid, pty, pitem and pkey joined with '~', leaving pvalue out. A
		// null field adds the text null.
		StringBuilder sb = new StringBuilder();
		sb.append(userid).append("~");
		sb.append(pty).append("~");
        sb.append(pitem).append("~");
        sb.append(pkey).append("~");
        return sb.toString().hashCode();
	}

	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof TUserProfile)){
			return false;
		}else{
			TUserProfile o = (TUserProfile)obj;
			// Compares type, item and key by calling equals on the other profile's values, so
			// those must be non-null.
			if(!(o.getPty().equals(getPty()))
					|| !(o.getPitem().equals(getPitem()))
					|| !(o.getPkey().equals(getPkey()))
					){
				return false;
			}else{
				// When the other profile has no user id it matches on type, item and key alone;
				// otherwise the user ids must also be equal. pvalue is never compared.
				if(o.getUserid() == null){
					return true;
				}else{
					return o.getUserid().equals(getUserid());
				}
			}
		}
	}

	public String getPty() {
		return pty;
	}

	public void setPty(String pty) {
		this.pty = pty;
	}

	public String getPitem() {
		return pitem;
	}

	public void setPitem(String pitem) {
		this.pitem = pitem;
	}

	public String getPkey() {
		return pkey;
	}

	public void setPkey(String pkey) {
		this.pkey = pkey;
	}

	public String getPvalue() {
		return pvalue;
	}

	public void setPvalue(String pvalue) {
		this.pvalue = pvalue;
	}

	public void setUserid(String userId) {
		this.userid = userId;
	}

	public String getUserid() {
		return userid;
	}
}
