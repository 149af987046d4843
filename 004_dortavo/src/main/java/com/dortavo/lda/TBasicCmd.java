/*
 * Factory helpers for CM_ACK replies. An error reply carries its code in attr and its message in
 * str; a success reply has attr 0 and carries obj.
 */
package com.dortavo.lda;

import com.dortavo.pub.TPub;

public class TBasicCmd {
	public static TBasicCmdData errorBasicCmdData(int err, String msg) {
		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = TPub.CM_ACK;
		bcd.attr = err;
		bcd.str = msg;
		bcd.obj = null;
		return bcd;
	}

	public static TBasicCmdData okBasicCmdData(Object obj) {
		TBasicCmdData res = new TBasicCmdData();
		res.cmd = TPub.CM_ACK;
		res.attr = 0;
		res.str = null;
		res.obj = obj;
		return res;
	}
}
