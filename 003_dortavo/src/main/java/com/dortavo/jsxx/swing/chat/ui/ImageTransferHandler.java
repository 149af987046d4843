/*
 * Offers the image of a label for copy transfers only. The Transferable is built at export time
 * and keeps the Image it held at that moment.
 */
package com.dortavo.jsxx.swing.chat.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

/**
 * 把标签上的图片作为图片拖出(复制).
 */
public class ImageTransferHandler extends TransferHandler {
    private static final long serialVersionUID = 1L;

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // A component that is not a JLabel, a label with no icon, or an icon that is not an
        // ImageIcon all lead to null, and Swing then starts no transfer.
        Icon icon = c instanceof JLabel ? ((JLabel) c).getIcon() : null;
        if (!(icon instanceof ImageIcon)) {
            return null;
        }
        final Image image = ((ImageIcon) icon).getImage();
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                // Only DataFlavor.imageFlavor is offered. Asking getTransferData for any other
                // flavor throws UnsupportedFlavorException.
                return new DataFlavor[]{DataFlavor.imageFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return image;
            }
        };
    }
}
