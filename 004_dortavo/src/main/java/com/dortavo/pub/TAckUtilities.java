/*
 * Flattens a TAck, including nested per-row results, into one readable error string.
 */
package com.dortavo.pub;

public final class TAckUtilities {

	private TAckUtilities(){
		
	}

	/**
	 * 从Ack中获取错误消息,以delim为分割符
	 */
	public static String getErrorMessage(TAck ack, String delim) {
		// Recurses into nested TAck arrays. Take a failed ack with message fail whose obj holds
		// [success, null, failed ack with message x], with delim newline. The result is fail, then
		// a line marking entry 2 as not executed, then a line for entry 3 carrying x; successful
		// entries add nothing. TErrorAckTable rows are numbered by internalRowId, not by array
		// position.
		StringBuffer sb = new StringBuffer();
		if (ack.errcode == 0) {
			sb.append("Success");
		} else {
			sb.append(ack.errmsg);
			if (ack.obj instanceof TAck[]) {
				TAck[] acks = (TAck[]) ack.obj;
				for (int i = 0; i < acks.length; i++) {
					if (acks[i] == null) {
						sb.append(delim);
						sb.append("第" + (i + 1) + "条: [未执行]");
					} else {
						if (acks[i].errcode != 0) {
							sb.append(delim);
							sb.append("第" + (i + 1) + "条: [" + getErrorMessage(acks[i], delim) + "]");
						}
					}
				}
			} else if(ack.obj instanceof TErrorAckTable[]){
				TErrorAckTable[] ets = (TErrorAckTable[])ack.obj;
				for (int i = 0; i < ets.length; i++) {
					if (ets[i] != null && ets[i].errorCode != 0) {
						sb.append(delim);
						sb.append("第" + (ets[i].internalRowId) + "条: [" + (ets[i].errorMsg) + "]");
					}
				}
			}
		}
		return sb.toString();
	}

	public static String getErrorMessage(TAck ack) {
		return getErrorMessage(ack, "\n");
	}

}
