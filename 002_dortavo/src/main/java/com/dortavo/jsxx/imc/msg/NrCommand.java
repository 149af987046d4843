/*
 * Content object with id C that keeps its command in the cmd parameter, not the href. copyFrom
 * rebuilds one from that parameter, or returns null for null or other ids.
 */
package com.dortavo.jsxx.imc.msg;

public class NrCommand extends NrObject {
	public static final String ID = "C";
	public static final String CMD = "cmd";

	public NrCommand(String cmd) {
		super(ID, null, null);
		addParam(CMD, cmd);
	}
    public String getCmd() {
		return getParam(CMD);
	}
	public static boolean isMe(String id) {
		return ID.equals(id);
	}
	public static NrCommand copyFrom(NrObject nr) {
		if(nr!=null && isMe(nr.getId())) {
			String cmd = nr.getParam(CMD);
			NrCommand n = new NrCommand(cmd);
			nr.copyTo(n);
			return n;
		}
		return null;
	}
}
