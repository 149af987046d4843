package com.dortavo.swing;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Pages loaded with captions (setImage(Collection)) print and export whole; loaded with auto-fit before the panel
 * is in a container, they keep their own size (in both copies of the panel).
 */
public class ImageViewPanelTest {
	@Test
	public void captionAfterWideImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		ArrayList pages = new ArrayList();
		pages.add(png.toByteArray());
		pages.add("第二页");
		ImageViewPanel panel = new ImageViewPanel();
		panel.setImage(pages);

		assertEquals(1, panel.getPageNum(new PageFormat()));
		assertEquals(600, panel.getImage(BufferedImage.TYPE_INT_RGB).getWidth());
	}

	@Test
	public void autoFitWithoutParent() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		ArrayList pages = new ArrayList();
		pages.add(png.toByteArray());
		ImageViewPanel panel = new ImageViewPanel();
		panel.setImage(pages, true);
		com.dortavo.swing.image.ImageViewPanel copy = new com.dortavo.swing.image.ImageViewPanel();
		copy.setImage(pages, true);

		assertEquals(new Dimension(600, 300), panel.getPreferredSize());
		assertEquals(new Dimension(600, 300), copy.getPreferredSize());
	}
}
