/*
 * A combo box whose popup is a department and user tree panel. setUserEditDefine and getSubDept
 * forward to the popup when it is a UserTreePopupPanel; otherwise setUserEditDefine does nothing
 * and getSubDept returns null.
 */
package com.dortavo.user;

import com.dortavo.swing.TreeComboBox;

import java.awt.Dimension;
import java.util.Collection;

public class UserTreeComboBox extends TreeComboBox
{
	public UserTreeComboBox(UserTreePopupPanel paTree)
	{
		super(paTree);
	}
	
	public UserTreeComboBox()
	{
		this(new UserTreePopupPanel());
	}
	
//初始化组件
	protected void init()
	{
		setPopupPanelPreferredSize(300,240);
		setPreferredSize(new Dimension(110, 21));
	}
	
	public void setUserEditDefine(IUserEditDefine editDefine)
	{
		if(paPopupPanel instanceof UserTreePopupPanel)
		{
			((UserTreePopupPanel)paPopupPanel).setUserEditDefine(editDefine);
		}
	}
	
	/**
	 * Builds a box whose tree keeps only department nodes and lets only departments be selected.
	 */
	public static UserTreeComboBox getDetpTreeComboBox()
	{
		UserTreeComboBox cb = new UserTreeComboBox();
		cb.setFilter(UserTreePopupPanel.getDeptFilter());
		cb.setNodeSelectedCheck(UserTreePopupPanel.getDeptNodeSelectedCheck());
		return cb;
	}
	
	public Collection getSubDept(eb.user.Dept dept)
	{
		if(paPopupPanel instanceof UserTreePopupPanel)
		{
			return ((UserTreePopupPanel)paPopupPanel).getSubDept(dept);
		}
		
		return null;
	}
}
