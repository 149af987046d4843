// Stand-in for com.sun.media.jai.codec.JPEGEncodeParam (JAI codec): JPEG quality.
package com.sun.media.jai.codec;

public class JPEGEncodeParam implements ImageEncodeParam {
	// 0.0 - 1.0, JAI 缺省 0.75
	float quality = 0.75f;

	public void setQuality(float quality) {
		this.quality = quality;
	}
}
