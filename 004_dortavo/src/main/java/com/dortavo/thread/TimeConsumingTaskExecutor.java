/*
 * Runs a subclass's execute() on a background SwingWorker while a modal, undecorated progress
 * dialog blocks input to the parent's window, then hands back the worker's result. start() builds
 * the worker, and showDialog() creates the dialog, starts the worker and shows the dialog. The
 * worker's finished() callback calls closeDialog(), which sets the shared finished flag and
 * disposes the dialog. While execute() runs, it may call setMaximum and setValue to turn the
 * indeterminate bar into a counted one.
 */
package com.dortavo.thread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class TimeConsumingTaskExecutor  {
    private Component parent;
    private JDialog dialog;
    private JProgressBar pbar;
    /**
     * Set by closeDialog and checked in showDialog, so no dialog is built once the task has ended.
     */
    private boolean finished = false;
    private String message = "处理中,请稍候......                            ";   
    /**
     * Its return value, or any Throwable it throws, becomes start()'s result.
     */
    public abstract Object execute();
    public TimeConsumingTaskExecutor(Component parent,String message){
        this.parent = parent;
        if(message != null)
            this.message = message;
    }
    public TimeConsumingTaskExecutor(Component parent){
    	this(parent,null);
    }
    /**
     * Switches the bar to determinate mode with range up to max and resets it to 0. It does
     * nothing while no bar exists, as when the parent has no Frame or Dialog window.
     */
    public void setMaximum(int max){
    	if(pbar != null){
    		pbar.setIndeterminate(false);
    		pbar.setMaximum(max);
    		pbar.setValue(0);
    	}    	
    }
    public void setValue(int value){
    	if(pbar != null)
    		pbar.setValue(value);
    }
    /**
     * Only dialogs built after this call show the new text, because the label reads the message
     * once.
     */
    public void setMessage(String msg){
        this.message = msg;
    }

    /**
     * The owner is the parent's ancestor window, or the parent itself when it is a Window. Only a
     * Frame or Dialog owner gets a modal dialog.
     */
    private synchronized void showDialog(SwingWorker work) {
    	if(!finished){
    		Window window =  parent == null ? null : SwingUtilities.getWindowAncestor(parent);
    		if(window == null && parent instanceof Window)
    			window = (Window)parent;
    		if(window instanceof Frame)
    			dialog = new JDialog((Frame) window, true);
    		else if(window instanceof Dialog)
    			dialog = new JDialog((Dialog) window, true);
    		else{
    			// With no usable owner the task runs without a dialog, and pbar stays null.
    			work.start();
    			return ;
    		}
    		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    		dialog.setResizable(false);
    		dialog.setUndecorated(true);
    		// When the look-and-feel draws dialog decorations, the root pane is given the plain
    		// dialog style.
    		if (JDialog.isDefaultLookAndFeelDecorated()) {
    			boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
    			if (supportsWindowDecorations) {
    				dialog.setUndecorated(true);
    				dialog.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
    			}
    		}
            final JLabel msg = new JLabel(message,JLabel.CENTER);
            msg.setForeground(new Color(0,80,0));	        
            pbar = new JProgressBar();
            // The 0–200 range matters only after setMaximum turns off indeterminate mode.
            pbar.setIndeterminate(true);
            pbar.setMaximum(200);
            pbar.setMinimum(0);
        
            pbar.setBorder(BorderFactory.createEtchedBorder());
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEtchedBorder());
            panel.setBackground(new Color(229,255,229));
	        panel.setLayout(new BorderLayout());
	        panel.add(msg, BorderLayout.NORTH);
	        panel.add(new JLabel("  "),BorderLayout.EAST);
	        panel.add(new JLabel("  "),BorderLayout.WEST);
	        panel.add(pbar, BorderLayout.CENTER);
	        panel.add(new JLabel("  "),BorderLayout.SOUTH);
	        panel.setPreferredSize(new Dimension(320,58));
	      
	        dialog.getContentPane().add(panel);	        
	        dialog.pack();	      
	        dialog.setLocationRelativeTo(parent);
	        // The worker must start before setVisible(true), because showing a modal dialog blocks
	        // this call until the dialog is hidden.
	        if(work != null)
	            work.start();        
	        dialog.setVisible(true);   
    	}
    }
    private void closeDialog() {
    	// Set before disposing, so a later showDialog skips building a dialog.
    	finished = true;
    	if(dialog != null){
    		dialog.setVisible(false);
            dialog.dispose();
    	}    	
    }

    /**
     * 启动线程处理指定任务，并同步返回值
     *
     * @return 处理结果
     */
    public Object start() {
        SwingWorker worker = new SwingWorker() {
            // Every Throwable is caught and returned as the result, so a failing task gives
            // start() the Throwable instead of throwing.
            public Object construct() {
            	try{
            		return execute();
            	}catch(Throwable t){
            		t.printStackTrace();
            		return t;
            	}                
            }            

            public void finished() {
                closeDialog();
            }
        };
        // Returns once the modal dialog is closed, or at once when there is no owner window; the
        // result then comes from worker.get().
        showDialog(worker);
        return  worker.get();
    }

}
