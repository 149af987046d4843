/*
 * Sends data commands to a server servlet over HTTP, or to TLocalDX when TPub.IS_LOCAL is set, and
 * returns the reply's DataSetData. Each remote call wraps its arguments in a TBasicCmdData with an
 * attr code, posts it to dxServletPath, and turns a null reply or a negative reply attr into a
 * TSQLException. Helpers here also copy rows between DataSets and place local JDataStore files in
 * a jds folder under the user's home directory.
 */
package com.dortavo.dx;

import com.borland.datastore.DataStore;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.TableDataSet;
import com.dortavo.lda.TBasicCmdData;
import com.dortavo.lda.THttpCall;
import com.dortavo.lda.TSQLException;
import com.dortavo.lda.TSQLParam;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TIOException;
import com.dortavo.pub.TPub;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

public class TDX {

	/**
	 * Attribute codes 0x0401 to 0x0406 that a caller can pass as attr to the raw execQuery
	 * overload.
	 */
	public final static int AT_EXEC_QUERY = 0x0401;
	public final static int AT_EXEC_UPDATE = 0x0402;
	public final static int AT_EXEC_CALL = 0x0403;
	public final static int AT_EXEC_QUERYS = 0x0404;
	public final static int AT_EXEC_UPDATES = 0x0405;
	public final static int AT_EXEC_CALLS = 0x0406;
	/**
	 * Passed as the servlet path on every THttpCall.execServlet call in this class.
	 */
	private final static String dxServletPath = "/dxServlet";

	/*----- Sends the cmd to the server to execute, and returns the result ------*/
	public static Object execQuery(java.net.URL server_url, int attr, Object data,
			String sessionid) throws TSQLException {
		// This overload returns the servlet reply as-is, without checking it for null or a
		// negative attr; only a TIOException is rewrapped, keeping its error code.
		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = 0;
		bcd.attr = attr;
		bcd.str = sessionid;
		bcd.obj = data;
		try {
			return THttpCall.execServlet(server_url, dxServletPath, bcd);
		} catch (TIOException e) {
			throw new TSQLException(e.getErrorCode(), e.toString());
		}
	}

	/*----- To execute an sql query and return the result to the client in a DataSetData object ------*/
	public static DataSetData execQuery(java.net.URL server_url, String sql,
			TSQLParam sp) throws TSQLException {
		// Local mode skips HTTP entirely and runs the query in-process.
		if (TPub.IS_LOCAL)
			return TLocalDX.execQuery(sql, sp);
		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = 0;
		bcd.attr = TPub.AT_PROVIDE;
		bcd.str = sql;
		// A null sp sends null parameter data rather than an empty set.
		bcd.obj = (sp == null) ? null : sp.getSQLParamData();
		TBasicCmdData res = null;
		try {
			res = (TBasicCmdData) THttpCall.execServlet(server_url,
					dxServletPath, bcd);
		} catch (TIOException e) {
			throw new TSQLException(e.getErrorCode(), e.toString());
		}
		if (res == null)
			throw new TSQLException(TErrorMsg.INTERNAL_ERROR,
					"TDX execQuery : res==null");
		// A negative attr marks a server-side failure, and its attr and str become the exception's
		// code and message.
		if (res.attr < 0)
			throw new TSQLException(res.attr, res.str);
		return (DataSetData) res.obj;
	}

	// handles errors returned by DataSetData
	public static void handleErrors(DataSet dataSet, DataSetData errors)
			throws DataSetException {
		// Column 0 of the error set holds an internal row id and column 1 the DataSetException;
		// every listed row's pending status is reset first, then the dataset moves to the first
		// error row and that row's exception is thrown, so this method never returns normally.
		TableDataSet errorDataSet = new TableDataSet();
		errors.loadDataSet(errorDataSet);
		errorDataSet.first();
		long internalRow;
		do {
			internalRow = errorDataSet.getLong(0);
			dataSet.resetPendingStatus(internalRow, false);
		} while (errorDataSet.next());
		errorDataSet.first();
		internalRow = errorDataSet.getLong(0);
		dataSet.goToInternalRow(internalRow);
		DataSetException ex = (DataSetException) errorDataSet.getObject(1);
		throw ex;
	}

	/*----- saves a DataSetData object ------*/
	public static DataSetData saveChanges(java.net.URL server_url,
			DataSetData changes, String queryText, TSQLParam sp)
			throws TSQLException {
		if (TPub.IS_LOCAL)
			return TLocalDX.saveChanges(changes, queryText, sp);
		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = 0;
		bcd.attr = TPub.AT_RESOLVE;
		bcd.str = queryText;
		// The servlet receives the changes at index 0 and the parameter data at index 1.
		Object objs[] = { changes, (sp == null) ? null : sp.getSQLParamData() };
		bcd.obj = objs;
		TBasicCmdData res = null;
		try {
			res = (TBasicCmdData) THttpCall.execServlet(server_url,
					dxServletPath, bcd);
		} catch (TIOException e) {
			throw new TSQLException(e.getErrorCode(), e.toString());
		}
		if (res == null)
			throw new TSQLException(TErrorMsg.INTERNAL_ERROR,
					"TDX execQuery : res==null");
		if (res.attr < 0)
			throw new TSQLException(res.attr, res.str);
		return (DataSetData) res.obj;
	}

	public static DataSetData saveChangesByKeys(java.net.URL server_url,
			DataSetData changes, String tabName) throws TSQLException {
		if (TPub.IS_LOCAL)
			return TLocalDX.saveChangesByKeys(changes, tabName);
		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = 0;
		// The table name, not a query, tells the server where to resolve the changes.
		bcd.attr = TPub.AT_RESOLVE_BY_KEYS;
		bcd.str = tabName;
		bcd.obj = changes;
		TBasicCmdData res = null;
		try {
			res = (TBasicCmdData) THttpCall.execServlet(server_url,
					dxServletPath, bcd);
		} catch (TIOException e) {
			throw new TSQLException(e.getErrorCode(), e.toString());
		}
		if (res == null)
			throw new TSQLException(TErrorMsg.INTERNAL_ERROR,
					"TDX execQuery : res==null");
		if (res.attr < 0)
			throw new TSQLException(res.attr, res.str);
		return (DataSetData) res.obj;
	}

	/*----- To execute an sql query and return the result to the client in a DataSetData object ------*/
	public static DataSetData execQuery(java.net.URL server_url, String sql,
			TSQLParam sp, int rowcount, int pageno) throws TSQLException {
		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = 0;
		bcd.attr = TPub.AT_PROVIDE;
		bcd.str = sql;
		bcd.obj = (sp == null) ? null : sp.getSQLParamData();
		TBasicCmdData res = null;
		try {
			res = (TBasicCmdData) THttpCall.execServlet(server_url,
					dxServletPath, bcd);
		} catch (TIOException e) {
			throw new TSQLException(e.getErrorCode(), e.toString());
		}
		if (res == null)
			throw new TSQLException(TErrorMsg.INTERNAL_ERROR,
					"TDX execQuery : res==null");
		if (res.attr < 0)
			throw new TSQLException(res.attr, res.str);
		return (DataSetData) res.obj;
	}

	// add a dataset , return results of adding
	public static int addDataSet(DataSet des, boolean desopened, DataSet src,
			boolean srcopened) {
		// Only the sets that are not already open get opened, and the finally block closes only
		// those, so each caller's open state is restored. Any exception yields -1 and success
		// yields 0.
		try {
			if (!srcopened)
				src.open();
			if (!desopened)
				des.open();
			DataRow srcdr = new DataRow(src);
			DataRow desdr = new DataRow(des);
			src.first();
			// The first source row is copied before next() is checked, and each row is appended to
			// des as a new row.
			do // save all rows from src to des
			{
				src.getDataRow(srcdr);
				srcdr.copyTo(desdr);
				des.addRow(desdr);
			} while (src.next());
			return 0;
		} catch (Exception ex) {
			return -1;
		} finally {
			if (!srcopened)
				src.close();
			if (!desopened)
				des.close();
		}
	}

	// 创建LocalDataStore
	public static DataStore createLocalDataStore(String file, String user,
			String passwd) {
		DataStore dataStore = new DataStore();
		dataStore.setUserName(user);
		dataStore.setPassword(passwd);
		// The path comes from getTempJDataStorePath, so the file lives in the jds folder under
		// user.home.
		dataStore.setFileName(getTempJDataStorePath(file));
		// 如果文件已经存在，则dataStore不需要再创建.
		if (!new File(getTempJDataStorePath(file)).exists())
			dataStore.create();
		return dataStore;
	}

	// 保存数据的 本地文件路径： user.home 下的 jds 目录
	public static String getTempJDataStorePath(final String jdsFileName) {
		// mkdir creates only the last folder level. For example, a home of /home/a and the name
		// express.jds give /home/a/jds/express.jds, while a null name returns /home/a/jds.
		final String homePath = System.getProperties().getProperty("user.home")
				+ File.separator + "jds";
		final File directory = new File(homePath);
		if (!directory.exists())
			directory.mkdir();

		if (jdsFileName != null)
			return homePath + File.separator + jdsFileName;
		else
			return homePath;
	}

	/**
	 * The walk starts two levels above the class's resource folder and stops at the first folder
	 * named topLevel; the URL base is that folder's parent. For example, from
	 * /w/app/classes/com/dortavo/dx with topLevel app, it checks com, then classes, then app, and
	 * gives jdbc:borland:dslocal:/w/JDataStore/datastores/ followed by fileName.
	 */
	public String getJDataStoreURL(String fileName, String topLevel, boolean remote) {
		String url = null;

		try {
			File file = new File(getClass().getResource(".").getFile());
			
			//向上查找 每个目录 ， 直到找到 topLevel
			File parentDir = file.getParentFile();
			do {
				parentDir = parentDir.getParentFile();
			} while (!parentDir.getName().equals(topLevel));
			
			String path = parentDir.getParent();
			url = "jdbc:borland:"
					+ (remote ? "dsremote://localhost/" : "dslocal:")
					+ URLDecoder.decode(path, "UTF-8") + "/JDataStore/datastores/"
					+ fileName;
			System.out.println("JDataStore URL to connect to " + fileName
					+ ": " + url);
		} catch (UnsupportedEncodingException uex) {
			// On this error the method returns null.
			uex.printStackTrace();
		}
		return url;
	}

}
