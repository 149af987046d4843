package com.dortavo.pub;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class MyDateTime
{

	/**
	 * Converts the date field to its input form when entering the date field.
	 */
	public static int enterDateField(Component parent, JTextField ed)
	{
		// Returns 1 for blank, -1 for invalid (the field is cleared) and 0 for converted.
		String dd = ed.getText();
		if (dd.trim().equals(""))
			return 1;
		String datestr = com.dortavo.pub.DateColFormat.unformatDate(dd);
		if (datestr == null)
		{
			ed.setText("");
			if (parent != null)
				JOptionPane
						.showMessageDialog(parent, "输入的日期" + dd + "格式错误，如2003-01-01输入格式应为：030101");
			return -1;
		}
		ed.setText(datestr);
		return 0;
	}

	/**
	 * Checking the date field is valid when on exit the date field.
	 */
	public static int exitDateField(Component parent, JTextField ed)
	{
		String dd = ed.getText();
		if (dd.trim().equals(""))
			return 1;
		// Same return codes as enterDateField; on failure focus is also sent back to the field.
		String datestr = com.dortavo.pub.DateColFormat.formatDate(dd);
		if (datestr == null)
		{
			ed.setText("");
			if (parent != null)
				JOptionPane
						.showMessageDialog(parent, "输入的日期" + dd + "格式错误，如2003-01-01输入格式应为：030101");
			ed.requestFocus();
			return -1;
		}
		ed.setText(datestr);
		return 0;
	}

	

}
