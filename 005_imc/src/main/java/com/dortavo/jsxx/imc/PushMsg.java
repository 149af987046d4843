/*
 * Holds one push message: version, type, title, publish time, content, target, URL, delivery
 * status and a string parameter map. getBody packs the non-default fields into a JSON object,
 * flattening the parameters through getParam() into a "key=value;key=value" string. setBody reads
 * the same keys back through setParam, so the two must stay in step. The publish time sj is kept
 * as text in the "yyyy-MM-dd HH:mm:ss" pattern, either set directly or formatted from a Date, and
 * getPushTime turns it back into a Timestamp. Status codes 1 to 8 trace delivery from creation to
 * reading or cancelling.
 */
package com.dortavo.jsxx.imc;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance through setSj(Date); getPushTime can parse its pattern back after
	 * appending ".0".
	 */
	private static final SimpleDateFormat FT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static final int TY_SYS = 0;

	/**
	 * Keys written by getBody and read by setBody; renaming one side breaks the round trip for
	 * that field.
	 */
	private static final String KEY_VER = "ver", KEY_TY = "ty",
			KEY_TITLE = "title", KEY_SJ = "sj", KEY_NR = "nr",
			KEY_TARGET = "target", KEY_URL = "url", KEY_PARAM = "param";

	public static final String TARGET_WEB = "web", TARGET_ACTIVITY = "activity";

	public static final short status_created = 1;
	public static final short status_prepared = 2; // 消息数据入库，作为本地缓存
	public static final short status_notified = 3; // 收到push notify
	public static final short status_notify_offline = 4; // push
															// notify时客户端是离线的
	public static final short status_notify_err = 5; // 发送push
														// notify时失败（如，网络异常）
	public static final short status_received = 6; // 客户端已经收到消息数据
	public static final short status_readed = 7; // 消息体已经被查看
	public static final short status_cancled = 8; // 消息被取消

	private String id; // _id
	private int ver;
	private int ty;
	private String title;

	private String des;
	private String sj;// 发布时间
	private String nr; // 消息体内容
	private String target;
	private String url;

	private short status; // 状态, 1：创建， 2：数据准备完比，如果用RPC调用，则此状态表示RPC调用之前的状态,已收到数据（0归约RPC调用成功） , 3：弹出提示, 4:弹出提示时客户端是离线的，5：弹出提示时失败（如，网络异常）,6:客户端已收到消息,7 : 已读取，8：取消
	private Timestamp receiveTime;
	private Timestamp readTime;

	/**
	 * Stays null until addParam or setParam creates it; while it is null or empty, getParam()
	 * returns null and getBody writes no param key.
	 */
	private Map<String, String> mParam;

	public boolean isSysMessage() {
		if (ty == TY_SYS) {
			return true;
		} else {
			return false;
		}
	}

	public void addParam(String key, String value) {
		if (mParam == null) {
			mParam = new HashMap<String, String>();
		}
		mParam.put(key, value);
	}

	public void removeParam(String key) {
		if (mParam != null) {
			mParam.remove(key);
		}
	}

	/**
	 * Joins entries as key=value with ";" between them and none at the end, in the HashMap's
	 * iteration order, so {a=1, b=2} gives "a=1;b=2" or "b=2;a=1". Nothing is escaped, so a ";"
	 * inside a value is split apart again by setParam.
	 */
	public String getParam() {
		if (mParam == null || mParam.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Iterator<String> iter = mParam.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			String value = mParam.get(key);
			sb.append(key).append("=").append(value);
			if (iter.hasNext()) {
				sb.append(";");
			}
		}
		return sb.toString();
	}

	public String getParam(String key) {
		if (mParam != null && mParam.containsKey(key)) {
			return mParam.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Null or empty input keeps the current map; any other input replaces it. Each piece is split
	 * at its first "=", so "a=b=c" maps a to "b=c", while a piece with no "=" or a leading "=" is
	 * dropped.
	 */
	public void setParam(String param) {
		if (param == null || "".equals(param)){
			return;
		}
		String[] ss = param.split(";");
		if(ss == null){
			return;
		}
		this.mParam = new HashMap<String, String>();
		for(String s: ss){
			int idx = s.indexOf("=");
			if(idx > 0){
				mParam.put(s.substring(0, idx), s.substring(idx+1));
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Zero and null fields are left out, so ty of TY_SYS (0) and ver 0 never reach the JSON, and
	 * setBody on the reading side keeps its own values for them. With ty 1 and nr "test", only the
	 * ty and nr keys are written. Returns null only if JSONObject throws.
	 */
	public String getBody() {
		JSONObject jo = new JSONObject();
		try {
			if (ver > 0) {
				jo.put(KEY_VER, ver);
			}
			if (ty > 0) {
				jo.put(KEY_TY, ty);
			}
			if (title != null) {
				jo.put(KEY_TITLE, title);
			}
			if (nr != null) {
				jo.put(KEY_NR, nr);
			}
			if (sj != null) {
				jo.put(KEY_SJ, sj);
			}
			if (target != null) {
				jo.put(KEY_TARGET, target);
			}
			if (url != null) {
				jo.put(KEY_URL, url);
			}
			String param = getParam();
			if(param != null){
				jo.put(KEY_PARAM, param);
			}

			return jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only text beginning with "{" is parsed as JSON, and missing keys leave the current field
	 * values, so calling this on a used object merges into it. If a value has the wrong type,
	 * fields read before it stay set and the rest are skipped. Any other text, including null,
	 * replaces nr whole.
	 */
	public void setBody(String body) {
		if (body != null && body.startsWith("{")) {
			try {
				JSONObject jo = new JSONObject(body);
				if (jo.has(KEY_VER)) {
					this.ver = jo.getInt(KEY_VER);
				}
				if (jo.has(KEY_TY)) {
					this.ty = jo.getInt(KEY_TY);
				}
				if (jo.has(KEY_TITLE)) {
					this.title = jo.getString(KEY_TITLE);
				}
				if (jo.has(KEY_NR)) {
					this.nr = jo.getString(KEY_NR);
				}
				if (jo.has(KEY_SJ)) {
					this.sj = jo.getString(KEY_SJ);
				}
				if (jo.has(KEY_TARGET)) {
					this.target = jo.getString(KEY_TARGET);
				}
				if (jo.has(KEY_URL)) {
					this.url = jo.getString(KEY_URL);
				}
				if (jo.has(KEY_PARAM)) {
					setParam(jo.getString(KEY_PARAM));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// plain text body is taken as the content
			this.nr = body;
		}
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public int getTy() {
		return ty;
	}

	public void setTy(int ty) {
		this.ty = ty;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * Appends ".0" before Timestamp.valueOf, so text in the FT_DATE pattern parses; anything else,
	 * such as text that already has a fraction, is printed and yields null.
	 */
	public Timestamp getPushTime() {
		if (sj == null) {
			return null;
		}
		try {
			return Timestamp.valueOf(sj + ".0");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String getSj() {
		return sj;
	}

	/**
	 * Formats through the shared FT_DATE so the result fits getPushTime.
	 */
	public void setSj(Date ts) {
		this.sj = FT_DATE.format(ts);
	}

	public void setSj(String sj) {
		this.sj = sj;
	}

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Only status 7 counts as read; cancelled (8) and all earlier states give false.
	 */
	public boolean isRead() {
		if (status == status_readed) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The constant is on the left, so a null target is neither web nor activity.
	 */
	public boolean isTargetWeb() {
		return TARGET_WEB.equals(target);
	}

	public boolean isTargetActivity() {
		return TARGET_ACTIVITY.equals(target);
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public Timestamp getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Timestamp receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Timestamp getReadTime() {
		return readTime;
	}

	public void setReadTime(Timestamp readTime) {
		this.readTime = readTime;
	}

	/**
	 * Returns the map itself, so changes made through it show up in getParam() and getBody.
	 */
	public Map<String, String> getmParam() {
		return mParam;
	}

	public void setmParam(Map<String, String> mParam) {
		this.mParam = mParam;
	}

	/**
	 * Prints the JSON for ty 1 and nr "test", then parses such JSON and prints "test", then shows
	 * that a body starting with "1" is kept whole as nr.
	 */
	public static void main(String[] args) {
		PushMsg pm = new PushMsg();
		pm.setTy(1);
		pm.setNr("test");
		String body = pm.getBody();
		System.out.println(body);

		pm = new PushMsg();
		pm.setBody("{\"ty\":1,\"nr\":\"test\",\"ver\":10}");
		System.out.println(pm.getNr());
		
		pm.setBody("1{\"ty\":1,\"nr\":\"test\",\"ver\":10}");
		System.out.println(pm.getNr());
	}

}
