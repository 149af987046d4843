package com.dortavo.login;

import static org.junit.Assert.*;

import com.dortavo.main.MainPub;
import com.dortavo.test.LocalH2;
import com.dortavo.user.DefaultUserMsgParserImpl;

import eb.user.DefaultUserMsgGetter;
import eb.user.impl.LoginServiceImpl;
import eb.user.impl.UserServiceImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Test;

/** The admin client's login and password change, through eb's local mode over H2 in Oracle mode. */
public class LoginTest {
	/** gdutil.f_genserialno of the Oracle schema, over tgenserialno. */
	public static int genSerialNo(Connection c, String name, int inc) throws Exception {
		try (Statement st = c.createStatement()) {
			// One merge adds inc to the stored lastno, or to 0 for a new name. The value before
			// the step is returned: a new name with inc 1 stores 1 and returns 0.
			st.execute("merge into tgenserialno(name,lastno) key(name) select '" + name + "', coalesce(max(lastno),0)+" + inc
					+ " from tgenserialno where name='" + name + "'");
			ResultSet rs = st.executeQuery("select lastno from tgenserialno where name='" + name + "'");
			rs.next();
			return rs.getInt(1) - inc;
		}
	}

	/** The tables that login and password change use, as in the Oracle schema. */
	private static final String[] TABLES = {
			"create table tuser(userid varchar(32) primary key, name varchar(60), pwd varchar(64),"
			+ " dno varchar(20), zno varchar(20), manzno varchar(20), uty smallint, status smallint, flag int,"
			+ " account varchar(60), mobile varchar(20), email varchar(60), gid varchar(20), lang varchar(10), certflag smallint)",
			"create table tloginuser(sid varchar(60) primary key, userid varchar(32), username varchar(60),"
			+ " logintime timestamp, logouttime timestamp, status smallint, clienttype char(1), note varchar(1000),"
			+ " ipaddr varchar(100), sessionid varchar(200), msgtype smallint)",
			"create table tuserrole(userid varchar(32), rid varchar(20))",
			"create table tuserprofile(userid varchar(32), pty varchar(20), pitem varchar(60), pkey varchar(60), pvalue varchar(200))",
			"create table tgenserialno(name varchar(60) primary key, lastno int, note varchar(100))",
			"create schema gdutil",
			"create alias gdutil.f_genserialno for \"" + LoginTest.class.getName() + ".genSerialNo\"" };

	/**
	 * The table DDL runs before the given rows, so the inserts find their tables.
	 */
	private static void open(String db, String... rows) throws Exception {
		String[] sqls = Arrays.copyOf(TABLES, TABLES.length + rows.length);
		System.arraycopy(rows, 0, sqls, TABLES.length, rows.length);
		LocalH2.open(db, sqls);
	}

	@Test
	public void loginThenChangePassword() throws Exception {
		// found by name in local mode; naming them here compiles them for runtest.py
		LoginServiceImpl.class.getName();
		UserServiceImpl.class.getName();
		DefaultUserMsgGetter.class.getName();
		ResUserCHI.class.getName();
		// The fifteen values follow tuser's column order, and pwd '1' is the password that login
		// is given.
		open("login", "insert into tuser values('ADM','管理员','1','01','01',null,0,0,0,'ADM',null,null,null,null,0)",
				"insert into tuserrole values('ADM','01')");

		// as Main.initLogin sets it: the user row and the roles fill MainPub.user (the roles decide the menu rights)
		Login.iUserMsgParser = new DefaultUserMsgParserImpl();
		// 0 is a successful login.
		assertEquals(0, Login.login("ADM", "1"));
		assertEquals("ADM", MainPub.user.getUserid());
		assertArrayEquals(new String[] { "01" }, MainPub.user.userRids);
		// The sid begins with the user id and a dot.
		assertTrue(MainPub.user.getSid().startsWith("ADM."));

		// A wrong old password returns 0 and leaves '1' in place. A right one returns 1.
		assertEquals(0, Login.changePwd("ADM", "wrong", "2"));
		assertEquals(1, Login.changePwd("ADM", "1", "2"));
		try {
			Login.login("ADM", "1");
			fail("the old password still logs in");
		} catch (Exception e) {
			// The failed login's message names the user.
			assertTrue(e.getMessage(), e.getMessage().contains("ADM"));
		}
		assertEquals(0, Login.login("ADM", "2"));
	}

	@Test
	public void secondLoginWithoutRolesHasNoRoles() throws Exception {
		// T001 has no tuserrole row.
		open("login2", "insert into tuser values('ADM','管理员','1','01','01',null,0,0,0,'ADM',null,null,null,null,0)",
				"insert into tuser values('T001','教师','123456','01','01',null,1,0,0,'T001',null,null,null,null,0)",
				"insert into tuserrole values('ADM','super')");

		Login.iUserMsgParser = new DefaultUserMsgParserImpl();
		assertEquals(0, Login.login("ADM", "1"));
		assertArrayEquals(new String[] { "super" }, MainPub.user.userRids);
		// the same MainPub.user is filled again: T001's missing roles must not keep ADM's
		assertEquals(0, Login.login("T001", "123456"));
		assertEquals("T001", MainPub.user.getUserid());
		// The missing roles give an empty array, not null and not ADM's "super".
		assertEquals(0, MainPub.user.userRids.length);
	}
}
