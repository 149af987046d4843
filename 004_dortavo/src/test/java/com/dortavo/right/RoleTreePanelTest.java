/*
 * Runs two checks over in-memory H2 databases in Oracle mode. The first fills role-right, module
 * and function tables and asks RoleTreePanel to expand a role node; only the student's module and
 * its one function appear. The second points 004's own local JDBC connection at H2 through
 * LocalH2.localJdbc and saves a module for a role through Role.update. It then checks that one row
 * per function is written, that the number of open sessions is unchanged and that the trole row is
 * intact. The finally block puts the static local-mode flags back.
 */
package com.dortavo.right;

import static org.junit.Assert.*;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TPub;
import com.dortavo.right.service.impl.RoleRightServiceImpl;
import com.dortavo.test.LocalH2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** 角色管理: opening a role lists its modules and their functions. */
public class RoleTreePanelTest {
	@Test
	public void openedRoleShowsItsModules() throws Exception {
		// local mode finds the service by name; naming it here compiles it for runtest.py
		RoleRightServiceImpl.class.getName();
		// NON_KEYWORDS=RIGHT lets H2 accept right as a column name in troleright.
		LocalH2.open("roletree;NON_KEYWORDS=RIGHT", "create table trole(rid varchar(20), name varchar(60), rtype varchar(20), note varchar(60),"
				+ " frid varchar(20), userid varchar(32), flag int)", "create table troleright(rid varchar(20), mid varchar(20), fid varchar(20), right int)",
				"create table tmod(mid varchar(20), name varchar(60))", "create table tfunc(mid varchar(20), fid varchar(20), name varchar(60))",
				"insert into troleright values('student','M0201','F1',null),('teacher','M0202','F2',null)",
				"insert into tmod values('M0201','新消息'),('M0202','发送消息')", "insert into tfunc values('M0201','F1','查看')");
		// The node text is the role id, a full-width colon, then the name; the children use the
		// same id：name form, as the assertions show.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode("student：学生");
		new RoleTreePanel(null).initRightTree(node);
		assertEquals(1, node.getChildCount());
		assertEquals("M0201：新消息", node.getChildAt(0).toString());
		assertEquals("F1：查看", node.getChildAt(0).getChildAt(0).toString());
	}

	@Test
	public void savingModulesInLocalModeClosesItsConnection() throws Exception {
		String url = "jdbc:h2:mem:roleupdate;MODE=Oracle;DB_CLOSE_DELAY=-1";
		// Saved so the finally block can restore TPub.IS_LOCAL and TJDBCConn's local flag, both
		// static and set to true by localJdbc, which would otherwise stay set for later tests.
		boolean local = TPub.IS_LOCAL;
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
			st.execute("create table trole(rid varchar(20), name varchar(60), note varchar(60))");
			st.execute("create table troleright(rid varchar(20), mid varchar(20), fid varchar(20))");
			st.execute("create table tfunc(mid varchar(20), fid varchar(20))");
			st.execute("insert into trole values('teacher','教师','任课')");
			st.execute("insert into tfunc values('M0201','F1'),('M0201','F2')");
			LocalH2.localJdbc(url);
			// The count includes this test's own open connection, so an equal count after update
			// means the connection Role.update used was closed again.
			int sessions = count(st, "select count(*) from information_schema.sessions");
			// 编辑角色 → 确定, as EditRole sends it: the module with all its functions
			Role role = new Role("teacher");
			assertEquals(0, role.update(role, new Object[][] { { "M0201", null } }, null));
			// tfunc holds F1 and F2 for M0201, so two troleright rows are expected for the
			// teacher.
			assertEquals(2, count(st, "select count(*) from troleright where rid='teacher' and mid='M0201'"));
			assertEquals(sessions, count(st, "select count(*) from information_schema.sessions"));
			// name||note concatenates the two columns; '教师任课' shows both are still as inserted
			// after the update.
			ResultSet rs = st.executeQuery("select name||note from trole");
			assertTrue(rs.next());
			assertEquals("教师任课", rs.getString(1));
		} finally {
			TPub.IS_LOCAL = local;
			TJDBCConn.setLocalEnabled(local);
		}
	}

	/**
	 * Returns the first column of the query's first row as an int; the query must yield a row.
	 */
	private static int count(Statement st, String sql) throws Exception {
		ResultSet rs = st.executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}
}
