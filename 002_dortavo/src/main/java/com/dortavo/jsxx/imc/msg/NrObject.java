/*
 * Encodes and parses a small tag markup for message content, shaped {<id H="href"
 * P="k=v;k2=v2">desc</id>}, or {<id H="href" P="..."/>} when there is no description. getBody
 * writes the id, href, parameter map and description in that order. setBody clears every field and
 * scans a string of the same shape back into them, so a getBody result can be fed back to setBody.
 * Numbers such as the length are kept as strings in the parameter map, which addParam creates on
 * first use and setParam replaces wholesale.
 */
package com.dortavo.jsxx.imc.msg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NrObject {
	public static final String START = "{<";

	public static final String END = ">}";

	private static final String KEY_HREF = "H";

	private static final String KEY_PARAM = "P";

	private static final String KEY_LEN = "l";

	private String id;

	private String href;

	private String desc;

	private Map<String,String> mParam;

	public NrObject() {

	}

	public NrObject(String id, String href, String desc) {
		this.id = id;
		this.href = href;
		this.desc = desc;
	}
	private void reset(){
		this.id = null;
		this.href = null;
		this.desc = null;
		this.mParam = null;
	}
	public void setLength(int len){
		this.addParam(KEY_LEN, String.valueOf(len));
	}
	/**
	 * Absent or empty values give 0; any other non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int getInt(String key) {
		String str = getParam(key);
		if (str == null || "".equals(str)) {
			return 0;
		}
		return Integer.parseInt(str);
	}
	
	public int getLength() {
		return getInt(KEY_LEN);
	}
	public static boolean isNrObject(String str){
		return str != null && str.startsWith(START) && str.endsWith(END);
	}
	private String getMatchParamString(String param){
		return param+"=\"";
	}
	/**
	 * A body without the {< and >} ends, or with no space, leaves every field null. Example: {<S
	 * H="a"/>} yields id S (index 2 up to the first space), href a, and no description because it
	 * ends with />}. {<S H="a">x</S>} yields desc x, the text between the first "> and the last
	 * </.
	 */
	public void setBody(String body) {
		reset();
		if (!isNrObject(body)) {
			return;
		}
		// 跳过 START
		int beginAt = 2;
		int index = body.indexOf(" ");
		if (index < 0) {
			return;
		}
		try {
			this.id = body.substring(beginAt, index);
			
			// 解析链接属性 H
			beginAt = body.indexOf(getMatchParamString(KEY_HREF),index);
			// With no space after H, the href ends at "> (index is moved onto the >) or at />. In
			// both cases the substring stops at index-1, which leaves out the closing quote.
			if (beginAt > 0) {
				index = body.indexOf(" ",beginAt);
				if (index < 0) {
					index = body.indexOf("\">");
					if (index < 0) {
						index = body.indexOf("/>");
					} else {
						index ++ ;
					}
				} else {
					// A "> or /> that comes before that space wins, so a space inside the
					// description does not lengthen the href.
					int index2 = body.indexOf("\">");
					if (index2 < 0) {
						index2 = body.indexOf("/>");
					} 
					if (index2 < index) {
						index = index2 + 1;
					}
				}
				
				
				if (index < 0) {
					return;
				}
				this.href = body.substring(beginAt + KEY_HREF.length()+2,
						index-1);
			}
			
			// 解析参数属性 P
			beginAt = body.indexOf(getMatchParamString(KEY_PARAM),index);
			if (beginAt > 0) {
				// P is the last attribute, so it ends at the first "> or one character before />,
				// which leaves out the closing quote in both cases.
				index = body.indexOf("\">");
				if (index < 0) {
					index = body.indexOf("/>");
					if (index > 0) {
						index -= 1;
					}
				} 
				
				if (index < 0) {
					return;
				}
				
				String param = body.substring(beginAt + KEY_PARAM.length()+2,
						index);
				setParam(param);
			}
			
			if (body.endsWith("/"+END)) {
				this.desc = null;
			} else {
				beginAt = body.indexOf("\">");
				index = body.lastIndexOf("</");
				if (beginAt > 0 && index > 0) {
					this.desc = body.substring(beginAt + 2,
						index);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			this.desc = body;
		}

	}

	public String getBody() {
		StringBuilder sb = new StringBuilder();

		sb.append(START).append(id).append(" ").append(KEY_HREF).append("=\"")
				.append(href).append("\"");
		
		String param = this.getParam();
		if (param !=null) {
			sb.append(" ").append(KEY_PARAM).append("=\"").append(param)
			.append("\"");
		}

		if (desc == null) {
			sb.append("/");
		} else {
			sb.append(">").append(desc).append("</").append(id);
		}

		sb.append(END);
		return sb.toString();
	}

	public void addParam(String key, String value) {
		if (mParam == null) {
			mParam = new HashMap<String,String>();
			
		}
		mParam.put(key, value);

	}

	public void removeParam(String key) {
		if (mParam != null) {
			mParam.remove(key);
		}
	}

	/**
	 * Pairs are joined as k=v with ; in HashMap iteration order, so {l=5, s=9} may give l=5;s=9 or
	 * s=9;l=5.
	 */
	public String getParam() {
		if (mParam == null || mParam.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Iterator<String> iter = mParam.keySet().iterator();
		while(iter.hasNext()){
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
		}
		return null;
	}

	/**
	 * Each piece is split at its first =, so a=b=c gives key a with value b=c. Pieces with no = or
	 * starting with = are dropped, and null or empty input only empties the map.
	 */
	public void setParam(String param) {
		if (mParam != null) {
			mParam.clear();
		}
		if (param == null || "".equals(param)){
			return;
		}
		String[] ss = param.split(";");
		if (ss == null) {
			return;
		}
		mParam = new HashMap<String,String>();
		for(String s:ss){
			int index = s.indexOf("=");
			if (index > 0){
				mParam.put(s.substring(0,index), s.substring(index+1));
			}
		}
	

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Parameters pass through their serialized string, so des gets a map of its own.
	 */
	public void copyTo(NrObject des){
		des.setId(id);
		des.setHref(this.href);
		des.setDesc(desc);
		des.setParam(getParam());
		
	}
	
	public static void main(String[] args) {
		NrObject no = new NrObject("url","http://www.qq.com","腾讯");
		String str = no.getBody();
		System.out.println(str);
		no.setBody(str);
		str = no.getBody();
		System.out.println(str);
		no.addParam("key1", "value1");
		str = no.getBody();
		System.out.println(str);
		no.setBody(str);
		str = no.getBody();
		System.out.println(str);
		no.addParam("key2", "value2");
		str = no.getBody();
		System.out.println(str);
		no.setBody(str);
		str = no.getBody();
		System.out.println(str);
		no.setDesc(null);
		str = no.getBody();
		System.out.println(str);
		no.setBody(str);
		str = no.getBody();
		System.out.println(str);

	}
}
