// Stand-in for com.borland.dbswing.DBExceptionHandler (Borland dbSwing): reports a data set error to the user.
package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class DBExceptionHandler {
	/**
	 * Headless runs print the stack trace instead of showing a dialog.
	 */
	public static void handleException(DataSet dataSet, Exception ex) {
		if (GraphicsEnvironment.isHeadless())
			ex.printStackTrace();
		else
			JOptionPane.showMessageDialog(null, String.valueOf(ex.getMessage()), "DataSet", JOptionPane.ERROR_MESSAGE);
	}
}
