/*
 * Receives pasted input, either as a list of files or as one image.
 */
package com.dortavo.jsxx.swing.chat.ui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

public interface InputListener {
    
    public void onPasteFiles(List<File> fileList);
    public void onPasteImage(BufferedImage image);
    
    
}
