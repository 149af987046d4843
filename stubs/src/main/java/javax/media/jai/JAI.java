// Stand-in for javax.media.jai.JAI (Java Advanced Imaging): the operations the project asks for (stream, awtImage, scale, rotate, binarize) done with ImageIO and Java2D.
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public final class JAI {
	private JAI() {
	}

	public static RenderedOp create(String opName, Object param) {
		return create(opName, new ParameterBlock().add(param), null);
	}

	public static RenderedOp create(String opName, RenderedImage src, Object param) {
		return create(opName, new ParameterBlock().addSource(src).add(param), null);
	}

	public static RenderedOp create(String opName, ParameterBlock pb) {
		return create(opName, pb, null);
	}

	/**
	 * Each operation runs at once, and its pixels are held in the returned RenderedOp, whereas JAI
	 * builds a deferred node and computes tiles on demand. Only five operation names are known
	 * here; any other throws, even where JAI has that operation.
	 */
	public static RenderedOp create(String opName, ParameterBlock pb, RenderingHints hints) {
		String op = opName.toLowerCase();
		if (op.equals("stream"))
			return new RenderedOp(decode((InputStream) pb.getObjectParameter(0)));
		if (op.equals("awtimage"))
			return new RenderedOp(toBufferedImage((Image) pb.getObjectParameter(0)));
		if (op.equals("scale")) {
			AffineTransform at = new AffineTransform(pb.getFloatParameter(0), 0, 0, pb.getFloatParameter(1),
					pb.getFloatParameter(2), pb.getFloatParameter(3));
			return new RenderedOp(transform(source(pb), at, interpolation(pb, 4)));
		}
		if (op.equals("rotate")) {
			AffineTransform at = AffineTransform.getRotateInstance(pb.getFloatParameter(2), pb.getFloatParameter(0),
					pb.getFloatParameter(1));
			return new RenderedOp(transform(source(pb), at, interpolation(pb, 3)));
		}
		if (op.equals("binarize"))
			return new RenderedOp(binarize(source(pb), pb.getDoubleParameter(0)));
		throw new IllegalArgumentException("JAI operation not supported: " + opName);
	}

	private static BufferedImage decode(InputStream in) {
		try {
			BufferedImage bi = ImageIO.read(in);
			if (bi == null)
				throw new IllegalArgumentException("Unable to process image stream, incorrect format.");
			return bi;
		} catch (IOException e) {
			throw new IllegalArgumentException("Unable to process image stream: " + e.getMessage(), e);
		}
	}

	private static BufferedImage toBufferedImage(Image img) {
		if (img instanceof BufferedImage)
			return (BufferedImage) img;
		PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
		try {
			if (!pg.grabPixels())
				throw new IllegalArgumentException("awtImage: image could not be loaded");
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		BufferedImage bi = new BufferedImage(pg.getWidth(), pg.getHeight(), BufferedImage.TYPE_INT_ARGB);
		bi.setRGB(0, 0, pg.getWidth(), pg.getHeight(), (int[]) pg.getPixels(), 0, pg.getWidth());
		return bi;
	}

	private static BufferedImage source(ParameterBlock pb) {
		Object src = pb.getSource(0);
		if (src instanceof RenderedOp)
			return ((RenderedOp) src).image();
		if (src instanceof BufferedImage)
			return (BufferedImage) src;
		RenderedImage ri = (RenderedImage) src;
		ColorModel cm = ri.getColorModel();
		WritableRaster raster = cm.createCompatibleWritableRaster(ri.getWidth(), ri.getHeight());
		ri.copyData(raster.createWritableTranslatedChild(ri.getMinX(), ri.getMinY()));
		return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), new Hashtable<Object, Object>());
	}

	private static Object interpolation(ParameterBlock pb, int index) {
		Object o = pb.getNumParameters() > index ? pb.getObjectParameter(index) : null;
		return o instanceof Interpolation ? ((Interpolation) o).getRenderingHint()
				: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
	}

	// 与源图同类型(同颜色模型)的空白图像
	private static BufferedImage blank(BufferedImage src, int w, int h) {
		ColorModel cm = src.getColorModel();
		if (cm instanceof IndexColorModel)
			return new BufferedImage(w, h, src.getType(), (IndexColorModel) cm);
		if (src.getType() != BufferedImage.TYPE_CUSTOM)
			return new BufferedImage(w, h, src.getType());
		return new BufferedImage(cm, cm.createCompatibleWritableRaster(w, h), cm.isAlphaPremultiplied(),
				new Hashtable<Object, Object>());
	}

	// 变换后的图像移到原点 (0,0), 尺寸取变换后外框
	private static BufferedImage transform(BufferedImage src, AffineTransform at, Object hint) {
		// The result is shifted so that its bounds start at (0,0). JAI's scale and rotate instead
		// keep the transformed position, so there minX and minY can be non-zero or negative.
		Rectangle2D b = at.createTransformedShape(new Rectangle2D.Double(0, 0, src.getWidth(), src.getHeight()))
				.getBounds2D();
		int x0 = (int) Math.round(b.getMinX()), y0 = (int) Math.round(b.getMinY());
		int w = Math.max(1, (int) Math.round(b.getMaxX()) - x0), h = Math.max(1, (int) Math.round(b.getMaxY()) - y0);
		AffineTransform t = AffineTransform.getTranslateInstance(-x0, -y0);
		t.concatenate(at);
		BufferedImage dst = blank(src, w, h);
		Graphics2D g = dst.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
			g.drawRenderedImage(src, t);
		} finally {
			g.dispose();
		}
		return dst;
	}

	// 第一波段 >= 阈值为 1(白), 否则为 0(黑)
	private static BufferedImage binarize(BufferedImage src, double threshold) {
		BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		Raster in = src.getRaster();
		WritableRaster out = dst.getRaster();
		for (int y = 0; y < src.getHeight(); y++)
			for (int x = 0; x < src.getWidth(); x++)
				out.setSample(x, y, 0, in.getSampleDouble(x, y, 0) >= threshold ? 1 : 0);
		return dst;
	}
}
