/*
 * Wraps a message as a JSON object body with the outer braces removed, carrying an optional
 * version V, action A and content N, where the content is a MsgNrParse string. getBody builds that
 * form and setBody reads it back. id is kept only on the object and is never written to the body.
 */
package com.dortavo.jsxx.imc.msg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgParse {

	private static final String KEY_VER = "V";
	private static final String KEY_ACTION = "A";
	private static final String KEY_NR = "N";
	
	public static final int VER_INIT = 0;
	public static final String ACTION_NONE = "N";
	
	public static final int TYPE_SYS = 0;
	public static final int TYPE_MSG = 1;
	public static final int TYPE_PUSHMSG = 2;
	
	// 消息版本号
	private int ver = VER_INIT;

	// 动作
	private String action = null;

	// 内容
	private MsgNrParse nr;

	// 消息id
	private String id = null;
	
	public String getBody() {
		JSONObject jo = new JSONObject();
		try {
			// ver is written only when above 0, so VER_INIT leaves V out.
			if (ver > 0)
				jo.put(KEY_VER, ver);
			if (action != null)
				jo.put(KEY_ACTION, action);
			if (nr != null) {
				String ss = nr.getBody();
				jo.put(KEY_NR, ss);
			}
			String str = jo.toString();
			// Turns each escaped \/ in the JSON text back into a plain /.
			str = str.replaceAll("\\\\/", "/");
			// 去掉外层的花括号
			return str.substring(1, str.length()-1);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Keys missing from body leave ver, action and nr as they were. Text that does not parse as
	 * JSON once wrapped in braces becomes the whole content as one text piece.
	 */
	public void setBody(String body) {
		try {
			JSONObject jo = new JSONObject("{"+ body +"}");
			if(jo.has(KEY_VER)) ver = jo.getInt(KEY_VER);
			if(jo.has(KEY_ACTION)) action = jo.getString(KEY_ACTION);
			if(jo.has(KEY_NR)) {
				String str = jo.getString(KEY_NR);
				nr = new MsgNrParse();
				nr.setBody(str);
			}
		} catch (JSONException e) {
			nr = new MsgNrParse();
			nr.add(body);
		}
	}

	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}

	public void add(String str) {
		if(nr == null) nr = new MsgNrParse();
		nr.add(str);
	}
	public void add(NrObject obj) {
		if(nr == null) nr = new MsgNrParse();
		nr.add(obj);
	}
	/**
	 * Returns the live content list, or null before any content exists, unlike getText, which
	 * returns an empty string.
	 */
	public List<NrObject> list() {
		if(nr == null) return null;
		return nr.list();
	}
	public String getNr() {
		if(nr == null) return null;
		return nr.getBody();
	}
	public void setNr(String str) {
		nr = new MsgNrParse();
		nr.setBody(str);
	}
	public void setNr(MsgNrParse nr) {
		this.nr = nr;
	}
	public MsgNrParse getNrParse() {
		return this.nr;
	}

	public String getText() {
		if(nr == null) return "";
		return nr.getText();
	}

	public static void main(String args[]) {
		MsgParse msg = new MsgParse();
		NrFile nf = new NrFile("test.file");
		nf.setDesc("文件测试");
		msg.add(nf);
		String str = msg.getBody();
		
		System.out.println(str);
		msg.setBody(str);
		System.out.println(msg.getBody());
		System.out.println(msg.getText());
		
		msg.setBody("\"N\":\"test\"");
		System.out.println(msg.getText());
	}
}
