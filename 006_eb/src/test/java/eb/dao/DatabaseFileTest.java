/*
 * Tests the DAO layer against an in-memory H2 database opened in Oracle mode and shared by all
 * tests through DataSourceFactory. setUp fills table tfile with ids 1 to 3 named n1 to n3. Later
 * tests read that data back through GeneralDAO metadata, file row sets, a multipart query stream
 * and Oracle paging SQL. tearDown removes the provider.
 */
package eb.dao;

import static org.junit.Assert.*;

import eb.dao.utils.DataSourceFactory;
import eb.dao.utils.JdbcUtils;
import eb.dao.utils.SimpleDataSource;

import eb.dao.impl.MultipartQueryImpl;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.server.PagingSQLOracle;
import eb.service.multipart.MultipartInputStream;
import eb.service.multipart.MultipartOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** H2 以 Oracle 方式打开, 代替 Oracle 服务器 */
public class DatabaseFileTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named database alive between connections, so the table from
		// setUp is still there for each test.
		DataSourceFactory.setDataSourceProvider(new SimpleDataSource("sa", "", "org.h2.Driver",
				"jdbc:h2:mem:ebdao;MODE=Oracle;DB_CLOSE_DELAY=-1"));
		GeneralDAO dao = GeneralDAO.getInstance();
		dao.execute("create table tfile(id int primary key, name varchar(20))", null);
		for (int i = 1; i <= 3; i++)
			dao.execute("insert into tfile values(?,?)", new SqlParam[] { new SqlParam(i), new SqlParam("n" + i) });
	}

	@AfterClass
	public static void tearDown() {
		DataSourceFactory.setDataSourceProvider(null);
	}

	@Test
	public void h2InOracleModeCountsAsOracle() throws Exception {
		DBMetaData meta = GeneralDAO.getInstance().getDatabaseMetaData();
		assertEquals("H2", meta.getDatabaseProductName());
		// An H2 database counts as Oracle here because of the Oracle mode in its URL; the plain
		// copy below, with no mode in the URL, does not.
		assertTrue(meta.isOracle());
		assertFalse(meta.isMySql());

		DBMetaData plain = new DBMetaData();
		plain.setDatabaseProductName("H2");
		plain.setUrl("jdbc:h2:mem:x");
		assertFalse(plain.isOracle());
	}

	@Test
	public void nullNumbersAreReadAsNull() throws Exception {
		// An unnamed in-memory URL opens a separate database that does not share tfile.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:;BUILTIN_ALIAS_OVERRIDE=TRUE");
		try {
			ResultSet rs = conn.createStatement().executeQuery("select cast(null as int), cast(null as bigint)");
			rs.next();
			// SQL NULL in integer and bigint columns must map to null, not 0.
			assertNull(JdbcUtils.mapResultSet(rs, 1, Types.INTEGER));
			assertNull(JdbcUtils.mapResultSet(rs, 2, Types.BIGINT));
		} finally {
			conn.close();
		}
	}

	@Test
	public void queryToFileThenReadBackRowByRow() throws Exception {
		File f = File.createTempFile("ebrows", ".dat");
		try {
			int n = GeneralDAO.getInstance().queryToFile("select id,name from tfile order by id", null, f.getPath(), true);
			assertEquals(3, n);
			FileRowSet frs = new FileRowSet(f.getPath());
			try {
				assertEquals(3, frs.getRowCount());
				StringBuilder sb = new StringBuilder();
				while (frs.next())
					sb.append(frs.getInt("id")).append(frs.getString("NAME")).append(';');
				assertEquals("1n1;2n2;3n3;", sb.toString());
			} finally {
				frs.close();
			}
		} finally {
			f.delete();
		}
	}

	@Test
	public void multipartQueryStreamIsWrittenToFileByTheClient() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		MultipartQueryImpl server = new MultipartQueryImpl();
		server.setMultipartOutputStream(new MultipartOutputStream(oos));
		server.execQuery("select id,name from tfile where id>? order by id", new SqlParam[] { new SqlParam(1) }, null);
		// The flush pushes the object stream's buffered bytes into bos before they are read back.
		oos.flush();

		File f = File.createTempFile("ebmq", ".dat");
		try {
			new FileMultipartQueryClient(f.getPath(), false).process(
					new MultipartInputStream(new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))));
			FileRowSet frs = new FileRowSet(f.getPath());
			try {
				// The filter id>1 leaves ids 2 and 3, so the file holds n2 and then id 3.
				assertEquals(2, frs.getRowCount());
				assertTrue(frs.next());
				assertEquals("n2", frs.getString("name"));
				assertTrue(frs.next());
				assertEquals(3, frs.getShort("id"));
				assertFalse(frs.next());
			} finally {
				frs.close();
			}
		} finally {
			f.delete();
		}
	}

	@Test
	public void oraclePagingSqlReturnsTheAskedPageAndTotal() throws Exception {
		PagingQueryParam param = new PagingQueryParam(1, 1, null);
		// With "id desc" the rows run n3, n2, n1. The single row asserted, n2, is the second of
		// them, and sqls[1] counts all 3 rows as total.
		String[] sqls = PagingSQLOracle.getInstance().getMultiQuerySQL(param, "select id,name from tfile", null, "id desc");
		RowSet rs = GeneralDAO.getInstance().queryForRowSet(sqls[0], null);
		assertEquals(1, rs.getRowCount());
		rs.next();
		assertEquals("n2", rs.getString("name"));
		RowSet total = GeneralDAO.getInstance().queryForRowSet(sqls[1], null);
		total.next();
		assertEquals(3, total.getInt("total"));
	}
}
