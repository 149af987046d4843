/*
 * Hands out JDBC connections from one of four sources chosen by static flags, and closes
 * connections, statements and result sets, returning integer status codes instead of throwing.
 * getConnection tries the sources in order: the cached embedded HSQLDB connection when offline,
 * then a fresh driver connection built from the local settings, then a JNDI data source looked up
 * by its plain name, and finally the same name under java:comp/env/. All fields are static and are
 * changed through setters, so flags and names must be set before connections are requested. On
 * failure the getters print the error and return null.
 */
package com.dortavo.lda.server;

import com.dortavo.pub.TSerializable;
import com.dortavo.pub.server.TAppServerInit;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * <p>Title: 试卷分析服务器端数据连接类</p>
 *
 * <p>Description: 用于初始化数据库连接，使用数据连接池。主要设置数据连接池中的数据源的名称（要与应用服务器处的名称对应)。
 * 使用方法：
 * Connection conn=TJDBCConn.getConnection();
 * ... ... ...
 * TJDBCConn.close(conn); 或者 TJDBCConn.rollback(conn)（进行事务回滚）
 * 如果使用了 conn.setAutoCommit(false)的话，一定要调用close(conn,true).
 *
 * 使用方法简便，封装了连接池使用复杂性。</p>
 */

public class TJDBCConn implements TSerializable {
    private static final long serialVersionUID = 1L;
    /**
     * The static block below replaces this value when the class loads, so assigning it has effect
     * only after that.
     */
    public static boolean isWeblogic = true; //是否是weblogic连接池

    /**
     * getDataSourceName fills this lazily; calling setDataSourceName before the first lookup means
     * the configuration is never read.
     */
    private static String dataSourceName = null; //数据库连接池名称
    public static String appServerUserName = null; //应用服务器用户名
    public static String appServerUserPwd = null; //应用服务器密码

    static Driver myDriver = null;

    private static String localJdbcDrv = "oracle.jdbc.driver.OracleDriver";
    private static String localJdbcURL = "jdbc:oracle:thin:@db.example:1521:sfdb";
    private static String localJdbcUser = "dbuser";
    private static String localJdbcPwd = "changeme";
    /**
     * getConnection checks this after isOffline, so offline mode wins when both flags are true.
     */
    private static boolean isLocal=false; //是否是本地连接? 本地连接主要用于使用java方式往数据库中填入数据。

    public static boolean isOffline=false; //是否是离线方式工作，离线时使用hsqldb数据库。
    public static String jdsFileName=null;    //jds离线数据库文件名
    /**
     * Created on the first getJdsConnection call and then returned to every caller; getConnection
     * never uses it.
     */
    private static Connection jdsCon=null;

    public static String hsqldbName=null;    //hsqldb离线数据库文件名
    /**
     * While isOffline is true, getConnection returns this one object to all callers.
     */
    private static Connection hsqldbCon=null;

    static {
        // Only the exact string "true" selects the plain-name JNDI lookup; any other configured
        // value sends getConnection to the java:comp/env/ lookup.
        isWeblogic="true".equals(TAppServerInit.getString("UseWeblogic","true"));
    }

    public TJDBCConn() {
    }

    public static void setLocalJdbcURL(String url) {
        localJdbcURL=url;
    }

    public static void setLocalJdbcPwd(String pwd) {
        localJdbcPwd=pwd;
    }

    public static void setLocalJdbcUser(String user) {
        localJdbcUser=user;
    }

    public static void setLocalJdbcDrv(String drv) {
        localJdbcDrv=drv;
    }

    public static void setLocalEnabled(boolean islocal) {
        isLocal=islocal;
    }

    /**
     * 得到数据连接名称
     * @return String
     */
    public static String getDataSourceName() {
        // If the configuration returns null, the field stays null and the lookup runs again on the
        // next call.
        if (dataSourceName==null) {
            dataSourceName = TAppServerInit.getDataSource("jdbc/exp4");
        }
        return dataSourceName;
    }

    public static void setDataSourceName(String ds) {
        dataSourceName=ds;
    }

    /**
     * 得到应用服务器用户名
     * @return String
     */
    public static String getAppServerUserName() {
        if (appServerUserName==null) {
            appServerUserName=TAppServerInit.getAppServerUser("system"); //应用服务器用户名
        }
        return appServerUserName;
    }

    public static void setAppServerUserName(String user) {
        appServerUserName=user;
    }
    /**
     * 得到应用服务器密码
     * @return String
     */
    public static String getAppServerUserPwd() {
        if (appServerUserPwd==null) {
            appServerUserPwd=TAppServerInit.getAppServerPassword("11111111"); //应用服务器密码
        }
        return appServerUserPwd;
    }

    public static void setAppServerUserPwd(String pwd) {
        appServerUserPwd=pwd;
    }
    /**
     * 得到一个数据库连接
     * @return Connection
     */
    public static Connection getConnection() {
       // For example, with isOffline and isLocal both true, the result is the HSQLDB connection
       // named by hsqldbName, and isWeblogic is never read.
       if(isOffline) return getHsqldbConnection(hsqldbName);
       if(isLocal) return getLocalConnection();
       if(isWeblogic) return getWlsConnection();
       return getJ2EEConnection();
    }

    /**
     * Ignores isOffline and isWeblogic: true always builds a local driver connection, and false
     * always uses the java:comp/env/ lookup.
     */
    public static Connection getConnection(boolean islocal) {
        if(islocal) return getLocalConnection();
        return getJ2EEConnection();
    }

    /**
     * 得到一个本地数据库连接，主要用于本地应用，
     * 比如，使用java方式往数据库中填入数据
     *
     * @return Connection
     */
    public static Connection getLocalConnection() {
        // These properties go straight to Driver.connect, so the driver does not need to be
        // registered with DriverManager.
        Properties props = new Properties();
        props.put("user", localJdbcUser);
        props.put("password", localJdbcPwd);
        props.put("weblogic.codeset", "GBK");
        Connection con = null;
        try {
            // Each call loads and instantiates the driver class by reflection; on any failure it
            // prints the settings and returns null.
            myDriver = (Driver)Class.forName(localJdbcDrv).newInstance();
        }catch(InstantiationException e){
            System.out.println(localJdbcUser+"  "+localJdbcDrv+"   "+localJdbcURL);
           System.out.println(e.toString());
           return null;
        }catch(IllegalAccessException e){
           System.out.println(localJdbcUser+"  "+localJdbcDrv+"   "+localJdbcURL);
           System.out.println(e.toString());
           return null;
        }catch(ClassNotFoundException e){
           System.out.println(localJdbcUser+"  "+localJdbcDrv+"   "+localJdbcURL);
           System.out.println(e.toString());
           return null;
        }
        try {
            // Under the JDBC contract, connect returns null when the driver does not accept the
            // URL, so con can be null even when no exception is thrown.
            con = myDriver.connect(localJdbcURL, props);
        } catch (SQLException e) {
            System.out.println(localJdbcUser+"  "+localJdbcDrv+"   "+localJdbcURL);
            System.out.println(e.toString());
            return null;
        }catch (Exception e) {
            System.out.println(localJdbcUser+"  "+localJdbcDrv+"   "+localJdbcURL);
            System.out.println(e.toString());
            return null;
        }
        return con;
    }

    /**
     * 得到一个数据库连接
     *
     * @return Connection
     */
    public static Connection getWlsConnection() {
        DataSource ds = null;
        Connection con = null;
        Context ctx = null;
        Properties p = new Properties();

        // The name is looked up as is, without the java:comp/env/ prefix; any lookup or connection
        // failure prints the cause and returns null.
        try {
            //使用空参数的构造函数，用于运行在服务器时
            ctx = new InitialContext(p);
            //根据数据源名称，获取datasource对象
            ds = (DataSource) ctx.lookup(getDataSourceName());
            //获取数据库连接
            con = ds.getConnection();
        }
        catch (Exception e) {
            System.out.println("JDBC Connection: " + e.toString());
            return null;
        }
        finally {
            // The context is closed whether or not the lookup succeeded; the returned connection
            // belongs to the caller.
            try {
                if (ctx != null)
                ctx.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return con;
    }
    /**
     * 得到一个数据库连接
     *
     * @return Connection
     */
    public static Connection getJ2EEConnection() {
        // For example, if getDataSourceName returns jdbc/exp4, the lookup name becomes
        // java:comp/env/jdbc/exp4.
        String dsName = "java:comp/env/"+getDataSourceName();
        DataSource ds = null;
        Connection con = null;
        Context ctx = null;
        Properties p = new Properties();

        try {
            //使用空参数的构造函数，用于运行在服务器时
            ctx = new InitialContext(p);
            //根据数据源名称，获取datasource对象
            ds = (DataSource) ctx.lookup(dsName);
            //获取数据库连接
            con = ds.getConnection();
        }
        catch (Exception e) {
            System.out.println("JDBC Connection: " + e.toString());
            return null;
        }
        finally {
            if (ctx != null)
            try {
                ctx.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return con;
    }


    /**
     * 关闭数据库连接
     * @param con Connection 正在使用中的连接。
     */
    public static int closeConnection(Connection con) {
        // Returns -1 for null, 0 after closing or when offline, and -2 if close throws.
        if(con==null) return -1;
        try {
            // Offline, the connection is the shared cached one, so closing it here would leave a
            // closed connection for every later caller.
            if(isOffline) return 0;   //离线情况下为空操作
            con.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return -2;
        }
        return 0;
    }

     /**
      * 进行数据库事务回滚。
      * @param conn Connection
      */
     public static int rollback(Connection conn) {
           // Only rolls back; the connection stays open and must still be passed to close.
           if(conn==null) return -1;
           try {
                 conn.rollback();
           }
           catch (Exception ex) {
                 ex.printStackTrace();
                 return -2;
           }
           return 0;
     }
     
     public static int close(Connection conn){
     	return close(conn, false);
     }

     /**
      * 关闭数据库连接。如果setAutoCommit为true，则关闭前先恢复自动提交。
      * @param conn Connection 要关闭的数据库连接.
      * @return int 0成功，-1连接为空，-2出错
      */
     public static int close(Connection conn, boolean setAutoCommit) {
       if (conn == null) {
         return -1;
       }
       try {
         // Under JDBC rules, turning auto-commit back on commits any pending transaction, so call
         // rollback first if the work should be discarded.
         if (setAutoCommit) {
           conn.setAutoCommit(true);
         }
         // Offline, the shared connection stays open; only closeHsqldbConnection closes it.
         if (isOffline) return 0;   //离线情况下不关闭共享连接
         conn.close();
       }
       catch (Exception ex) {
         ex.printStackTrace();
         return -2;
       }
       return 0;
     }

     /**
      * 关闭ResultSet
      * @param rs ResultSet
      * @return int
      */
     public static int close(ResultSet rs) {
       if (rs == null) {
         return -1;
       }
       try {
         rs.close();
         return 0;
       }
       catch (Exception ex) {
         ex.printStackTrace();
         return -2;
       }
     }

     /**
      * 关闭Statement
      * @param st Statement
      * @return int
      */
     public static int close(Statement st) {
       if (st == null) {
         return -1;
       }
       try {
         st.close();
         return 0;
       }
       catch (Exception ex) {
         ex.printStackTrace();
         return -2;
       }
     }

     /**
      * 关闭各种对象:Connection,ResultSet,Statement
      * @param sts Object[]
      * @return  -1对象列表为空，1表示正常
      */
     public static int close(Object[] sts) {
     	// Returns -1 only for a null or empty array, and otherwise 1 whatever the individual
     	// results are; null entries are skipped and elements are closed in array order.
     	if ((sts == null) || (sts.length == 0)) return -1;
     	int len = sts.length;
     	for (int i = 0; i < len; i++) {
 	    	if (sts[i] != null) {
 	    		if (sts[i] instanceof java.sql.Connection) {
	   	    		// Goes through close(conn,false), so auto-commit is not restored and an
	   	    		// offline connection stays open.
	   	    		close((Connection)sts[i]);
    	   		}else if (sts[i] instanceof java.sql.Statement) {
	   	    		close((Statement)sts[i]);
	   	    	}else if (sts[i] instanceof java.sql.ResultSet) {
	   	    		close((ResultSet)sts[i]);
	   	    	}else {
	   	    		// Unsupported types are reported with their index and then skipped.
	   	    		System.out.println("非法对象:" + i + ":" +sts[i]);
	   	    	}
  	    	}
     	}
     	return 1;
     }

     /**
      * 测试连接池
      * @param argv String[]
      */
     public static void main(String[] argv) {
         Connection con = null;
         con = TJDBCConn.getConnection(true);
         if (con != null) {
             System.out.println("ok");
             try {
                 con.close();
             }
             catch (Exception ex1) {
                 ex1.printStackTrace();
             }
         }
     }
     /*
     离线情况下使用的方法
     */
     public static void setOffline(boolean yes) {
        // Only switches the flag; connections already handed out are not closed.
        isOffline=yes;
    }

    public static boolean getOffline() {
        return isOffline;
    }

    public static void setJdsFileName(String fn) {
        jdsFileName=fn;
    }

    public static String getJdsFileName() {
        return jdsFileName;
    }

    /**
     * dbname matters only on the first successful call; for example, a request for "b" after "a"
     * still returns the connection to "a".
     */
    public static Connection getJdsConnection(String dbname) {

        if(jdsCon==null) {
            try{
                Class.forName("com.borland.datastore.jdbc.DataStoreDriver").newInstance();
                jdsCon= DriverManager.getConnection("jdbc:borland:dsLocal:"+dbname,"SQLUser",null);
                // Auto-commit is off, so callers must commit their own changes.
                jdsCon.setAutoCommit(false);
            }catch(Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return jdsCon;
    }

    public static void closeJdsConnection() {
        if(jdsCon!=null) {
            try{
                jdsCon.close();
            }catch(Exception ex) {
            }
        }
    }

    public static void setHsqldbName(String fn) {
        hsqldbName=fn;
    }

    public static String getHsqldbName() {
        return hsqldbName;
    }

    /**
     * Opened once and cached; because getConnection passes hsqldbName, setHsqldbName must be
     * called before the first offline request.
     */
    public static Connection getHsqldbConnection(String dbname) {
        if(hsqldbCon==null) {
            try{
                // Loading the driver class lets DriverManager find a driver for the jdbc:hsqldb:
                // URL.
                Class.forName("org.hsqldb.jdbcDriver").newInstance();
                hsqldbCon= DriverManager.getConnection("jdbc:hsqldb:"+dbname,"sa",null);
            }catch(Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return hsqldbCon;
    }

    public static void closeHsqldbConnection() {
        if(hsqldbCon!=null) {
            try{
                hsqldbCon.close();
            }catch(Exception e) {
            }
        }
    }
}
