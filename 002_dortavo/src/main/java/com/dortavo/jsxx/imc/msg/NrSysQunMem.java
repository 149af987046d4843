/*
 * Group member change push: an NrSys with id XQM that carries group id qid, change kind ty (add or
 * rm) and member id memid as parameters. genForJoined and genForLeft fill these fields, set jsz to
 * the JSZ_ALL marker instead of a receiver list, and add the given text. createParse then hands
 * the object to add on a new MsgParse and returns that MsgParse.
 */
package com.dortavo.jsxx.imc.msg;

public class NrSysQunMem extends NrSys {
	private static final String ID = "XQM";
	
	private static final String QID = "qid";
	
	private static final String MEMID="memid";
	private static final String TY = "ty";
	

	public static final String  TY_ADD="add";
	
	public static final String  TY_REMOVE="rm";

	/**
	 * 群成员变化推送，qid 为群ID，ty 为 add|rm，memid 为成员ID
	 */
	public NrSysQunMem() {
		setId(ID);
	}
	public String getQid(){
		return this.getParam(QID);
	}
	public void setQid(String qid){
		this.addParam(QID, qid);
	}
	public String getTy(){
		return this.getParam(TY);
	}
	public void setTy(String ty){
		this.addParam(TY, ty);
	}

	public String getMemberid() {
		return getParam(MEMID);
	}

	public void setMemberid(String id) {
		this.addParam(MEMID, id);
	}
	/**
	 * Exact match, so the prefix test in NrSys.isMe does not decide here. A body with id XQM
	 * converts only through this class's copyFrom.
	 */
	public static boolean isMe(String id){
		return ID.equals(id);
	}
	public static NrSysQunMem copyFrom(NrObject nr){
		if (nr == null ||!isMe(nr.getId())) {
			return null;
		}
		NrSysQunMem n = new NrSysQunMem();
		nr.copyTo(n);
		return n;
	}

	/**
	 * 生成成员加入推送报文
	 * @param qid 加入的群ID
	 * @param memberid 新加入成员
	 * @param msgText 消息内容
	 */
	public static MsgParse genForJoined(String qid,String memberid,String msgText){
		// The join and leave generators differ only in ty, TY_ADD here and TY_REMOVE in
		// genForLeft.
		NrSysQunMem nr = new NrSysQunMem();
		nr.setQid(qid);
		nr.setTy(TY_ADD);
		nr.setMemberid(memberid);
		nr.setJsz(JSZ_ALL);
		nr.setText(msgText);
		return createParse(nr);
	}
	
	/**
	 * 生成成员退出推送报文
	 * @param qid 退出的群ID
	 * @param memberId 退出成员
	 * @param msgText 消息内容
	 */
	public static MsgParse genForLeft(String qid,String memberId,String msgText){
		NrSysQunMem nr = new NrSysQunMem();
		nr.setQid(qid);
		nr.setTy(TY_REMOVE);
		nr.setMemberid(memberId);
		nr.setJsz(JSZ_ALL);
		nr.setText(msgText);
		return createParse(nr);
	}
	
	private static MsgParse createParse(NrObject nr){
		MsgParse parse = new MsgParse();
		parse.add(nr);
		return parse;
	}
	/**
	 * Prints a sample body. The pair order inside P follows HashMap iteration, so it can differ
	 * from the order of the setter calls.
	 */
	public static void main(String[] args){
		NrSysQunMem nr = new NrSysQunMem();
		nr.setJsz("用户1,用户2");
		nr.setQid("qid_123");
		nr.setMemberid("用户3");
		nr.setTy(TY_REMOVE);
		nr.setText("用户3退出群。");
		System.out.println(nr.getBody());
	}

}
