/*
 * Content object with id W built from an href, with an optional type kept under the parameter key
 * ty. copyFrom converts a matching generic object, or else returns null.
 */
package com.dortavo.jsxx.imc.msg;

public class NrFile extends NrObject {
	public static final String ID = "W";

	private static final String FILE_TYPE = "ty";

	public NrFile(String hrel) {
		super(ID, hrel, null);
	}
    public void setFileType(String type) {
    	this.addParam(FILE_TYPE, type);
    }
	public String getFileType() {
		return getParam(FILE_TYPE);
	}
	public static boolean isMe(String id) {
		return ID.equals(id);
	}
	public static NrFile copyFrom(NrObject nr) {
		if(nr!=null && isMe(nr.getId())) {
			NrFile n = new NrFile(nr.getHref());
			nr.copyTo(n);
			return n;
		}
		return null;
	}
}
