/*
 * Shows the panel alone in a new centred frame, sized or packed, and lets callers attach window
 * listeners or close it.
 */
package com.dortavo.swing;

import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MyFramePanel extends JPanel{
    JFrame frame;
    public void showFrame(String title){
        showFrame(title, -1, -1);
    }

    public void showFrame(String title, int width, int height){
        JFrame frame = new JFrame(title);
        this.frame = frame;
        frame.getContentPane().add(this, null);
        if(width != -1 && height != -1){
            frame.setSize(width, height);
        }else{
            frame.pack();
        }
        // The init hook runs after the frame is sized or packed and before it becomes visible.
        init();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Listeners given before showFrame has created the frame are dropped.
     */
    public void addWindowListener(WindowListener lsnr){
        if(frame != null){
            frame.addWindowListener(lsnr);
        }
    }

    public void close(){
        if(frame != null){
            frame.dispose();
        }
    }
    
    public void init(){
    	
    }
    
}
