/*
 * Paints a vertical scroll bar on the EDT into an off-screen image. The bar uses a ScrollbarUI
 * subclass whose thumb image is solid red, and the test then checks two pixels.
 */
package com.dortavo.jsxx.swing.pub.custom;

import static com.dortavo.jsxx.swing.LocalImClient.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JScrollBar;

import org.junit.Test;

/** 细滚动条 */
public class ScrollbarUITest {

	/** A thumb image given by a subclass is drawn on the thumb, not over the track. */
	@Test
	public void thumbImagePaintsTheThumb() throws Exception {
		BufferedImage shot = onEdt(() -> {
			JScrollBar bar = new JScrollBar(JScrollBar.VERTICAL, 0, 10, 0, 100);
			bar.setUI(new ScrollbarUI() {
				{
					imageThumb = createImage(23, 32, Color.RED);
				}
			});
			bar.setBackground(Color.WHITE);
			bar.setSize(12, 200);
			bar.doLayout();
			BufferedImage img = new BufferedImage(12, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			bar.paint(g);
			g.dispose();
			return img;
		});
		// With value 0 and extent 10 of a range from 0 to 100, the thumb sits at the top. Point
		// (6, 5) falls on it, while (6, 150) lies lower on the white track.
		assertEquals(Color.RED.getRGB(), shot.getRGB(6, 5));
		assertNotEquals(Color.RED.getRGB(), shot.getRGB(6, 150));
	}
}
