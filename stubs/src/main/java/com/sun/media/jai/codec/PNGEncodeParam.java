// Stand-in for com.sun.media.jai.codec.PNGEncodeParam (JAI codec): PNG settings (the ImageIO writer chooses them itself).
package com.sun.media.jai.codec;

public abstract class PNGEncodeParam implements ImageEncodeParam {
	public static class Gray extends PNGEncodeParam {
		public Gray() {
		}
	}
}
