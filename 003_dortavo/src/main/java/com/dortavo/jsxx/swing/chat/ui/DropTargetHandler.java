/*
 * Accepts drags that carry a Java file list or an image. On drop it passes each supported payload
 * to the DndListener given at construction. The listener may be null, in which case drops are
 * still accepted and completed but nothing is delivered.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Asserts;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

/**
 *
 * 拖拽处理
 *
 */
public class DropTargetHandler implements DropTargetListener {

    private final DndListener dndListener;

    public DropTargetHandler(DndListener dndListener) {
        this.dndListener = dndListener;
    }

    /**
     * Called on both enter and over, so the accept or reject decision is refreshed as the pointer
     * moves; a drag offering neither flavor is rejected.
     */
    protected void processDrag(DropTargetDragEvent dtde) {
        Asserts.warnIfNotEDT();
        if (!dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                && !dtde.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            dtde.rejectDrag();
        } else {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
        }
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        processDrag(dtde);
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        processDrag(dtde);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        Transferable transferable = dtde.getTransferable();

        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                || dtde.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            // Always accepted as a copy, whatever action the drag source offers.
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
            // Every flavor the transfer offers is walked in its listed order, so a transfer that
            // offers both a file list and an image reaches both onFiles and onImage.
            DataFlavor[] fvrs = dtde.getCurrentDataFlavors();
            try {
                for (DataFlavor fvr : fvrs) {
                    if (DataFlavor.javaFileListFlavor.equals(fvr)) {
                        List data = (List) transferable.getTransferData(fvr);
                        // An empty file list, like a null image, is neither delivered nor marked
                        // complete.
                        if (data != null && !data.isEmpty()) {
                            if (dndListener != null) {
                                dndListener.onFiles(data);
                            }
                            dtde.dropComplete(true);
                        }
                    } else if (DataFlavor.imageFlavor.equals(fvr)) {
                        Image data = (Image) transferable.getTransferData(fvr);
                        if (data != null) {
                            if (dndListener != null) {
                                dndListener.onImage(data);
                            }
                            dtde.dropComplete(true);
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure while reading the transfer data, including a failed cast, is only
                // printed.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }
}
