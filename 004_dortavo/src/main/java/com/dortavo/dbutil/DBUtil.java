/*
 * Declares static database helpers that take a JDBC Statement or a pair of Connections with table
 * names, plus one shared lock object, all reachable without creating a DBUtil.
 */
package com.dortavo.dbutil;

import java.sql.Connection;
import java.sql.Statement;

public class DBUtil {
	
	/**
	 * A single JVM-wide monitor object that callers can synchronize on.
	 */
	public static final Object lock=new Object();
	
	public static void disableTriggers(Statement st,String table) throws Exception{
	}
	
	
	public static void enableTriggers(Statement st,String table) throws Exception{
	}
	
	public static void truncateTable(Statement st,String table,String delsql)throws Exception{
	}
	
	
	
	public static void deleteTable(Statement st,String table,String delsql)throws Exception{
	}
	
	
	public static void threadCopy(Connection con1,String tab1,String where,
			Connection con2,String tab2,String method,boolean disableMarks, int blockSize,IProcessMsg processMsg) throws Exception{
	}
}
