/*
 * Holds one push message and converts its content fields to and from a JSON body string, with
 * extra parameters kept in a map and flattened to a "key=value;key=value" string under the param
 * key. getBody writes only fields that differ from their defaults, and setBody reads whichever
 * keys are present and leaves the rest untouched, so a body written by one instance can be read
 * back by another. A body that does not start with "{" is taken as plain text and stored in nr.
 * The id, des, status, receive time and read time are held alongside but never enter the body.
 */
package com.dortavo.jsxx.imc;

import eb.io.Serializable;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息
 * 
 */
public class PushMsg implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The pattern matches what getPushTime parses: setSj(Date) produces seconds precision, and
	 * getPushTime appends ".0" before calling Timestamp.valueOf.
	 */
	private final static SimpleDateFormat FT_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
     * 系统消息:TY_SYS
     */
    public final static int TY_SYS = 0;
    /**
     * 通告消息:TY_GG
     */
    public final static int TY_GG = 1;   
    
    /**
     * These keys are shared by getBody and setBody; renaming one stops bodies written with the old
     * key from being read back into that field.
     */
    private final static String KEY_VER = "ver";
    private final static String KEY_TY = "ty";
    private final static String KEY_TITLE = "title";
    private final static String KEY_SJ = "sj";
    private final static String KEY_NR = "nr";
    private final static String KEY_TARGET = "target";
    private final static String KEY_URL = "url";
    private final static String KEY_PARAM = "param";
    
    //targetActivity
    public static final String TARGET_WEB = "web";
    public static final String TARGET_ACTIVITY = "activity";
    
    
    /**
     * Values stored in status; isRead tests the literal 7, which equals status_readed.
     */
    public final static short status_created = 1;
    public final static short status_prepared = 2;
    public final static short status_notified = 3;
    public final static short status_notify_offline = 4;
    public final static short status_notify_err = 5;
    public final static short status_received = 6;
    public final static short status_readed = 7;
    public final static short status_cancled = 8;

    private String id;
    private int ver;//版本号
    private int ty;//消息类型
    private String title;
    private String des;//描述
    private String sj;//推送时间   
    private String nr;
    private String target;
    private String url;
    private short status;
    private Timestamp receiveTime;
    private Timestamp readTime;
    
    /**
     * Null until addParam creates it or setParam or setmParam replaces it; getParam and
     * getParam(key) treat null as having no parameters.
     */
    private Map<String, String> mParam;
    
    public boolean isSysMessage()
    {
    	return ty == TY_SYS;
    }
    
    public void addParam(String key,String value)
    {
    	if(mParam == null)
    	{
    		mParam = new HashMap<String, String>();
    	}
    	mParam.put(key, value);
    }
    
    public void removeParam(String key)
    {
    	if(mParam != null)
    	{
    		mParam.remove(key);
    	}
    }
    
    /**
     * Joins entries as key=value separated by ";" with no trailing separator, e.g. {a=1, b=2}
     * gives "a=1;b=2", in HashMap iteration order. Returns null for a null or empty map so getBody
     * leaves out the param key. A value containing ";" is split into extra segments when parsed
     * back by setParam.
     */
    public String getParam()
    {
    	if(mParam != null && !mParam.isEmpty())
    	{
    		StringBuilder sb = new StringBuilder();
    		Iterator<String> iter = mParam.keySet().iterator();
    		while(iter.hasNext())
    		{
    			String key = iter.next();
    			String value = mParam.get(key);
    			sb.append(key).append("=").append(value);
    			if(iter.hasNext())
    			{
    				sb.append(";");
    			}
    		}
    		return sb.toString();
    	}
    	return null;
    }
    
    /**
     * Returns null both when the key is absent and when it maps to null.
     */
    public String getParam(String key)
    {
    	if(mParam != null && mParam.containsKey(key))
    		return mParam.get(key);
    	return null;
    }
    
    /**
     * Any non-empty input replaces the whole map; null or "" leaves the current map as it is. Each
     * segment is cut at its first "=", so "a=b=c" gives key "a" with value "b=c"; a segment with
     * no "=" or starting with "=" (idx 0, empty key) is dropped.
     */
    public void setParam(String param)
    {
    	if(param != null && !"".equals(param))
    	{
    		String[] ss = param.split(";");
    		if(ss != null)
    		{
    			mParam = new HashMap<String, String>();
    			for(String s : ss)
    			{
    				int idx = s.indexOf("=");
    				if(idx > 0)
    				{
    					mParam.put(s.substring(0, idx), s.substring(idx+1));
    				}
    			}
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
	 * ver and ty are written only when positive, so TY_SYS (0) is omitted and reads back as the
	 * default 0. A JSONException prints its stack trace and makes the method return null.
	 */
	public String getBody()
    {
    	JSONObject jo = new JSONObject();
    	try
    	{
    		if(ver > 0)
    		{
    			jo.put(KEY_VER, ver);
    		}
    		if(ty > 0)
    		{
    			jo.put(KEY_TY, ty);
    		}  
    		if(title != null)
    		{
    			jo.put(KEY_TITLE, title);
    		} 
    		if(nr != null)
    		{
    			jo.put(KEY_NR, nr);
    		} 
    		if(sj != null)
    		{
    			jo.put(KEY_SJ, sj);
    		}
    		if(target != null)
    		{
    			jo.put(KEY_TARGET, target);
    		}
    		if(url != null)
    		{
    			jo.put(KEY_URL, url);
    		}
    		String param = getParam();
    		if(param != null)
    		{
    			jo.put(KEY_PARAM, param);
    		}
    		return jo.toString();
    	}
    	catch (JSONException ne)
    	{
    		ne.printStackTrace();
    	}
    	return null;
    }
    
    /**
     * Fields whose keys are missing keep their current values, so reusing an instance mixes old
     * and new content, while a present param key replaces the whole map. A null body or one not
     * starting with "{" becomes nr, so null clears nr. A parse or type error prints the stack
     * trace and keeps whatever fields were assigned before it.
     */
    public void setBody(String body)
    {
    	if(body != null && body.startsWith("{"))
    	{
	    	try
	    	{
	    		JSONObject jo = new JSONObject(body);
	    		if(jo.has(KEY_VER))
	    		{
	    			ver = jo.getInt(KEY_VER);
	    		}
	    		if(jo.has(KEY_TY))
	    		{
	    			ty = jo.getInt(KEY_TY);
	    		}
	    		if(jo.has(KEY_TITLE))
	    		{
	    			title = jo.getString(KEY_TITLE);
	    		}
	    		if(jo.has(KEY_NR))
	    		{
	    			nr = jo.getString(KEY_NR);
	    		}
	    		if(jo.has(KEY_SJ))
	    		{
	    			sj = jo.getString(KEY_SJ);
	    		}
	    		if(jo.has(KEY_TARGET))
	    		{
	    			target = jo.getString(KEY_TARGET);
	    		}
	    		if(jo.has(KEY_URL))
	    		{
	    			url = jo.getString(KEY_URL);
	    		}
	    		if(jo.has(KEY_PARAM))
	    		{
	    			setParam(jo.getString(KEY_PARAM));
	    		}
	    	}
	    	catch (JSONException je)
	    	{
	    		je.printStackTrace();
	    	}
    	}
    	else
    	{
    		nr = body;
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
	 * Builds a Timestamp from sj by appending ".0" as the fractional second; if sj already has a
	 * fraction or another layout, valueOf throws and the method prints the stack trace and returns
	 * null. Returns null when sj is null.
	 */
	public Timestamp getPushTime() {
		if(sj == null) return null;
		try {
			return Timestamp.valueOf(sj+".0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getSj() {
		return sj;
	}
	
	/**
	 * Formats through the shared FT_DATE so the result has the seconds-precision form getPushTime
	 * reads.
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

	public boolean isRead()
	{
		return this.status == 7;
	}
	
	public boolean isTargetWeb()
	{
		return TARGET_WEB.equals(target);
	}
	
	public boolean isTargetActivity()
	{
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

	public Map<String, String> getmParam() {
		return mParam;
	}

	public void setmParam(Map<String, String> mParam) {
		this.mParam = mParam;
	}

	/**
	 * First prints a body holding only ty 1 and nr "test", then parses a JSON body so nr becomes
	 * "test", then passes a string starting with "1", which is stored whole in nr.
	 */
	public static void main(String[] args)
    {
    	PushMsg pm = new PushMsg();
    	pm.setTy(1);
    	pm.setNr("test");
    	System.out.println(pm.getBody());
    	
    	pm = new PushMsg();
    	pm.setBody("{\"ty\":1,\"nr\":\"test\",\"ver\":10}");
    	System.out.println(pm.getNr());
    	
    	pm.setBody("1{\"ty\":1,\"nr\":\"test\",\"ver\":10}");
    	System.out.println(pm.getNr());
    	
    	
    }
}
