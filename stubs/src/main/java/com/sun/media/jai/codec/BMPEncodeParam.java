// Stand-in for com.sun.media.jai.codec.BMPEncodeParam (JAI codec): BMP compression (written uncompressed).
package com.sun.media.jai.codec;

public class BMPEncodeParam implements ImageEncodeParam {
	boolean compressed;

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}
}
