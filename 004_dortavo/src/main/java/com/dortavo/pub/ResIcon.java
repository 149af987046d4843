/*
 * Holds application icons in static fields that initIcon fills from GIF files under images/. With
 * isUseWebStart true, the files are looked up on the class path through this class's loader;
 * otherwise they are read as paths relative to the working directory. Callers must run initIcon
 * before reading the fields, which are null until then. It assigns every field except iconLogo2.
 */
package com.dortavo.pub;

import javax.swing.ImageIcon;

public class ResIcon {
	public static ImageIcon iconPrint;
	public static ImageIcon iconPreview;
	public static ImageIcon iconPrintSetup;
	public static ImageIcon iconExport;
	public static ImageIcon iconQuery;
	public static ImageIcon iconExit;
	public static ImageIcon iconLogo;
	public static ImageIcon iconLogo2;
	public static ImageIcon iconRefresh;
	public static ImageIcon iconAdd;
	public static ImageIcon iconUpdate;
	public static ImageIcon iconDelete;
	public static ImageIcon iconMoveToLeft;
	public static ImageIcon iconMoveToRight;
	public static ImageIcon iconMoveAllToLeft;
	public static ImageIcon iconMoveAllToRight;
	public static ImageIcon iconView;
	public static ImageIcon iconBanner;
	public static ImageIcon iconImport;
	public static ImageIcon iconSave;
	public static ImageIcon iconCancel;
	public static ImageIcon iconLogin;

	public static void initIcon(boolean isUseWebStart)
	{
		// The instance only serves to reach the class loader.
		ResIcon res = new ResIcon();
		try
		{
			if (isUseWebStart)
			{
				ClassLoader cl=res.getClass().getClassLoader();
				// getResource returns null for a missing entry, and ImageIcon then throws. The
				// catch ends loading at that point, so icons after the missing one stay unset
				// while earlier ones keep their images.
				iconPrint = new ImageIcon(cl.getResource("images/print.gif"));
				iconPreview = new ImageIcon(cl.getResource("images/preview.gif"));
				iconPrintSetup = new ImageIcon(cl.getResource("images/printsetup.gif"));
				iconExport = new ImageIcon(cl.getResource("images/export.gif"));
				iconQuery = new ImageIcon(cl.getResource("images/query.gif"));
				iconExit = new ImageIcon(cl.getResource("images/exit.gif"));
				iconLogo = new ImageIcon(cl.getResource("images/logo.gif"));
				iconRefresh = new ImageIcon(cl.getResource("images/refresh.gif"));
				iconAdd = new ImageIcon(cl.getResource("images/add.gif"));
				iconUpdate = new ImageIcon(cl.getResource("images/update.gif"));
				iconDelete = new ImageIcon(cl.getResource("images/delete.gif"));
				iconMoveToLeft = new ImageIcon(cl.getResource("images/move_to_left.gif"));
				iconMoveToRight = new ImageIcon(cl.getResource("images/move_to_right.gif"));
				iconMoveAllToLeft = new ImageIcon(cl.getResource("images/move_all_to_left.gif"));
				iconMoveAllToRight = new ImageIcon(cl.getResource("images/move_all_to_right.gif"));
				iconView = new ImageIcon(cl.getResource("images/view.gif"));
				iconBanner = new ImageIcon(cl.getResource("images/banner.gif"));				iconImport = new ImageIcon(cl.getResource("images/import.gif"));
				iconSave = new ImageIcon(cl.getResource("images/save.gif"));
				iconCancel = new ImageIcon(cl.getResource("images/cancel.gif"));
				iconLogin = new ImageIcon(cl.getResource("images/login.gif"));
			}
			else
			{
				// A file path that does not exist does not throw here; the icon is simply built
				// with no image, so the remaining icons still load.
				iconPrint = new ImageIcon("images/print.gif");
				iconPreview = new ImageIcon("images/preview.gif");
				iconPrintSetup = new ImageIcon("images/printsetup.gif");
				iconExport = new ImageIcon("images/export.gif");
				iconQuery = new ImageIcon("images/query.gif");
				iconExit = new ImageIcon("images/exit.gif");
				iconLogo = new ImageIcon("images/logo.gif");
				iconRefresh = new ImageIcon("images/refresh.gif");
				iconAdd = new ImageIcon("images/add.gif");
				iconUpdate = new ImageIcon("images/update.gif");
				iconDelete = new ImageIcon("images/delete.gif");
				iconMoveToLeft = new ImageIcon("images/move_to_left.gif");
				iconMoveToRight = new ImageIcon("images/move_to_right.gif");
				iconMoveAllToLeft = new ImageIcon("images/move_all_to_left.gif");
				iconMoveAllToRight = new ImageIcon("images/move_all_to_right.gif");
				iconView = new ImageIcon("images/view.gif");
				iconBanner = new ImageIcon("images/banner.gif");				iconImport = new ImageIcon("images/import.gif");
				iconSave = new ImageIcon("images/save.gif");
				iconCancel = new ImageIcon("images/cancel.gif");
				iconLogin = new ImageIcon("images/login.gif");
			}
		}
		catch (Exception e)
		{
			// Failures are only printed and initIcon returns normally, so callers cannot tell
			// which icons loaded.
			e.printStackTrace();
		}
	}
}
