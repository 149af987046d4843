/*
 * Puts text, an image or a single file on the system clipboard. Text uses StringSelection. Images
 * and files are wrapped in a small Transferable that offers exactly one data flavor.
 */
package com.dortavo.jsxx.swing.pub.util;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 复制文字、图片、文件到系统剪贴板.
 */
public class ClipboardUtils {

    public static void copyText(String text) {
        // A null owner means no callback is made when another program takes over the clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    public static void copyImage(final BufferedImage image) {
        set(new Single(DataFlavor.imageFlavor, image));
    }

    public static void copyFile(File file) {
        // javaFileListFlavor data must be a List of File, so the single file goes in a one-element
        // list.
        List<File> files = Collections.singletonList(file);
        set(new Single(DataFlavor.javaFileListFlavor, files));
    }

    private static void set(Transferable t) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
    }

    /**
     * Offers one flavor. It returns the stored object itself and throws for any other flavor.
     */
    private static class Single implements Transferable {
        private final DataFlavor flavor;
        private final Object data;

        Single(DataFlavor flavor, Object data) {
            this.flavor = flavor;
            this.data = data;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{flavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor f) {
            return flavor.equals(f);
        }

        @Override
        public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
            if (!flavor.equals(f)) {
                throw new UnsupportedFlavorException(f);
            }
            return data;
        }
    }
}
