/*
 * Shows a frozen screenshot in an undecorated, always-on-top frame the size of the image and lets
 * the user drag a rectangle with the left button. When the button is released over a non-empty
 * area, a menu pops up. Its items copy that area out of the screenshot, close the frame and then
 * call one Callback method. Any other mouse button, Esc or the cancel item closes the frame and
 * calls closed. capture is the entry point: it takes the screenshot with Robot and shows the
 * frame.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.util.ClipboardUtils;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * 截屏:全屏显示当前屏幕,拖动选出区域,松开后在菜单中选择完成(编辑)、发送、复制或取消;
 * Esc或右键取消.
 */
public class ScreenCaptureFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    public interface Callback {
        /** 选好区域,交给编辑. */
        void finish(BufferedImage image);

        /** 选好区域,直接发送. */
        void send(BufferedImage image);

        /** 取消截屏. */
        void closed();

        /** 区域已复制到剪贴板. */
        void copied();
    }

    private final BufferedImage screen;
    private final Callback callback;
    /**
     * x0 and y0 are the press point and x1 and y1 the latest drag point, in panel coordinates. The
     * two corners may come in any order and may lie outside the image.
     */
    private int x0, y0, x1, y1;
    /**
     * True only between a left-button press and its release.
     */
    private boolean selecting;

    private ScreenCaptureFrame(BufferedImage screen, Callback callback) {
        this.screen = screen;
        this.callback = callback;
        setUndecorated(true);
        setAlwaysOnTop(true);
        setBounds(0, 0, screen.getWidth(), screen.getHeight());
        final JPanel pa = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                g.drawImage(screen, 0, 0, null);
                // The whole screenshot is dimmed with black at alpha 80. The selected part is then
                // drawn again without dimming, with a 1-pixel blue outline that the width-1 and
                // height-1 keep inside it.
                g.setColor(new Color(0, 0, 0, 80));
                g.fillRect(0, 0, getWidth(), getHeight());
                Rectangle r = getSelection();
                if (r.width > 0 && r.height > 0) {
                    g.drawImage(screen.getSubimage(r.x, r.y, r.width, r.height), r.x, r.y, null);
                    Graphics2D g2 = (Graphics2D) g;
                    g2.setColor(new Color(0, 174, 255));
                    g2.setStroke(new BasicStroke(1f));
                    g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);
                }
            }
        };
        pa.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        setContentPane(pa);
        MouseAdapter ma = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Any button other than the left one ends the capture at once.
                if (e.getButton() != MouseEvent.BUTTON1) {
                    cancel();
                    return;
                }
                // Both corners start at the press point, so the selection stays empty until the
                // mouse moves.
                x0 = x1 = e.getX();
                y0 = y1 = e.getY();
                selecting = true;
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (selecting) {
                    x1 = e.getX();
                    y1 = e.getY();
                    pa.repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!selecting) {
                    return;
                }
                selecting = false;
                Rectangle r = getSelection();
                // A click without a drag gives a zero-size selection and no menu, and the frame
                // stays open for another try.
                if (r.width > 0 && r.height > 0) {
                    showMenu(pa, e.getX(), e.getY());
                }
            }
        };
        pa.addMouseListener(ma);
        pa.addMouseMotionListener(ma);
        // Esc is caught by the frame's own key listener, which relies on the focus requested in
        // capture.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                }
            }
        });
    }

    private Rectangle getSelection() {
        // The corners are sorted and clamped to the screenshot so that getSubimage always gets an
        // area inside the image. Example: a press at x 300 dragged to -20 gives x 0 and width 300,
        // and a drag lying entirely off one side gives width 0.
        int x = Math.max(0, Math.min(x0, x1));
        int y = Math.max(0, Math.min(y0, y1));
        int w = Math.min(screen.getWidth(), Math.max(x0, x1)) - x;
        int h = Math.min(screen.getHeight(), Math.max(y0, y1)) - y;
        return new Rectangle(x, y, Math.max(0, w), Math.max(0, h));
    }

    private BufferedImage selectedImage() {
        Rectangle r = getSelection();
        // Drawing into a new RGB image gives a copy that does not share the screenshot's raster.
        // BufferedImage rejects a zero size, and this method is reached only from the menu, which
        // is shown only for a non-empty selection.
        BufferedImage img = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.drawImage(screen.getSubimage(r.x, r.y, r.width, r.height), 0, 0, null);
        g.dispose();
        return img;
    }

    private void showMenu(JPanel pa, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem itFinish = new JMenuItem("完成");
        itFinish.addActionListener(e -> {
            // Each menu action takes the image before dispose and calls the callback last, after
            // the frame is gone.
            BufferedImage img = selectedImage();
            dispose();
            callback.finish(img);
        });
        JMenuItem itSend = new JMenuItem("发送");
        itSend.addActionListener(e -> {
            BufferedImage img = selectedImage();
            dispose();
            callback.send(img);
        });
        JMenuItem itCopy = new JMenuItem("复制");
        itCopy.addActionListener(e -> {
            ClipboardUtils.copyImage(selectedImage());
            dispose();
            callback.copied();
        });
        JMenuItem itCancel = new JMenuItem("取消");
        itCancel.addActionListener(e -> cancel());
        menu.add(itFinish);
        menu.add(itSend);
        menu.add(itCopy);
        menu.add(itCancel);
        menu.show(pa, x, y);
    }

    private void cancel() {
        dispose();
        callback.closed();
    }

    /**
     * 截取整个屏幕并显示选区窗口.
     */
    public static void capture(Callback callback) throws AWTException {
        // The area is the default toolkit's screen size, starting at 0,0. Robot throws
        // AWTException where screen capture is not supported.
        Rectangle r = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        BufferedImage screen = new Robot().createScreenCapture(r);
        ScreenCaptureFrame f = new ScreenCaptureFrame(screen, callback);
        f.setVisible(true);
        // Focus is requested so that the frame receives the Esc key.
        f.requestFocus();
    }
}
