package com.dortavo.jsxx.swing;

import com.dortavo.jsxx.imc.service.impl.IMRpcFactory;

import eb.cache.CacheManager;
import eb.client.AppUrlRpcFactory;
import eb.client.ParamProviderFactory;
import eb.client.PropertiesParamProvider;
import eb.dao.utils.DataSourceFactory;

import java.awt.HeadlessException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.h2.jdbcx.JdbcDataSource;

/** The IM client's panels in tests: eb's local mode over an in-memory H2 database in Oracle mode, on the EDT. */
public class LocalImClient {

	public static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	/**
	 * Runs {@code action} on the EDT and waits for the dialog it shows from any thread; headless, building the dialog
	 * throws where it is built. Gives, for each dialog, whether that was the EDT.
	 */
	public static List<Boolean> dialogsOnEdt(final Runnable action) throws Exception {
		final List<Boolean> onEdt = new CopyOnWriteArrayList<Boolean>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			if (e instanceof HeadlessException)
				onEdt.add(SwingUtilities.isEventDispatchThread());
		});
		try {
			onEdt(() -> {
				action.run();
				return null;
			});
			for (int i = 0; i < 400 && onEdt.isEmpty(); i++)
				Thread.sleep(25);
			return onEdt;
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	/**
	 * Opens the database {@code name} in local mode, makes the parameter and cache tables, runs {@code sql}, and points
	 * the IM platform's rpc address at a localhost port nobody listens on (pushes fail, after their rows are stored).
	 */
	public static JdbcDataSource start(String name, String... sql) throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		DataSourceFactory.setDataSourceProvider(() -> ds);
		PropertiesParamProvider local = new PropertiesParamProvider();
		local.setIsLocal(true);
		ParamProviderFactory.setParamProvider(local);
		String imUrl;
		try (Connection c = ds.getConnection(); Statement st = c.createStatement(); ServerSocket free = new ServerSocket(0)) {
			st.execute("create table tsysparam(fsysid varchar2(60), fsection varchar2(60), fitem varchar2(60), fvalue varchar2(4000), primary key(fsysid, fsection, fitem))");
			st.execute("create table tcachemanager(cachename varchar2(60) primary key, ver number(19), tns varchar2(200), initpolicy number(10),"
					+ " verpolicy number(10), storepolicy number(10), outtime number(10), implclass varchar2(200), lasttime timestamp, cachetime timestamp)");
			for (String s : sql)
				st.execute(s);
			imUrl = "http://localhost:" + free.getLocalPort() + "/im";
			st.execute("insert into tsysparam values('im','rpc','url','" + imUrl + "')");
		}
		CacheManager.getInstance().removeCache("Sysparam"); // no parameters left over from another test's database
		// IMRpcFactory reads its address once per JVM; whichever test built it first, it pushes to this one
		Field appUrl = AppUrlRpcFactory.class.getDeclaredField("appUrl");
		appUrl.setAccessible(true);
		appUrl.set(IMRpcFactory.rpc, imUrl);
		return ds;
	}
}
