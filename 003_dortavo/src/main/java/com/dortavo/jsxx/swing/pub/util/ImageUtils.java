/*
 * Converts AWT images to BufferedImage and makes smoothly scaled copies of icons.
 */
package com.dortavo.jsxx.swing.pub.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * 图片转换.
 */
public class ImageUtils {

    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // 确保图片已载入,以取得宽高.
        image = new ImageIcon(image).getImage();
        // getWidth and getHeight return -1 while the size is unknown. Clamping to 1 keeps the
        // BufferedImage constructor from rejecting the size, giving a 1x1 image in that case.
        int w = Math.max(1, image.getWidth(null));
        int h = Math.max(1, image.getHeight(null));
        // ARGB keeps any transparency of the source image.
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bi;
    }

    public static ImageIcon resizeImageIcon(ImageIcon icon, int w, int h) {
        // getScaledInstance produces its pixels lazily; wrapping the result in ImageIcon waits for
        // them to load.
        return new ImageIcon(icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
    }
}
