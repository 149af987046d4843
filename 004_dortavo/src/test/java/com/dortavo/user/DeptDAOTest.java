/*
 * Runs DeptDAO against an in-memory H2 in local mode. Insert, update and delete of one department
 * each report one row, and the update is visible through BaseDAO.execQuery. DeptDAO.deleteAll on
 * department 10 must then remove the department, its user and that user's role, leaving all three
 * tables empty.
 */
package com.dortavo.user;

import static org.junit.Assert.*;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;
import com.dortavo.test.LocalH2;

import org.junit.Test;

/** The department panel's add, edit and remove, and removing a department with its users and their roles. */
public class DeptDAOTest {
	@Test
	public void addEditRemoveDepartment() throws Exception {
		LocalH2.open("dept", "create table tdept(dno varchar(20) primary key, zno varchar(20), name varchar(60), note varchar(200), status smallint)",
				"create table tuser(userid varchar(32) primary key, dno varchar(20))",
				"create table tuserrole(userid varchar(32), rid varchar(20))");
		Dept d = new Dept();
		d.setDeptId("09");
		d.setName("教务处");
		d.setZno("0001");
		assertEquals(1, new DeptDAO(d).insert());
		d.setName("教导处");
		assertEquals(1, new DeptDAO(d).update());
		TResultSet rs = BaseDAO.execQuery("select name from tdept where dno='09'", null);
		assertTrue(rs.next());
		assertEquals("教导处", rs.getString("name"));
		assertEquals(1, new DeptDAO(d).delete());

		// These rows are set up with plain SQL so deleteAll is checked on its own.
		BaseDAO.execUpdate("insert into tdept(dno,name,status) values('10','总务处',0)", null);
		BaseDAO.execUpdate("insert into tuser values('U1','10')", null);
		BaseDAO.execUpdate("insert into tuserrole values('U1','01')", null);
		DeptDAO.deleteAll("10");
		// The union all yields a row if any of the three tables still holds one.
		assertFalse(BaseDAO.execQuery("select 1 from tuserrole union all select 1 from tuser union all select 1 from tdept", null).next());
	}
}
