/*
 * Builds and reads system push messages: a PushMsg of type 0 whose kind is stored under the
 * msgtype key and whose related ids go under qid, fid, sqid and objid through addParam. Each gen
 * method creates a fresh message, sets its kind, sets only the ids that kind uses, and passes
 * readable text to setNr. init recognises an incoming PushMsg by type 0 and copies its body into a
 * new SysMsg, so the typed getters can read it.
 */
package com.dortavo.jsxx.imc.msg;

import com.dortavo.jsxx.imc.PushMsg;

public class SysMsg extends PushMsg {
	private static final String TYPE = "msgtype";

	public static final String TYPE_FRIEND_FIND = "friend_find";

	public static final String TYPE_FRIEND_INTRODUCE = "friend_introduce";

	public static final String TYPE_FRIEND_INTRODUCE_PASS = "friend_introduce_pass";

	public static final String TYPE_FRIEND_INTRODUCE_REJECT = "friend_introduce_reject";

	public static final String TYPE_FRIEND_PASS = "friend_pass";

	public static final String TYPE_FRIEND_REJECT = "friend_reject";

	public static final String TYPE_QUN_CREATE = "qun_create";

	public static final String TYPE_QUN_MODIFY = "qun_modify";

	public static final String TYPE_QUN_REMOVE = "qun_remove";
	
	public static final String TYPE_QUN_MEMBER_JOIN = "qun_member_join";
	
	public static final String TYPE_QUN_MEMBER_EXIT = "qun_member_exit";
	
	public static final String TYPE_QUN_MEMBER_KICK = "qun_member_kick";
	
	public static final String TYPE_QUN_MEMBER_INVITE = "qun_member_invite";
	
	public static final String TYPE_QUN_MEMBER_INVITE_PASS = "qun_member_invite_pass";
	
	public static final String TYPE_QUN_MEMBER_INVITE_REJECT = "qun_member_invite_reject";
	
	/**
	 * This value and the next two share the qun_member_join prefix with TYPE_QUN_MEMBER_JOIN's
	 * value, so compare whole strings, not prefixes.
	 */
	public static final String TYPE_QUN_MEMBER_FIND = "qun_member_join_find";

	public static final String TYPE_QUN_MEMBER_PASS = "qun_member_join_pass";

	public static final String TYPE_QUN_MEMBER_REJECT = "qun_member_join_reject";
	
	public static final String TYPE_DISCUS_JOIN = "discus_join";
	
	public static final String TYPE_OBJECT_UPLOADED = "obj_uploaded";
	
	public static final String TYPE_OBJECT_DOWNLOADED = "obj_downloaded";
	
	public static final String KEY_QID = "qid";

	public static final String KEY_FRIENDID = "fid";

	public static final String KEY_SQID = "sqid";

	public static final String KEY_OBJID = "objid";

	public SysMsg() {
		// Type 0 is what isMe checks, so every message built here is accepted by init.
		setTy(0);
	}

	public static boolean isMe(PushMsg pm) {
		// pm must be non-null. Only the numeric type is checked, not the msgtype key.
		return pm.getTy() == 0;
	}

	public static SysMsg init(PushMsg pm) {
		if (!isMe(pm)) {
			return null;
		}

		SysMsg msg = new SysMsg();
		// Only the body is taken from pm; the new message keeps type 0 from its own constructor.
		msg.setBody(pm.getBody());
		return msg;
	}

	// 拒绝作好友
	public static SysMsg genFriendReject(String sqid, String fid, String fmc,
			String reject) {
		// Friend request replies record both the friend id fid and sqid. The text quotes the name
		// fmc and the refusal reason.
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_FRIEND_REJECT);
		msg.setFriendid(fid);
		msg.setSqid(sqid);
		msg.setNr("[" + fmc + "]拒绝成为你的好朋友,理由:" + reject);
		return msg;
	}

	// 同意作好友
	public static SysMsg genFriendPass(String sqid, String fid, String fmc) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_FRIEND_PASS);
		msg.setFriendid(fid);
		msg.setSqid(sqid);
		msg.setNr("您跟[" + fmc + "]已成为好朋友了");
		return msg;
	}

	// 拒绝介绍认识
	public static SysMsg genFriendIntroduceReject(String sqid, String fmc,
			String newfmc) {
		// Unlike the other friend messages, no fid is set here; sqid is the only id.
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_FRIEND_INTRODUCE_REJECT);
		msg.setSqid(sqid);
		msg.setNr("好友[" + fmc + "]拒绝您介绍[" + newfmc + "]认识");
		return msg;
	}

	// 同意、反向加好友
	public static SysMsg genFriendIntroducePass(String sqid, String fid,
			String fmc, String newfmc, String bz) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_FRIEND_INTRODUCE_PASS);
		msg.setSqid(sqid);
		msg.setFriendid(fid);
		msg.setNr("好友[" + fmc + "]介绍我[" + newfmc + "]跟您认识:" + bz);
		return msg;
	}

	// 介绍好友
	public static SysMsg genFriendIntroduce(String sqid, String fmc,
			String newfid, String newfmc, String note) {
		// fid holds newfid, the person being introduced; the introducer appears only by name in
		// the text.
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_FRIEND_INTRODUCE);
		msg.setSqid(sqid);
		msg.setFriendid(newfid);
		msg.setNr("好友[" + fmc + "]介绍[" + newfmc + "]给您认识,备注:" + note);
		return msg;
	}

	// 申请加好友
	public static SysMsg genFriendFind(String sqid, String fid, String fmc,
			String note) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_FRIEND_FIND);
		msg.setSqid(sqid);
		msg.setFriendid(fid);
		msg.setNr("[" + fmc + "]申请跟你交朋友, 备注:" + note);
		return msg;
	}

	// 群成员申请加入，拒绝
	public static SysMsg genQunMemberJoinReject(String sqid, String qmc,
			String fmc, String reject) {
		// No qid is set, so the group is named only through qmc in the text.
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_QUN_MEMBER_REJECT);
		msg.setSqid(sqid);
		msg.setNr("您申请加入群[" + qmc + "]被拒绝，理由:" + reject);
		return msg;
	}

	// 群成员申请加入
	public static SysMsg genQunMemberJoinFind(String sqid, String qid,
			String qmc, String fid, String fmc, String note) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_QUN_MEMBER_FIND);
		msg.setSqid(sqid);
		msg.setQid(qid);
		msg.setFriendid(fid);
		msg.setNr("[" + fmc + "]申请加入群[" + qmc + "]，理由：" + note);
		return msg;
	}

	// 群成员邀请加入，拒绝
	public static SysMsg genQunMemberInviteReject(String sqid, String qid,
			String mc, String fid, String fmc, String reject) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_QUN_MEMBER_INVITE_REJECT);
		msg.setSqid(sqid);
		msg.setQid(qid);
		msg.setFriendid(fid);
		msg.setNr("好友[" + fmc + "]拒绝加入群[" + mc + "],拒绝理由:" + reject);
		return msg;
	}

	// 群成员邀请加入，同意
	public static SysMsg genQunMemberInvitePass(String sqid, String qid,
			String mc, String fid, String fmc) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_QUN_MEMBER_INVITE_PASS);
		msg.setSqid(sqid);
		msg.setQid(qid);
		msg.setFriendid(fid);
		msg.setNr("好友[" + fmc + "]通过邀请加入群" + mc);
		return msg;
	}

	// 群成员邀请加入
	public static SysMsg genQunMemberInvite(String sqid, String qid, String mc,
			String invite) {
		// No fid is set; the inviter appears only by name in the text.
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_QUN_MEMBER_INVITE);
		msg.setSqid(sqid);
		msg.setQid(qid);
		msg.setNr("好友[" + invite + "]邀请您加入群" + mc);
		return msg;
	}

	// 群信息通知
	public static SysMsg genQunModify(String qid, String mc) {
		// Group-wide notices set only qid and put the group name in the text; genQunRemove below
		// follows the same pattern.
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_QUN_MODIFY);
		msg.setQid(qid);
		msg.setNr("群[" + mc + "]信息被修改");
		return msg;
	}

	// 群解散通知
	public static SysMsg genQunRemove(String qid, String mc) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_QUN_REMOVE);
		msg.setQid(qid);
		msg.setNr("群[" + mc + "]被解散");
		return msg;

	}

	// 成员加入通知
	public static SysMsg genQunMemberJoin(String qid, String fid, String text) {
		// Join, discussion join, exit and kick messages share this pattern: qid, fid and text
		// supplied by the caller.
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_QUN_MEMBER_JOIN);
		msg.setQid(qid);
		msg.setFriendid(fid);
		msg.setNr(text);
		return msg;
	}
	
	
	public static SysMsg genDiscusJoin(String qid, String fid, String text) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_DISCUS_JOIN);
		msg.setQid(qid);
		msg.setFriendid(fid);
		msg.setNr(text);
		return msg;
	}
	// 成员退出通知
	public static SysMsg genQunMemberExit(String qid, String fid, String text) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_QUN_MEMBER_EXIT);
		msg.setQid(qid);
		msg.setFriendid(fid);
		msg.setNr(text);
		return msg;
	}

	// 踢出群通知
	public static SysMsg genQunMemberKick(String qid, String fid, String text) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_QUN_MEMBER_KICK);
		msg.setQid(qid);
		msg.setFriendid(fid);
		msg.setNr(text);
		return msg;
	}
	
	//上传下载成功通知
	public static SysMsg genObjectUploaded(String objid) {
		// Object notices set only objid, and the same id is repeated in the text.
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_OBJECT_UPLOADED);
		msg.setObjid(objid);
		msg.setNr("对象[" +objid + "]已上传");
		return msg;

	}
	public static SysMsg genObjectDownloaded(String objid,String fmc) {
		SysMsg msg = new SysMsg();
		msg.setType(TYPE_OBJECT_DOWNLOADED);
		msg.setObjid(objid);
		msg.setNr("[" +fmc+ "]已下载对象[" + objid + "]");
		return msg;
	}

	/**
	 * Each getter and setter pair below reads and writes one named key through the inherited
	 * getParam and addParam.
	 */
	public void setType(String type) {
		this.addParam(TYPE, type);
	}

	public String getType() {
		return this.getParam(TYPE);
	}

	public void setQid(String qid) {
		this.addParam(KEY_QID, qid);
	}

	public void setFriendid(String fid) {
		this.addParam(KEY_FRIENDID, fid);
	}

	public String getQid() {
		return this.getParam(KEY_QID);
	}

	public String getFriendid() {
		return this.getParam(KEY_FRIENDID);
	}

	public String getObjid() {
		return this.getParam(KEY_OBJID);
	}

	public void setObjid(String objid) {
		this.addParam(KEY_OBJID, objid);
	}
	public String getSqid() {
		return this.getParam(KEY_SQID);
	}

	public void setSqid(String sqid) {
		this.addParam(KEY_SQID, sqid);
	}
	
	/**
	 * type must be non-null because equals is called on it; a message with no msgtype yields
	 * false.
	 */
	public boolean isType(String type){
		return type.equals(this.getType());
	}
	

}
