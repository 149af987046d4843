/*
 * The main application window contract: status-bar messages, optionally in a highlight colour, the
 * user and time shown in the status area, user-added menu items, and bringing an internal frame
 * forward by title or by title and id. Because it extends IMyClosePanel, implementers must also
 * provide myClosePanel.
 */
package com.dortavo.pub;

import java.awt.Color;
import java.util.Date;

import javax.swing.JMenuItem;

/**
 * <p>Title: 主功能窗口接口</p>
 * <p>Description: 定义软件主窗口功能设计接口</p>
 */

public interface IMyMainWindow extends IMyClosePanel {
	public void dispStateMsg(String msg);//显示状态信息
	public void dispStateMsg(String msg, Color fc);//显示状态信息，并强调
	public void clearStateMsg();//清除状态信息
	public void addMenu(JMenuItem item);//增加一个用户定制的功能菜单
	public void removeMenu(JMenuItem item);//去除一个用户定制的功能菜单
	public void activeInternalFrame(String title);//依据给定的字串，将之显示到前台供用户操作
	public void activeInternalFrame(String title, String id);//依据给定的字串以及ID标识，将之显示到前台供用户操作
	public void setUser(String uname, String memo);//将显示在状态框里面的用户名及一些个人信息加上
	public void setUserOtherMsg(String msg);//显示用户其他相关信息，以备其他扩展用
	public void setTime(Date date);//设定时间，并定义时间的显示相关
	public String getActiveWindowName();
	public void startInitWindow();//启动初始化窗口
}
