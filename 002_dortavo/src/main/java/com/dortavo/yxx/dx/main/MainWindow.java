package com.dortavo.yxx.dx.main;

import com.dortavo.main.ILeftPanel;
import com.dortavo.main.MenuItems;
import com.dortavo.main.TMenuItem;
import com.dortavo.pj.pub.OnExitImpl;
import com.dortavo.pj.pub.Pub;

import java.awt.Dimension;

public class MainWindow extends com.dortavo.pj.server.main.MainWindow
{

    public MainWindow()
    {
        super("翼学习后台管理");
        // The exit handler is stored in Pub and also registered with this window, so both refer to
        // one instance.
        Pub.iOnExit = new OnExitImpl();
        setIOnExit(Pub.iOnExit);
    }

    protected String getAppName()
    {
        return "翼学习后台管理";
    }

    protected String genTitle()
    {
        String title = getAppName();
        return title;
    }

    /**
     * The menu is built from two code groups, each passed as an array of item codes.
     */
    protected TMenuItem[] getMenuItems()
    {
        return MenuItems.getMenuItems(new String[][] {
            new String[] {
            	"01", "0250"
            }, new String[] {
            	"96", "98"
            }
        });
    }

    /**
     * Null means no left-side panel.
     */
    protected ILeftPanel getLeftPanel()
    {
        return null;
    }

    /**
     * Null means no wallpaper is used.
     */
    protected String getWallPaperUrl()
    {
        return null;
    }

    protected Dimension getDefaultSize()
    {
        return super.getDefaultSize();
    }

    /**
     * Version string reported by this window.
     */
    protected String getVersion()
    {
    	return "2.7.0.1";
    }

}
