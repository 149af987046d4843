/*
 * Fills an in-memory database with a small school: four users of different types, student class
 * rows, teachers' class and subject rows, a parent linked to S1, and one plain friend row for U1.
 * The test then calls listFriend for each user and checks the order, ids, names and members of the
 * groups it returns. All tests read the same rows and insert nothing, so their order does not
 * matter. The helpers only and group pick out a group's single friend and find a group by name.
 */
package com.dortavo.yxx.im.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Group;

import eb.dao.utils.DataSourceFactory;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/** Friend groups by user type (tuser.uty: 5 student, 6 parent, 3 teacher) against H2 in Oracle mode. */
public class IMCYxxServiceImplTest {

	@BeforeClass
	public static void initDb() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the tables after the setup connection closes.
		ds.setURL("jdbc:h2:mem:imcyxx;MODE=Oracle;DB_CLOSE_DELAY=-1");
		DataSourceFactory.setDataSourceProvider(() -> ds);
		String[] sqls = {
			"create table tuser(userid varchar(32) primary key, name varchar(32), uty smallint, dno varchar(32), mobile varchar(20))",
			"create table im_friend(userid varchar(32), friendid varchar(32), lx smallint, bz varchar(32), zid varchar(32))",
			"create table im_group(userid varchar(32), zid varchar(32), zm varchar(32), pxh smallint)",
			"create table txdcode(xdh smallint, kssj date, jssj date)",
			"create table tks(ksh varchar(32), xm varchar(32), xxh int)",
			"create table tksbj(ksh varchar(32), xdh smallint, njh smallint, bjh smallint)",
			"create table tteacher(teacherid varchar(32), xm varchar(32), xxh int, mobile varchar(20), note varchar(32))",
			"create table tteachbjset(teacherid varchar(32), xdh smallint, njh smallint, bjh smallint, kmh varchar(8))",
			"create table tteachlbset(teacherid varchar(32), lb smallint, xdh smallint)",
			"create table tkmbase(kmh varchar(8), mc varchar(32))",
			"create table tjz(jzh varchar(32), xm varchar(32), mobi varchar(20))",
			"create table tjzks(jzh varchar(32), ksh varchar(32), jtgxno smallint)",
			"insert into tuser values('S1','张三',5,null,null),('J1','李四',6,null,'139'),('T1','王五',3,null,'138'),('U1','其他',1,null,null)",
			"insert into txdcode values(1, date '2020-09-01', date '2021-07-01')",
			"insert into tks values('S1','张三',1),('S2','赵六',1)",
			"insert into tksbj values('S1',1,3,5),('S2',1,3,5)",
			"insert into tteacher values('T1','王五',1,'138',null)",
			"insert into tteachbjset values('T1',1,3,5,'01')",
			"insert into tkmbase values('01','数学')",
			"insert into tjz values('J1','李四','139')",
			"insert into tjzks values('J1','S1',2)",
			"insert into im_friend values('U1','T1',0,'同事',null)",
			// T2 teaches in two grades of term 1, at school 2
			"insert into tuser values('T2','钱七',3,null,null)",
			"insert into tteacher values('T2','钱七',2,null,null)",
			"insert into tteachbjset values('T2',1,3,6,'01'),('T2',1,4,1,'01')",
			"insert into tks values('S3','孙八',2),('S4','周九',2)",
			"insert into tksbj values('S3',1,3,6),('S4',1,4,1)",
		};
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	private static List<IM_Group> groups(String userid) throws Exception {
		return new IMCYxxServiceImpl().listFriend(userid);
	}

	private static IM_Friend only(IM_Group g) {
		assertEquals(1, g.getFriends().size());
		return g.getFriends().get(0);
	}

	@Test
	public void studentGetsTeachersClassmatesAndFamily() throws Exception {
		List<IM_Group> v = groups("S1");
		assertEquals(3, v.size());
		// S1's rows give 1 for the school and 1, 3, 5 for its class row, which matches the numbers
		// in this id.
		assertEquals("js_1_1_3_5", v.get(0).getZid());
		// The subject name comes from tkmbase through the teacher's kmh '01'.
		assertEquals("王五 [数学]", only(v.get(0)).getXm());
		assertEquals("138", only(v.get(0)).getMobile());
		assertEquals("同学", v.get(1).getZm());
		// S1 and S2 share class row (1, 3, 5), so the count of 2 includes S1 itself.
		assertEquals(2, v.get(1).getFriendNum());
		IM_Friend jz = only(v.get(2));
		assertEquals("jr_1_1_3_5", jz.getZid());
		assertEquals("J1", jz.getFriendid());
		// For the parent entry, bz holds the child's id and key1 holds jtgxno 2 from tjzks.
		assertEquals("S1", jz.getBz());
		assertEquals("2", jz.getKey1());
	}

	@Test
	public void parentGetsClassTeachersParentsAndChildren() throws Exception {
		List<IM_Group> v = groups("J1");
		assertEquals(3, v.size());
		// The class name joins njh 3 with bjh 5 written as 05, giving 305.
		assertEquals("305班老师", v.get(0).getZm());
		assertEquals("305班家长", v.get(1).getZm());
		assertEquals("李四 [张三家长]", only(v.get(1)).getXm());
		assertEquals("小孩", v.get(2).getZm());
		assertEquals("S1", only(v.get(2)).getFriendid());
	}

	@Test
	public void teacherGetsTeachersStudentsAndParentsOfEachClass() throws Exception {
		List<IM_Group> v = groups("T1");
		assertEquals(3, v.size());
		assertEquals("教师", v.get(0).getZm());
		IM_Friend t = only(v.get(0));
		// The teacher's own entry adds the subject and the list of classes taught, and key1
		// carries the subject code.
		assertEquals("王五 [数学] [班:5 ]", t.getXm());
		assertEquals("01", t.getKey1());
		assertEquals("5班", v.get(1).getZm());
		assertEquals(2, v.get(1).getFriendNum());
		assertEquals("5班家长", v.get(2).getZm());
		// In the parents' group, each parent's key1 is the id of the child who links them to the
		// class.
		assertEquals("S1", only(v.get(2)).getKey1());
	}

	@Test
	public void teacherOfTwoGradesGetsEachClassWithItsGrade() throws Exception {
		// T2 teaches class 6 of grade 3 and class 1 of grade 4, and each group holds only the
		// student in that same grade and class.
		List<IM_Group> v = groups("T2");
		assertEquals("S3", only(group(v, "6班")).getFriendid());
		assertEquals("S4", only(group(v, "1班")).getFriendid());
	}

	/**
	 * Finds a group by name because this test does not fix the order; it throws AssertionError so
	 * that a missing group fails the test.
	 */
	private static IM_Group group(List<IM_Group> v, String zm) {
		for (IM_Group g : v) {
			if (zm.equals(g.getZm())) {
				return g;
			}
		}
		throw new AssertionError("no group " + zm);
	}

	@Test
	public void otherUserTypeGetsOnlyOwnFriendList() throws Exception {
		// U1 has type 1, so it gets only its im_friend row, and the friend's name carries no
		// subject.
		List<IM_Group> v = groups("U1");
		assertEquals(1, v.size());
		assertEquals("其他", v.get(0).getZm());
		assertEquals("王五", only(v.get(0)).getXm());
		// An unknown user gets an empty list, not an error.
		assertTrue(groups("nobody").isEmpty());
	}
}
