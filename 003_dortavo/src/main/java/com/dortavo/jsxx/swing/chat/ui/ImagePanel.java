/*
 * Keeps the source image plus printImage, a copy scaled with imgscalr to fit the preferred size
 * while keeping the aspect ratio. printImage is rebuilt whenever the image or the preferred size
 * changes, and painting just fills the background and draws printImage centered in the current
 * size. The panel takes focus on a mouse press so key listeners on it receive keys.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Asserts;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import org.imgscalr.Scalr;

/**
 * A panel that paints one image centered within the panel. The image is downscaled to fit its preferred
 * size when needed.
 */
public class ImagePanel extends JPanel {
    
    private BufferedImage image;
    private BufferedImage printImage;//用于绘制的图片

    public ImagePanel() {
        Asserts.warnIfNotEDT();
        initComponents();
        init();
    }

    /**
     * initComponents has already set a 1x1 preferred size, so this first scaling fits that until a
     * caller sets a real preferred size, as ImageDisplayDialog does.
     */
    public ImagePanel(BufferedImage image) {
        this();
        Asserts.warnIfNotEDT();
        this.image = image;
        if (image != null) {
            resetPrintImage();
        }
    }

    private void init() {
        Asserts.warnIfNotEDT();
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocus();
                requestFocusInWindow();
            }

        });
    }

    @Override
    public void paintComponents(Graphics g) {
        paintImage(g);
    }

    /**
     * This overrides paint itself, so children and borders are not drawn. Only the background and
     * the image are painted.
     */
    @Override
    public void paint(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        paintImage(g);
    }

    private void paintImage(Graphics g) {
        Asserts.warnIfNotEDT();
        if (printImage != null) {
            Dimension pfs = getSize();
            int iWidth = printImage.getWidth();
            int iHeight = printImage.getHeight();
            // The image is centered in the actual size. With a size of 400x300 and a 200x100
            // image, it is drawn at (100,100).
            g.drawImage(printImage, (pfs.width - iWidth) / 2, (pfs.height - iHeight) / 2, iWidth, iHeight, this);
        }
    }
    
    public BufferedImage getImage() {
        return image;
    }

    @Override
    public void setPreferredSize(Dimension preferredSize) {
        Asserts.warnIfNotEDT();
        super.setPreferredSize(preferredSize);
        resetPrintImage();
    }        

    public void setImage(BufferedImage image) {
        Asserts.warnIfNotEDT();
        this.image = image;
        resetPrintImage();
    }

    private void resetPrintImage() {
        Asserts.warnIfNotEDT();
        if (image != null) {
            Dimension dim = computePreferredImageSize(getPreferredSize(), image);
            // An image that already has the target size is drawn as is, with no resize.
            if (image.getWidth() == dim.width && image.getHeight() == dim.height) {
                printImage = image;
            } else {
                printImage = Scalr.resize(image, dim.width, dim.height);
            }
            repaint();
        }
    }

    /**
     * Fits the image into max keeping its aspect ratio and never enlarges it; integer division
     * truncates. E.g. with max 400x300, an 800x400 image exceeds both, 300*800 > 400*400, so width
     * binds and gives 400x200; a 200x600 image fits in width, so height binds and gives 100x300.
     */
    public static Dimension computePreferredImageSize(Dimension max, Image image) {
        Asserts.warnIfNotEDT();
        int iw = image.getWidth(null);
        int ih = image.getHeight(null);

        int w;
        int h;

        if (iw <= max.width && ih <= max.height) {
            w = iw;
            h = ih;
        } else if (iw <= max.width) {
            h = max.height;
            w = iw * h / ih;
        } else if (ih <= max.height) {
            w = max.width;
            h = w * ih / iw;
        } else {            
            // Compares aspect ratios without division: true when the image is relatively wider
            // than max, so width is the limit.
            if (max.height * iw > max.width * ih) {
                w = max.width;
                h = w * ih / iw;
            } else {
                h = max.height;
                w = h * iw / ih;
            }
        }        
        return new Dimension(w, h);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Runs through the overridden setPreferredSize while image is still null, so nothing is
        // scaled; this explicit size wins over the layout's 400x300 gaps in getPreferredSize.
        setPreferredSize(new Dimension(1, 1));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }
}
