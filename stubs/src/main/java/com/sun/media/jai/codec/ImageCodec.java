// Stand-in for com.sun.media.jai.codec.ImageCodec (JAI codec): image encoders written over ImageIO.
package com.sun.media.jai.codec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public abstract class ImageCodec {
	/**
	 * Unlike JAI, which returns null for an unknown format name, this stub always returns an
	 * encoder, whose encode then throws IOException.
	 */
	public static ImageEncoder createImageEncoder(String name, final OutputStream dst, final ImageEncodeParam param) {
		final String format = name.toUpperCase();
		return new ImageEncoder() {
			public void encode(RenderedImage im) throws IOException {
				Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(format);
				if (!it.hasNext())
					throw new IOException("no encoder for " + format);
				ImageWriter writer = it.next();
				// 写出器不能编码该图像类型(如 JPEG 带透明)时转为 RGB
				if (!writer.getOriginatingProvider().canEncodeImage(ImageTypeSpecifier.createFromRenderedImage(im)))
					im = toRGB(im);
				ImageWriteParam wp = writer.getDefaultWriteParam();
				// Only JPEG quality and TIFF compression reach the ImageIO writer; other
				// parameters, such as BMP compression, which JAI's encoders apply, are ignored
				// here.
				if (param instanceof JPEGEncodeParam) {
					wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					wp.setCompressionQuality(((JPEGEncodeParam) param).quality);
				} else if (param instanceof TIFFEncodeParam && ((TIFFEncodeParam) param).compressionType() != null) {
					wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					wp.setCompressionType(((TIFFEncodeParam) param).compressionType());
				}
				ImageOutputStream out = ImageIO.createImageOutputStream(dst);
				try {
					writer.setOutput(out);
					writer.write(null, new IIOImage(im, null, null), wp);
					out.flush();
				} finally {
					writer.dispose();
					out.close();
				}
			}
		};
	}

	private static BufferedImage toRGB(RenderedImage im) {
		BufferedImage rgb = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		try {
			g.drawRenderedImage(im, null);
		} finally {
			g.dispose();
		}
		return rgb;
	}
}
