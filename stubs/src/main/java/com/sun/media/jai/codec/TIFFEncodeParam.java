// Stand-in for com.sun.media.jai.codec.TIFFEncodeParam (JAI codec): TIFF compression.
package com.sun.media.jai.codec;

public class TIFFEncodeParam implements ImageEncodeParam {
	// JAI 的压缩编号: 1 不压缩, 2 CCITT RLE, 3 Group 3, 4 Group 4, 5 LZW, 7 JPEG, 32773 PackBits, 32946 Deflate
	int compression = 1;

	public void setCompression(int compression) {
		this.compression = compression;
	}

	// 对应 ImageIO TIFF 写出器的压缩名, 不压缩为 null
	String compressionType() {
		switch (compression) {
		case 1:
			return null;
		case 2:
			return "CCITT RLE";
		case 3:
			return "CCITT T.4";
		case 4:
			return "CCITT T.6";
		case 5:
			return "LZW";
		case 7:
			return "JPEG";
		case 32773:
			return "PackBits";
		case 32946:
			return "Deflate";
		default:
			throw new IllegalArgumentException("TIFF compression " + compression);
		}
	}
}
