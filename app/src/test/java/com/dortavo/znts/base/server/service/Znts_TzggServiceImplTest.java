/*
 * Fills b_tzgg with two published notices (status 1) and one draft (status 0). The test checks
 * that queryTop10 lists only published notices and that query pages through every row. Other tests
 * add their own rows N4 and N5: one checks that batchDelete removes rows and their files, and one
 * checks that processParam followed by processFileItem replaces an attachment. Each service is
 * subclassed so that getStorePath points at a temporary folder.
 */
package com.dortavo.znts.base.server.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dortavo.znts.base.shared.model.B_Tzgg;

import eb.dao.FindSqlParamGener;
import eb.dao.impl.DatabaseServiceImpl;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.dao.utils.DataSourceFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/** The notice list's service rules (latest ten, paging, batch delete with attachments) against H2 in Oracle mode. */
public class Znts_TzggServiceImplTest {
	/**
	 * Kept static so that tests can insert rows beyond the setup data.
	 */
	private static JdbcDataSource ds;

	@BeforeClass
	public static void initDb() throws Exception {
		// ServerDatabase finds its DatabaseService implementation by name; naming it here compiles it for runtest.py.
		DatabaseServiceImpl.class.getName();
		ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:tzgg;MODE=Oracle;DB_CLOSE_DELAY=-1");
		DataSourceFactory.setDataSourceProvider(() -> ds);
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			st.execute("create table b_tzgg(id varchar(32) primary key, title varchar(100), content varchar(4000),"
					+ " pubuser varchar(32), pubtime timestamp, grade smallint, status smallint, filename varchar(100),"
					+ " filepath varchar(250))");
			st.execute("insert into b_tzgg values('N1','开学通知','九月一日开学','admin',timestamp '2020-08-20 08:00:00',0,1,'',''),"
					+ "('N2','放假通知','国庆放假','admin',timestamp '2020-09-25 08:00:00',0,1,'',''),"
					+ "('N3','草稿','未发布','admin',timestamp '2020-09-30 08:00:00',0,0,'','')");
		}
	}

	@Test
	public void latestTenListsPublishedNoticesNewestFirst() throws Exception {
		PagingRowSet top = new Znts_TzggServiceImpl().queryTop10();
		// The draft N3 is left out, leaving N1 and N2, and N2 (25 September) comes first as the
		// newer one.
		assertEquals(2, top.getData().getRowCount());
		top.getData().next();
		assertEquals("放假通知", top.getData().getString("title"));

		// This asks for the first page of two rows. The total of 3 includes the draft, which comes
		// first because it is the newest.
		PagingRowSet all = new Znts_TzggServiceImpl().query(new PagingQueryParam(0, 2, new FindSqlParamGener()), null);
		assertEquals(3, all.getTotalCount());
		assertEquals(2, all.getData().getRowCount());
		all.getData().next();
		assertEquals("草稿", all.getData().getString("title"));
	}

	@Test
	public void batchDeleteRemovesRowsAndAttachments() throws Exception {
		// the row keeps its attachment's path under the store path, as processParam saves it
		File attachment = File.createTempFile("tzgg", ".doc");
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			// The stored path is the file's name after a slash, relative to the store path
			// returned below.
			st.execute("insert into b_tzgg values('N4','旧通知','','admin',timestamp '2019-01-01 08:00:00',0,0,'tzgg','/"
					+ attachment.getName() + "')");
		}
		B_Tzgg withFile = new B_Tzgg();
		withFile.setId("N4");
		withFile.setFilepath("/" + attachment.getName());
		B_Tzgg missing = new B_Tzgg();
		missing.setId("NX");

		Znts_TzggServiceImpl service = new Znts_TzggServiceImpl() {
			@Override
			protected String getStorePath() {
				return attachment.getParent();
			}
		};
		// Each bean gets its own count: 1 for N4, whose row is deleted, and 0 for NX, which has no
		// row.
		assertArrayEquals(new int[] { 1, 0 }, service.batchDelete(Arrays.asList(withFile, missing)));
		assertFalse("the attachment is deleted with its notice", attachment.exists());
		// get returns null once the row is gone.
		assertNull(service.get(withFile));
		// N1 is untouched, so only the listed ids are deleted.
		assertEquals("开学通知", service.get(bean("N1")).getTitle());
	}

	/** Editing a notice with an attachment of the same name: the row names the new file, the old one goes. */
	@Test
	public void editedNoticeKeepsItsNewAttachment() throws Exception {
		File store = Files.createTempDirectory("tzgg").toFile();
		// The store starts with an old a.doc, the same name the upload uses.
		Files.write(new File(store, "a.doc").toPath(), "old".getBytes());
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			st.execute("insert into b_tzgg values('N5','课表','','admin',timestamp '2019-01-01 08:00:00',0,0,'a','/a.doc')");
		}
		Znts_TzggServiceImpl service = new Znts_TzggServiceImpl() {
			@Override
			protected String getStorePath() {
				return store.getPath();
			}
		};
		Map<String, String> m = new HashMap<String, String>();
		String[] fields = { "id", "N5", "isNew", "edit", "zt", "1", "title", "课表", "content", "", "currentUser", "admin",
				"uploadFileName", "C:\\docs\\a.doc" };
		// The array is read as key/value pairs, e.g. "id" to "N5" and "isNew" to "edit".
		for (int i = 0; i < fields.length; i += 2)
			m.put(fields[i], fields[i + 1]);
		// processParam runs before processFileItem, so the file step sees the edited row's fields.
		// The upload name is a Windows path ending in a.doc.
		service.processParam(m);
		service.processFileItem(m, "tjfj", "a.doc", new ByteArrayInputStream("new".getBytes()));
		File saved = new File(store, service.get(bean("N5")).getFilepath());
		assertEquals("new", new String(Files.readAllBytes(saved.toPath())));
		// The new bytes are at the row's path and the folder holds a single file, so the old copy
		// did not remain beside the new one.
		assertEquals(1, store.list().length);
	}

	private static B_Tzgg bean(String id) {
		B_Tzgg b = new B_Tzgg();
		b.setId(id);
		return b;
	}
}
