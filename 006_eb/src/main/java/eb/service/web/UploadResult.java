/*
 * Holds an upload reply as a type code and a data string, built directly or parsed from a message,
 * and serialised back to JSON by toString; UploadServlet uses the type to choose how to answer.
 */
package eb.service.web;

import eb.service.json.JsonStringMap;

/**
 * 文件上传结果，支持格式为
 *  1.文本类型 ty 为： txt
 *  2.页面分流 ty 为： url_forword / url_redirect
 *  3.JSON类型  ty 为： json
 */
public class UploadResult {
    public static final String TY_URL_FOWARD 		= "url_forword";
    public static final String TY_URL_REDIET 		= "url_redirect";
    public static final String TY_TEXT 				= "txt";
    public static final String TY_JSON 				= "json";
	
    private String ty;
    private String data;
    
	public UploadResult(String msg){
		// Only a message that starts with '{' and ends with '}' is read as JSON for its ty and
		// data fields; anything else, null included, becomes text type with the message as its
		// data.
		if(msg != null && msg.startsWith("{") && msg.endsWith("}")){
			JsonStringMap jsm = new JsonStringMap(msg);
			ty = jsm.getString("ty");
			data = jsm.getString("data");
		}else{
			ty = TY_TEXT;
			data = msg;
		}
	}
	
	public UploadResult(String ty, String data){
		this.ty = ty;
		this.data = data;
	}
	
    @Override
    public String toString(){
    	return JsonUtils.toJson(this);
    }

	public String getTy() {
		return ty;
	}

	public void setTy(String ty) {
		this.ty = ty;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	/**
	 * Round trip: a forward result is serialised, parsed back through the one-argument constructor
	 * and printed again.
	 */
	public static void main(String[] args){
		try {
			UploadResult ur = new UploadResult(TY_URL_FOWARD, "http://www.qq.com/aa.do?a=1&b=2");
			String str = ur.toString();
			System.out.println(str);
			ur = new UploadResult(str);
			str = ur.toString();
			System.out.println(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
