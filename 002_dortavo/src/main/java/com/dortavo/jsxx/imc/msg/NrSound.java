/*
 * Sound content object with the fixed id S, holding its URL as href and its size under parameter s
 * next to the inherited length l. copyFrom returns null unless the id is exactly S.
 */
package com.dortavo.jsxx.imc.msg;

public class NrSound extends NrObject {
	public static final String ID = "S";//http://网址[ P="s=大小 l=播放时长"]/>}
	
	public static final String KEY_SIZE = "s";
	
	public NrSound(String hrel) {
		super(ID, hrel, null);
	}

	public void setSize(int len){
		this.addParam(KEY_SIZE, String.valueOf(len));
	}
	public int getSize() {
		return getInt(KEY_SIZE);
	}

	public static boolean isMe(String id){
		return ID.equals(id);
	}
	public static NrSound copyFrom(NrObject nr){
		if (nr == null ||!isMe(nr.getId())) {
			return null;
		}
		NrSound n = new NrSound(nr.getHref());
		nr.copyTo(n);
		return n;
	}
}
