/*
 * Adapts the shared server MainWindow into the admin client window. It fixes the title and app
 * name, picks the menu entries by code groups, leaves out the left panel and wallpaper, and
 * reports a fixed version string. The constructor installs one OnExitImpl both in Pub and on the
 * window. getMessagePanel builds the status-bar message icon, registers it with MessageManager and
 * starts the message timer for the logged-in user.
 */
package com.dortavo.yxx.dx.main;

import com.dortavo.main.ILeftPanel;
import com.dortavo.main.MainPub;
import com.dortavo.main.MenuItems;
import com.dortavo.main.TMenuItem;
import com.dortavo.newmsg.MessageIconPanel;
import com.dortavo.newmsg.MessageManager;
import com.dortavo.newmsg.MsgUserBean;
import com.dortavo.newmsg.MsgUserTableCache;
import com.dortavo.newmsg.TMessageAction;
import com.dortavo.pj.pub.OnExitImpl;
import com.dortavo.pj.pub.Pub;

import java.awt.Dimension;

import javax.swing.JPanel;

public class MainWindow extends com.dortavo.pj.server.main.MainWindow
{

    public MainWindow()
    {
        super("翼学习后台管理");
        // Pub.iOnExit is assigned first so static callers and this window share the same exit
        // handler object.
        Pub.iOnExit = new OnExitImpl();
        setIOnExit(Pub.iOnExit);
    }

    protected String getAppName()
    {
        return "翼学习后台管理";
    }

    protected String genTitle()
    {
        return getAppName();
    }

    protected TMenuItem[] getMenuItems()
    {
        // Each inner array is a group of menu codes passed unchanged to MenuItems.getMenuItems.
        return MenuItems.getMenuItems(new String[][] {
            new String[] {
            	"01", "0250"
            }, new String[] {
            	"96", "98"
            }
        });
    }

    protected ILeftPanel getLeftPanel()
    {
        return null;
    }

    /**
     * 状态栏的消息图标:登录后为当前用户启动消息提示(发送消息、新消息以该用户为发送者和接收者)
     */
    protected JPanel getMessagePanel()
    {
        MessageIconPanel paIcon = new MessageIconPanel();
        paIcon.setMessageAction(new TMessageAction(this));
        MessageManager.addMessageListener(paIcon);
        // MainPub.user must already be set by login, since its userid keys the MsgUserTableCache
        // lookup and also names the sender and receiver; the 3 and true are passed through as they
        // stand.
        MessageManager.startTimer(this, 3, getAppName(),
            (MsgUserBean) MsgUserTableCache.cache.get(MainPub.user.userid), MainPub.user.userid, true);
        return paIcon;
    }

    protected String getWallPaperUrl()
    {
        return null;
    }

    protected Dimension getDefaultSize()
    {
        return super.getDefaultSize();
    }

    protected String getVersion()
    {
    	return "2.7.0.1";
    }

}
