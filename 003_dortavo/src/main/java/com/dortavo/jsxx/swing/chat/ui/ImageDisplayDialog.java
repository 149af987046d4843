/*
 * Shows one image in an undecorated, always-on-top dialog, sized to the image scaled down to fit
 * the screen and centered on it. Sizing uses ImagePanel.computePreferredImageSize, and setting the
 * panel's preferred size makes the panel rescale its image. A click on the image or Escape hides
 * the dialog without disposing it, so it can be shown again.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Asserts;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;

public class ImageDisplayDialog extends JDialog {

    private ImagePanel imagePanel;

    /**
     * Default minimum is 500x400; a smaller image is drawn centered inside that area.
     */
    public ImageDisplayDialog(Frame owner,BufferedImage image) {
        this(owner, image, new Dimension(500, 400));
        Asserts.warnIfNotEDT();
    }

    public ImageDisplayDialog(Frame owner, BufferedImage image, Dimension minSize) {
        super(owner);
        Asserts.warnIfNotEDT();
        setMinimumSize(minSize);
        setUndecorated(true);
        setAlwaysOnTop(true);
        setLayout(new BorderLayout());

        imagePanel = new ImagePanel(image);
        add(imagePanel, BorderLayout.CENTER);

        // The image may fill the screen minus the insets, e.g. a 3000x2000 image on a 1920x1080
        // screen with zero insets becomes 1620x1080.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Insets insets = getInsets();
        int wPadding = insets.left + insets.right;
        int hPadding = insets.top + insets.bottom;
        Dimension max = new Dimension(screenSize.width - wPadding, screenSize.height - hPadding);
        imagePanel.setMaximumSize(max);
        Dimension imagePfs = ImagePanel.computePreferredImageSize(max, image);
        imagePanel.setPreferredSize(imagePfs);
        setSize(imagePfs.width + wPadding, imagePfs.height + hPadding);

        centerOnScreen();
        imagePanel.addMouseListener(createClickCloseListener());
        // Escape is caught on both the dialog and the focusable image panel, since key events go
        // to whichever holds focus.
        addKeyListener(createEscListener());
        imagePanel.addKeyListener(createEscListener());
    }

    private void centerOnScreen() {
        Asserts.warnIfNotEDT();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Halves the leftover space, e.g. a 1920x1080 screen and an 800x600 dialog give (560,
        // 240).
        int x = (screenSize.width - getWidth()) / 2;
        int y = (screenSize.height - getHeight()) / 2;
        setLocation(x, y);
    }

    private MouseAdapter createClickCloseListener() {
        MouseAdapter clickColseLstr = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                setVisible(false);
            }
        };
        return clickColseLstr;
    }

    private KeyAdapter createEscListener() {
        return new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    setVisible(false);
                }
            }
        };
    }

    public Image getImage() {        
        return imagePanel.getImage();
    }

    /**
     * The panel rescales to its current preferred size; the dialog keeps its size and position.
     */
    public void setImage(BufferedImage image) {
        imagePanel.setImage(image);
    }
}
