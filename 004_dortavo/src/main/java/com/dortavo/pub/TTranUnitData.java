/*
 * Copies the sid and obj of a TranUnitData into a serializable carrier; obj is shared by
 * reference.
 */
package com.dortavo.pub;

import eb.service.TranUnitData;

public class TTranUnitData implements TSerializable {

	private static final long serialVersionUID = 1L;

	public String sid;

	public Object obj;
	
	public static TTranUnitData genFromTranUnitData(TranUnitData data){
		TTranUnitData tud=new TTranUnitData();
		tud.sid=data.sid;
		tud.obj=data.obj;
		return tud;
	}

}
