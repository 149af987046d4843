/*
 * Holds one remote call's target as a class name and a method name, plus optional id, JSON
 * parameter text and timing for JSON calls. It has only plain getters and setters, with no checks.
 * The two-argument constructor fills just the target; the other fields start null, or 0 for ts.
 */
package eb.session;

/**
 * 一次远程调用的参数: 接口类名~方法名, 由请求地址(或json请求的method)解出<br/>
 * json调用时另带请求id、参数(json数组文本)及读取请求所用的时间(毫秒)
 */
public class RpcParam {
	private String className;
	private String methodName;
	private String id;
	private String params;
	private long ts;

	public RpcParam() {
	}

	public RpcParam(String className, String methodName) {
		this.className = className;
		this.methodName = methodName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}
}
