package com.dortavo.webapp;

import static org.junit.Assert.*;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.newmsg.MsgDeptBean;
import com.dortavo.newmsg.MsgUserBean;
import com.dortavo.newmsg.MsgUserGroupBean;
import com.dortavo.newmsg.MsgUserGroupTableCache;
import com.dortavo.newmsg.MsgUserTreePopupPanel;
import com.dortavo.right.service.IRoleRightService;
import com.dortavo.user.Dept;
import com.dortavo.user.DeptDAO;
import com.dortavo.user.User;
import com.dortavo.user.UserDAO;
import com.dortavo.user.UserTypeCache;

import eb.client.ParamProviderFactory;
import eb.client.PropertiesParamProvider;
import eb.dao.RowSet;
import eb.gwt.xtgl.server.service.RoleServiceImpl;
import eb.service.ServiceFactory;
import eb.user.model.TRole;

import java.sql.Types;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/** The admin client's jobs in eb's local mode over the web application's schema and seed rows, in a database of their own. */
public class AdminClientTest {

	@BeforeClass
	public static void startDatabase() throws Exception {
		// The tests get a database of their own, so the rows added here (T008, T009, the web role,
		// group 1) stay out of other test classes.
		ServerServicesTest.startDatabase("admin");
		PropertiesParamProvider p = new PropertiesParamProvider();
		// This is set before any test runs, so every DAO and service call below goes through eb's
		// local mode.
		p.setIsLocal(true);
		ParamProviderFactory.setParamProvider(p);
	}

	/** 用户管理, 操作日志's user types and 消息组 read these columns as short. */
	@Test
	public void departmentsUsersTypesAndGroupsReadAsShort() throws Exception {
		TResultSet rs = BaseDAO.execQuery("select dno,name,note,status,zno from tdept order by dno", null);
		assertTrue(rs.next());
		assertEquals("the root, a system department", 1, rs.getShort("status"));
		rs = BaseDAO.execQuery("select uty,status,certflag from tuser where userid='T001'", null);
		assertTrue(rs.next());
		// One sum checks that all three columns read through getShort. T002's certflag is changed
		// by another test, but T001's seed values always total 3.
		assertEquals(3, rs.getShort("uty") + rs.getShort("status") + rs.getShort("certflag"));
		// Reloaded so that the lookups below see this database's seed rows.
		UserTypeCache.cache.initCache();
		assertEquals("教师", UserTypeCache.cache.getName(Short.valueOf((short) 3), false));
		assertTrue("the administrator adds teachers", UserTypeCache.cache.manageUty((short) 2, (short) 3));
		// as EditMessageGroupPanel adds a group
		BaseDAO.execUpdate("insert into TMessageGroup(name,note,gid) values(?,?,?)", new TSQLParamData[] { TLDA.genSQLParamItem("name", Types.VARCHAR, "初一学生"),
				TLDA.genSQLParamItem("note", Types.VARCHAR, null), TLDA.genSQLParamItem("gid", Types.SMALLINT, Short.valueOf((short) 1)) });
		// Reloaded after the insert so that get can find group 1.
		MsgUserGroupTableCache.cache.initCache();
		assertEquals("初一学生", ((MsgUserGroupBean) MsgUserGroupTableCache.cache.get(Short.valueOf((short) 1))).getName());
	}

	/** The user panel shows the stored e-mail, and saving the user keeps it. */
	@Test
	public void userPanelKeepsTheEmail() throws Exception {
		User adm = UserDAO.getUserInfo("ADM");
		assertEquals("admin@dortavo.localhost", adm.email);
		adm.position = "校长";
		assertEquals(1, new UserDAO(adm).update());
		assertEquals("admin@dortavo.localhost", UserDAO.getUserInfo("ADM").email);
	}

	/** Saving a user loaded for the user panel keeps the stored certificate flag. */
	@Test
	public void userPanelKeepsTheCertFlag() throws Exception {
		// The value is set in the database before loading, so the test shows that update writes
		// back the loaded flag rather than a default.
		BaseDAO.execUpdate("update tuser set certflag=1 where userid='T002'", null);
		User t = UserDAO.getUserInfo("T002");
		t.position = "班主任";
		assertEquals(1, new UserDAO(t).update());
		TResultSet rs = BaseDAO.execQuery("select certflag from tuser where userid='T002'", null);
		assertTrue(rs.next());
		assertEquals(1, rs.getShort("certflag"));
	}

	/** A role added in the web UI's 角色管理 is a normal role for 004's 角色权限, as 004 adds one; the administrator's role is a system role. */
	@Test
	public void roleAddedInTheWebUiIsNormal() throws Exception {
		new RoleServiceImpl().save(new TRole("web", "网页角色"), null);
		RowSet rs = ServiceFactory.createService(IRoleRightService.class).queryJs(null).toRowSet();
		StringBuilder types = new StringBuilder();
		while (rs.next()) {
			types.append(rs.getString("rid")).append('=').append(rs.getString("rtype")).append(' ');
		}
		// Each pair ends with a space, so a match has to cover a whole rtype value.
		assertTrue(types.toString(), types.toString().contains("web=NORMAL ") && types.toString().contains("SUPER=SYSTEM "));
	}

	/** a user as 用户管理's UserPanel adds one */
	private static void addUser(String userid, String dno) throws Exception {
		User u = new User();
		u.userid = userid;
		u.account = userid;
		u.setUserPwd("123456");
		u.userDno = dno;
		u.setUserName("新用户");
		u.userType = 3;
		assertEquals(1, new UserDAO(u).insert());
	}

	/** 消息组's member picker lists each user under the department, also a user just added in 用户管理. */
	@Test
	public void memberPickerListsUsersUnderTheirDepartments() throws Exception {
		// The user is added before the picker is built, so the tree has to list rows inserted
		// after the seed.
		addUser("T008", "02");
		MsgUserTreePopupPanel picker = new MsgUserTreePopupPanel();
		picker.init();
		StringBuilder users = new StringBuilder();
		Enumeration en = ((DefaultMutableTreeNode) picker.getTree().getModel().getRoot()).depthFirstEnumeration();
		while (en.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
			if (node.getUserObject() instanceof MsgUserBean) {
				// A user node's parent is its department node, so the pair shows which department
				// the user is listed under.
				users.append(((MsgDeptBean) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getDno()).append('/')
						.append(((MsgUserBean) node.getUserObject()).getUserid()).append(' ');
			}
		}
		assertTrue(users.toString(), users.toString().contains("02/T008 ") && users.toString().contains("01/ADM "));
	}

	/** 删除部门 in 用户管理 deletes the tdept rows; the department's users go with them, with their roles. */
	@Test
	public void deletingADepartmentTakesItsUsers() throws Exception {
		Dept dept = new Dept();
		dept.setDeptId("09");
		dept.setName("临时组");
		dept.setZno("0001");
		assertEquals(1, new DeptDAO(dept).insert());
		addUser("T009", "09");
		// The role row makes the delete reach tuserrole as well as tuser.
		BaseDAO.execUpdate("insert into tuserrole(userid, rid, flag) values(?,?,?)", new TSQLParamData[] { TLDA.genSQLParamItem("userid", Types.VARCHAR, "T009"),
				TLDA.genSQLParamItem("rid", Types.VARCHAR, "teacher"), TLDA.genSQLParamItem("flag", Types.SMALLINT, Short.valueOf((short) 0)) });
		// UserTreePanel.btDel_actionPerformed's statement
		assertEquals(1, BaseDAO.execUpdate("delete from tdept where dno in ('09')", null));
		// An empty union means neither table still holds T009.
		assertFalse(BaseDAO.execQuery("select userid from tuser where userid='T009' union all select userid from tuserrole where userid='T009'", null).next());
	}
}
