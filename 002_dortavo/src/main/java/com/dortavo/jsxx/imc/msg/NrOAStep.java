/*
 * Content object with an id starting OAS, whose values are read and set through named accessors
 * over href and two parameters.
 */
package com.dortavo.jsxx.imc.msg;

/**
 * 办公自动化的审批步骤内容：href为流程实例id，
 * 参数pid为类型id，参数flowid为节点id
 */
public class NrOAStep extends NrObject {
	private static final String ID = "OAS";
	
	public static final String P_TYPEID = "pid";
	public static final String P_STEPID = "flowid";
	
	public NrOAStep() {
		setHref("");
		setId(ID);
	}
	public String getTypeId() {
		return getParam(P_TYPEID);
	}
	public void setTypeId(String pid) {
		// Removes any earlier value first, unlike NrFile.setFileType, which only adds.
		removeParam(P_TYPEID);
		addParam(P_TYPEID, pid);
	}
	public String getInstId() {
		return getHref();
	}
	public void setInstId(String instId) {
		setHref(instId);
	}
	public String getStepId() {
		return getParam(P_STEPID);
	}
	public void setStepId(String flowId) {
		removeParam(P_STEPID);
		addParam(P_STEPID, flowId);
	}
    /**
     * Matches any id beginning with OAS, such as OAS2, not only OAS itself. A null id gives false.
     */
    public static boolean isMe(String id) {
		return id!=null && id.startsWith(ID);
	}
	public static NrOAStep copyFrom(NrObject nr) {
		if(nr!=null && isMe(nr.getId())) {
			// Starts from an empty href and the OAS id before copyTo runs.
			NrOAStep n = new NrOAStep();
			nr.copyTo(n);
			return n;
		}
		return null;
	}
	public static void main(String args[]) {
		NrOAStep nr = new NrOAStep();
		nr.setHref("piid1");
		nr.setStepId("001");
		nr.setDesc("刘一已同意");
		System.out.println(nr.getBody());
	}
}
