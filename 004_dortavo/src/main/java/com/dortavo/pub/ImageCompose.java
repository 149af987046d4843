/*
 * Loads a source image from bytes or a file, then compose writes it to a stream with ImageDraw
 * overlays painted on top. Operators added through addOperator are applied in insertion order,
 * each with its own AlphaComposite. They are painted onto an RGB copy using the shared default
 * colour, stroke and font. Without operators the source image is written out unchanged. The output
 * format is whatever getFormatName returns, "jpg" unless srcFormatName is set.
 */
package com.dortavo.pub;

import com.dortavo.swing.ImageDraw;
import com.dortavo.swing.ImageSignData;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.imageio.ImageIO;

public class ImageCompose {
	/**
	 * These public static defaults are applied to the graphics context before drawing and passed
	 * to every draw call, so changing them affects all later composes.
	 */
	public static Color DEFAULT_PAINT = Color.RED;
	public static Stroke DEFAULT_STROKE = new BasicStroke(2.0F);
	public static Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 16);
	private BufferedImage srcImg;
	private String srcFormatName;
	private Collection vOperator;

	public ImageCompose(byte[] data) {
		vOperator = new ArrayList();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		try {
			// ImageIO.read returns null when no reader recognises the data. That does not throw
			// here; compose rejects the null image later.
			srcImg = ImageIO.read(bis);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public ImageCompose(String imagePath) { 
		vOperator = new ArrayList();
		try {
			srcImg = ImageIO.read(new File(imagePath));
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public String getFormatName() {
		if (srcFormatName == null)
			return "jpg";
		return srcFormatName;
	}
 
	public void addOperator(ImageComposeOperator co) {
		vOperator.add(co);
	}

	/**
	 * Fails fast with IllegalArgumentException when the source image could not be decoded.
	 * Exceptions from ImageIO.write or from an operator's draw propagate to the caller, and the
	 * stream is not closed here.
	 */
	public void compose(OutputStream os)throws Exception {
		if(srcImg == null){
			throw new IllegalArgumentException("源图片为空");
		}
		if(vOperator == null||vOperator.isEmpty()){
			ImageIO.write(srcImg, getFormatName(), os);
			return;
		}
		int width = srcImg.getWidth();
		int height = srcImg.getHeight();
		// TYPE_INT_RGB has no alpha channel, so transparency in the source is flattened when it is
		// copied in. The overlays are composited onto an opaque canvas.
		BufferedImage bi = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bi.createGraphics();
		try {
			g2d.setPaint(DEFAULT_PAINT);
			g2d.setStroke(DEFAULT_STROKE);
			g2d.setFont(DEFAULT_FONT);
			g2d.drawImage(srcImg, 0, 0, width, height, null);
			Iterator iter = vOperator.iterator();
			while (iter.hasNext()) {
				// An operator whose draw is null is skipped without changing the composite.
				ImageComposeOperator op = (ImageComposeOperator) iter.next();
				ImageDraw draw = op.getDraw();
				if (draw == null)
					continue;
				// rule 0: draw with Src composite
				if (op.getRule() == 0) {
					g2d.setComposite(AlphaComposite.Src);
					draw.draw(g2d, 0, 0, 1, DEFAULT_PAINT, DEFAULT_STROKE,
							DEFAULT_FONT);
					continue;
				}
				// The composite is set afresh for every operator, so one operator's rule and alpha
				// never carry over to the next. AlphaComposite.getInstance throws
				// IllegalArgumentException for an unknown rule or an alpha outside 0.0 to 1.0.
				g2d.setComposite(AlphaComposite.getInstance(op.getRule(), op
						.getAlpha()));
				draw.draw(g2d, 0, 0, 1, DEFAULT_PAINT, DEFAULT_STROKE,
						DEFAULT_FONT);
			}
		} finally {
			g2d.dispose();
		}
		ImageIO.write(bi, getFormatName(), os);
	}

	/**
	 * Manual demo: it deserialises a sign file, wraps each drawable stored under key 0 of its
	 * point table as an operator, and composes them over a sample image into a file.
	 */
	public static void main(String[] args) {
		String signFileName = "D:\\markpic\\pic\\test.sign";
		ImageSignData signData = new ImageSignData();
		try {
			byte[] data = FileNetTransfer.loadFromFile(signFileName);
			signData.deserialize(data);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		ImageCompose ic = new ImageCompose("D:\\markpic\\pic\\11.jpg");
		try {
			Integer key = new Integer(0);
			Hashtable ht = signData.getHtPoint();
			if (ht != null && ht.containsKey(key)) {
				Collection v = (Collection) ht.get(key);
				System.out.println("点数：" + v.size());
				Iterator iter0 = v.iterator();
				while (iter0.hasNext()) {
					ic.addOperator(new ImageComposeOperator((ImageDraw) iter0.next()));
				}
				
			}
			ic.compose(new FileOutputStream("D:\\c1.jpg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
