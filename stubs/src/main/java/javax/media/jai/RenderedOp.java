// Stand-in for javax.media.jai.RenderedOp (Java Advanced Imaging): the result of a JAI operation, held as a BufferedImage.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class RenderedOp implements RenderedImage {
	private BufferedImage image;

	RenderedOp(BufferedImage image) {
		this.image = image;
	}

	BufferedImage image() {
		return image;
	}

	public BufferedImage getAsBufferedImage() {
		return getAsBufferedImage(null, null);
	}

	// 取区域(与图像相交部分)的拷贝, cm 为 null 时用图像的颜色模型
	public BufferedImage getAsBufferedImage(Rectangle rect, ColorModel cm) {
		Rectangle r = rect == null ? new Rectangle(0, 0, getWidth(), getHeight())
				: rect.intersection(new Rectangle(0, 0, getWidth(), getHeight()));
		if (cm == null)
			cm = image.getColorModel();
		WritableRaster raster = cm.createCompatibleWritableRaster(r.width, r.height);
		image.copyData(raster.createWritableTranslatedChild(r.x, r.y));
		return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
	}

	public void dispose() {
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int getMinX() {
		return image.getMinX();
	}

	public int getMinY() {
		return image.getMinY();
	}

	public ColorModel getColorModel() {
		return image.getColorModel();
	}

	public SampleModel getSampleModel() {
		return image.getSampleModel();
	}

	public Vector<RenderedImage> getSources() {
		// Always null in this stub, whereas a JAI RenderedOp returns the sources of its node.
		return null;
	}

	public Object getProperty(String name) {
		return image.getProperty(name);
	}

	public String[] getPropertyNames() {
		return image.getPropertyNames();
	}

	public int getNumXTiles() {
		return image.getNumXTiles();
	}

	public int getNumYTiles() {
		return image.getNumYTiles();
	}

	public int getMinTileX() {
		return image.getMinTileX();
	}

	public int getMinTileY() {
		return image.getMinTileY();
	}

	public int getTileWidth() {
		return image.getTileWidth();
	}

	public int getTileHeight() {
		return image.getTileHeight();
	}

	public int getTileGridXOffset() {
		return image.getTileGridXOffset();
	}

	public int getTileGridYOffset() {
		return image.getTileGridYOffset();
	}

	public Raster getTile(int tileX, int tileY) {
		return image.getTile(tileX, tileY);
	}

	public Raster getData() {
		return image.getData();
	}

	public Raster getData(Rectangle rect) {
		return image.getData(rect);
	}

	public WritableRaster copyData(WritableRaster raster) {
		return image.copyData(raster);
	}
}
