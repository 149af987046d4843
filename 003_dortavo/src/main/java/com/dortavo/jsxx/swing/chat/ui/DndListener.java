/*
 * Receives the file list or the image that DropTargetHandler takes from a drop.
 */
package com.dortavo.jsxx.swing.chat.ui;

import java.awt.Image;
import java.io.File;
import java.util.List;

/**
 * 拖拽文件的listener
 *
 */
public interface DndListener {

    public void onFiles(List<File> files);

    public void onImage(Image image);
}
