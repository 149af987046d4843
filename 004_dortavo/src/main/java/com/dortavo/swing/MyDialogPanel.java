/*
 * Hosts a panel in a dialog and returns how the user left it. showDialog builds the dialog through
 * makeDialog, keeps it in the dialog field, runs the initDialog and initFocus hooks, applies any
 * icon from getAppIcon and shows it. For a modal dialog setVisible blocks until ok, cancel or
 * close disposes the window, and then retValue is returned. makeDialog can also wrap any panel on
 * its own.
 */
package com.dortavo.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MyDialogPanel extends JPanel {
	protected JDialog dialog;
	/**
	 * Starts as CANCEL_OPTION and is changed only by ok, cancel, setOk and setCancel; showDialog
	 * does not reset it between showings.
	 */
	protected int retValue = JOptionPane.CANCEL_OPTION;
	protected boolean isModal = true;
	
	protected Image getAppIcon(){
		return null;
	}

	public int showDialog(Component parent, String title) {
		return showDialog(parent, title, -1, -1,
				JOptionPane.CANCEL_OPTION,isModal);
	}

	public int showDialog(Component parent, String title, int width, int height) {
		return showDialog(parent, title, width, height,
				JOptionPane.CANCEL_OPTION,isModal);
	}

	public int showDialog(Component parent, String title, int width,
			int height, int operation) {
		return showDialog(parent, title, width, height, operation,isModal);
	}

	/**
	 * This overload, and the shorter ones that reach it, make the dialog resizable, while the
	 * makeDialog overloads without that flag make it fixed.
	 */
	public int showDialog(Component parent, String title, int width,
			int height, int operation, boolean isModal) {
		return showDialog(parent, title, width, height, operation, true, isModal);
	}
    public int showDialog(Component parent, String title, int width,
            int height, boolean isResizable, boolean isModal){
        return showDialog(parent, title, width, height, JOptionPane.CANCEL_OPTION, isResizable, isModal);
    }

	public int showDialog(Component parent, String title, int width,
			int height, int operation, boolean isResizable,boolean isModal) {
		JDialog newDialog = makeDialog(parent, title, this, width,height, operation,isResizable, isModal);
		dialog = newDialog;
		initDialog(newDialog);
		initFocus();
		Image icon = getAppIcon();
		if(icon!=null){
			newDialog.setIconImage(icon);
		}
		newDialog.setVisible(true);
		// A modal setVisible returns only once the window is hidden or disposed, so ok or cancel
		// has usually run by now; a non-modal dialog returns the current retValue at once.
		if(isModal){
			newDialog.dispose();
		}
		return retValue;
	}

	public static JDialog makeDialog(Component parent, String title,
			JPanel panel, int width, int height,boolean isModal) {
		return makeDialog(parent, title, panel, width, height,
				JOptionPane.CANCEL_OPTION, false,isModal);
	}

	public static JDialog makeDialog(Component parent, String title,
			JPanel panel, int width, int height) {
		return makeDialog(parent, title, panel, width, height,
				JOptionPane.CANCEL_OPTION, false,true);
	}

	public static JDialog makeDialog(Component parent, String title,
			JPanel panel, int width, int height, int operation) {
		return makeDialog(parent, title, panel, width, height, operation, false,true);
	}

	public static JDialog makeDialog(Component parent, String title,
			JPanel panel, int width, int height, int operation, boolean isResizable,boolean isModal) {
		// createDialog supplies the dialog, then its option-pane content is removed so the given
		// panel alone fills the centre.
		JOptionPane jop = new JOptionPane();
		JDialog dialog = jop.createDialog(parent, title);
        dialog.getContentPane().removeAll();
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.setResizable(isResizable);
        dialog.setModal(isModal);
        // The default JOptionPane.CANCEL_OPTION equals WindowConstants.DISPOSE_ON_CLOSE, so
        // closing the window disposes it and leaves retValue unchanged.
        dialog.setDefaultCloseOperation(operation);
        // A -1 in either size packs the dialog to the panel's preferred size instead.
        if(width != -1 && height != -1){
            dialog.setSize(width, height);
        }else{
            dialog.pack();
        }
        dialog.setLocationRelativeTo(parent);
		return dialog;
	}

    public static JDialog makeDialog(Component parent, String title, JPanel panel, int width, int height, int operation, boolean isModal){
        return makeDialog(parent, title, panel, width, height, operation, false, isModal);
    }

	public void close(){
		if(dialog!=null){
			dialog.dispose();
		}
	}
	public void ok(){
		retValue = JOptionPane.OK_OPTION;
		close();
	}
	public void cancel(){
		retValue = JOptionPane.CANCEL_OPTION;
		close();
	}
	public void setOk(){
		retValue = JOptionPane.OK_OPTION;
	}
	public void setCancel(){
		retValue = JOptionPane.CANCEL_OPTION;
	}
	public void initFocus(){}
	public void initDialog(JDialog dialog){}
}
