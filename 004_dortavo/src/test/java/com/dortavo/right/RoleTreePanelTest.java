package com.dortavo.right;

import static org.junit.Assert.*;

import com.dortavo.right.service.impl.RoleRightServiceImpl;
import com.dortavo.test.LocalH2;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** 角色管理: opening a role lists its modules and their functions. */
public class RoleTreePanelTest {
	@Test
	public void openedRoleShowsItsModules() throws Exception {
		// local mode finds the service by name; naming it here compiles it for runtest.py
		RoleRightServiceImpl.class.getName();
		LocalH2.open("roletree;NON_KEYWORDS=RIGHT", "create table trole(rid varchar(20), name varchar(60), rtype varchar(20), note varchar(60),"
				+ " frid varchar(20), userid varchar(32), flag int)", "create table troleright(rid varchar(20), mid varchar(20), fid varchar(20), right int)",
				"create table tmod(mid varchar(20), name varchar(60))", "create table tfunc(mid varchar(20), fid varchar(20), name varchar(60))",
				"insert into troleright values('student','M0201','F1',null),('teacher','M0202','F2',null)",
				"insert into tmod values('M0201','新消息'),('M0202','发送消息')", "insert into tfunc values('M0201','F1','查看')");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode("student：学生");
		new RoleTreePanel(null).initRightTree(node);
		assertEquals(1, node.getChildCount());
		assertEquals("M0201：新消息", node.getChildAt(0).toString());
		assertEquals("F1：查看", node.getChildAt(0).getChildAt(0).toString());
	}
}
