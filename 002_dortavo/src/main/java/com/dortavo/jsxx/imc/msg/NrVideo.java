/*
 * Video content object with the fixed id V, holding its URL as href and its size under parameter s
 * next to the inherited length l. copyFrom returns null unless the id is exactly V.
 */
package com.dortavo.jsxx.imc.msg;

public class NrVideo extends NrObject {
	public static final String ID = "V";//http://网址[ P="s=大小 l=播放时长"]/>}
	
	private static final String KEY_SIZE = "s";
	
	public NrVideo(String hrel) {
		super(ID, hrel, null);
	}
	public void setSize(int size){
		this.addParam(KEY_SIZE, String.valueOf(size));
	}
	public int getSize() {
		return getInt(KEY_SIZE);
	}

	public static boolean isMe(String id){
		return ID.equals(id);
	}
	public static NrVideo copyFrom(NrObject nr){
		if (nr == null ||!isMe(nr.getId())) {
			return null;
		}
		NrVideo n = new NrVideo(nr.getHref());
		nr.copyTo(n);
		return n;
	}

}
