/*
 * Runs the DBF export panel end to end against an H2 server on a random port. The test fills the
 * panel's private connection and text fields by reflection, exports a query of 2500 generated rows
 * to a file, and reads the file back.
 */
package com.dortavo.dbf.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

import javax.swing.JTextField;

import com.dortavo.dbf.DBFReader;
import com.dortavo.pub.TRowData;

import org.h2.tools.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Table2DbfPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exportWritesEveryRow() throws Exception {
		// Port 0 lets the system pick a free port, and -ifNotExists lets the client create
		// database t under the temporary folder.
		Server h2 = Server.createTcpServer("-tcpPort", "0", "-baseDir", tmp.getRoot().getPath(), "-ifNotExists").start();
		try {
			Connection c = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + h2.getPort() + "/t", "U", "");
			c.createStatement().execute("create schema U authorization U");
			c.close();
			Table2DbfPanel p = new Table2DbfPanel();
			p.jdbc.setUser("U");
			p.jdbc.setPassword("");
			p.jdbc.setIp("localhost");
			p.jdbc.setDbName("t");
			File f = new File(tmp.getRoot(), "t.dbf");
			set(p.jdbc, "edPort", String.valueOf(h2.getPort()));
			set(p, "edSql", "select x as ksh, '考生' || x as xm from system_range(1, 2500)");
			set(p, "edFile", f.getPath());
			p.myExport();

			DBFReader r = new DBFReader(f.getPath(), "GBK");
			Vector rows = r.read();
			assertEquals(2500, rows.size());
			assertEquals("考生2500", ((TRowData) rows.get(2499)).objs[1]);
		} finally {
			h2.stop();
		}
	}

	/**
	 * Fails with NoSuchFieldException if the named field is not declared on the object's own
	 * class.
	 */
	private static void set(Object o, String field, String text) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		((JTextField) f.get(o)).setText(text);
	}
}
