/*
 * Serializable command record whose public fields are read and written directly, as TBasicCmd
 * does.
 */
package com.dortavo.lda;

import com.dortavo.pub.TSerializable;

public class TBasicCmdData implements TSerializable {
	private static final long serialVersionUID = 1L;
	public String sid;
	public int cmd;
	public int attr;
	public String str;
	public Object obj;
}
