/*
 * Extends JasperViewer with a fixed window title and an optional icon, and can show its content
 * either inside a dialog attached to a parent component or as this frame. Every constructor passes
 * its arguments to JasperViewer and then runs myInit.
 */
package com.dortavo.jasper;

import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.ResUtils;

import java.awt.Component;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

public class MyJasperViewer extends JasperViewer {

	public MyJasperViewer(String sourceFile, boolean isXMLFile)
			throws JRException {
		super(sourceFile, isXMLFile);
		myInit();
	}

	public MyJasperViewer(InputStream is, boolean isXMLFile)
			throws JRException {
		super(is, isXMLFile);
		myInit();
	}

	public MyJasperViewer(JasperPrint jasperPrint) {
		super(jasperPrint);
		myInit();
	}

	public MyJasperViewer(String sourceFile,boolean isXMLFile,boolean isExitOnClose)
		throws JRException
	{
		super(sourceFile,isXMLFile,isExitOnClose);
		myInit();
		
	}

	public MyJasperViewer(InputStream is,boolean isXMLFile,boolean isExitOnClose)
		throws JRException
	{
		super(is,isXMLFile,isExitOnClose);
		myInit();
	}

	public MyJasperViewer(JasperPrint jasperPrint,boolean isExitOnClose)
	{
		super(jasperPrint,isExitOnClose);
		myInit();
	}

	public void showDialog(Component parent) {
		showDialog(parent, null, -1, -1);
	}

	/**
	 * A null title and non-positive sizes fall back to defaults, 960 by 680 points for the size.
	 */
	public void showDialog(Component parent, String title, int width, int height) {
		if (title == null) {
			title = "报表预览窗口";
		}
		if (width <= 0) {
			width = 960;
		}
		if (height <= 0) {
			height = 680;
		}

		// a single panel as content is shown in a dialog instead of this frame
		Component[] comps = this.getContentPane().getComponents();
		if (comps.length == 1 && (comps[0] instanceof JPanel)) {
			TSwingUtil.showDialog(parent, (JPanel) comps[0], title, width, height,false,true);
		} else {
			this.setSize(width, height);
			this.setTitle(title);
			this.setVisible(true);
		}
	}

	/**
	 * Runs after the superclass constructor; the icon is set only when the resource is found.
	 */
	private void myInit() {
		this.setTitle("报表打印窗口");
		ImageIcon imageIcon = ResUtils.getImageIcon("logo.gif");
		if (imageIcon != null) {
			this.setIconImage(imageIcon.getImage());
		}
	}
}
