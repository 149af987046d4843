/*
 * Holds one group record keyed by qid with its member list, and keeps that list ordered with
 * online members ahead of offline ones as presence changes arrive. Lookups go through
 * locatFriend's linear, case-insensitive userid scan, so list position is the only index.
 * setMember stores the given list and getMember returns that same list, not a copy.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;

import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

public class IM_Qun implements Serializable {

	private static final long serialVersionUID = 1L;
    
	public static final short ZT_NORMAL = 0;
	public static final short ZT_REMOVE = 9;

	public static final short LX_QUN = 0;
	public static final short LX_DISC = 1;
	
	public static final short JRFS_NOCHECK = 0;
	public static final short JRFS_CHECK = 1;
	public static final short JRFS_PRIVATE = 2;
	
	private String qid;
	private String mc;
	private String iconid;
	private short lx;
	private short jrfs;
	private short tlfw;
	private String qms;
	private Timestamp cjsj;
	private String cjr;
	private short zt;
	
	private transient int newMsgNum;
	private List<IM_Qun_Member> vMember;

	public int getFriendNum() {
		return vMember==null ? 0 : vMember.size();
	}
	public int getOnlineNum() {
		int onlineNum = 0;
		if(vMember!=null) {
			for(IM_Qun_Member f: vMember) {
				if(f.isOnline()) onlineNum++;
			}
		}
		return onlineNum;
	}
	/**
	 * Returns the first index whose userid equals fid ignoring case, or -1 when there is no list
	 * or no match. fid must be non-null once the list has members.
	 */
	private int locatFriend(String fid) {
		if(vMember!=null) {
			int idx = 0;
			for(IM_Qun_Member f: vMember) {
				if(fid.equalsIgnoreCase(f.getUserid())) {
					return idx;
				}
				idx++;
			}
		}
		return -1;
	}
	/**
	 * A member coming online moves to index 0. A member going offline is reinserted just before
	 * the first offline member. The status is set in both cases. The method returns false,
	 * changing nothing, when fid is not found.
	 */
	public boolean setFriendOnline(String fid, boolean isOnline) {
		int idx = locatFriend(fid);
		if(idx>=0) {
			IM_Qun_Member f = vMember.get(idx);
			if(f.isOnline()) {
				if(!isOnline) {
					// 下线的成员移到第一个离线成员之前
					vMember.remove(idx);
					idx = 0;
					boolean isAdd = false;
					// Example: with [A on, B on, C off] and A going offline, removal leaves [B,
					// C]. B is passed (idx becomes 1), C is offline, so A is inserted at 1, giving
					// [B, A, C].
					for(IM_Qun_Member m : vMember) {
						if(m.isOffline()) {
							vMember.add(idx, f);
							isAdd = true;
							// Stopping right after the insert matters, because continuing a
							// for-each over a Vector or ArrayList after changing it throws
							// ConcurrentModificationException.
							break;
						}
						idx++;
					}
					if(!isAdd) vMember.add(f);
				}
			} else {
				if(isOnline) {
					vMember.remove(idx);
					vMember.add(0, f);
				}
			}
			f.setStatus(isOnline?IM_Qun_Member.STATUS_ONLINE:IM_Qun_Member.STATUS_OFFLINE);
			return true;
		} else {
			return false;
		}
	}
	public IM_Qun_Member findFriend(String fid) {
		int idx = locatFriend(fid);
		if(idx>=0) {
			return vMember.get(idx);
		} else {
			return null;
		}
	}
	public void setMember(List<IM_Qun_Member> vMember) {
		this.vMember = vMember;
	}
	public List<IM_Qun_Member> getMember() {
		return vMember;
	}
	public void addMember(IM_Qun_Member member) {
		if(this.vMember == null) this.vMember = new Vector<IM_Qun_Member>();
		this.vMember.add(member);
	}

	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getQid() {
		return qid;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getMc() {
		return mc;
	}
	public void setLx(short lx) {
		this.lx = lx;
	}
	public short getLx() {
		return lx;
	}
	public String getIconid() {
		return iconid;
	}
	public void setIconid(String iconid) {
		this.iconid = iconid;
	}
	public short getJrfs() {
		return jrfs;
	}
	public void setJrfs(short jrfs) {
		this.jrfs = jrfs;
	}
	public void setTlfw(short tlfw) {
		this.tlfw = tlfw;
	}
	public short getTlfw() {
		return tlfw;
	}
	public String getQms() {
		return qms;
	}
	public void setQms(String qms) {
		this.qms = qms;
	}
	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}
	public Timestamp getCjsj() {
		return cjsj;
	}
	public void setCjr(String cjr) {
		this.cjr = cjr;
	}
	public String getCjr() {
		return cjr;
	}
	public void incNewmsgNum() {
		newMsgNum++;
	}
	public int getNewMsgNum() {
		return newMsgNum;
	}
	public void setNewMsgNum(int newMsgNum) {
		this.newMsgNum = newMsgNum;
	}
	public short getZt() {
		return zt;
	}
	public void setZt(short zt) {
		this.zt = zt;
	}

	public String toString() {
		return mc;
	}

	public int hashCode() {
		return this.qid == null ? 0 : this.qid.hashCode();
	}
	/**
	 * Objects are equal only when both have the same non-null qid. This comparison is
	 * case-sensitive, unlike locatFriend. With qid null nothing is equal, not even the object
	 * itself.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IM_Qun) {
			IM_Qun entity = (IM_Qun) obj;
			return this.qid != null && this.qid.equals(entity.getQid());
		}
		return false;
	}
}
