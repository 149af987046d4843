/*
 * Holds connection settings and opens JDBC connections from one of three sources: a direct driver
 * connection built from the localJdbc fields, a DataSource looked up through JNDI, or one cached
 * connection to a local datastore file. getConnection chooses by isOffline, then isLocal, then
 * isWeblogic. The shared static instance db lets callers set these fields once; the data source
 * name and server credentials are fetched lazily from TAppServerInit.
 */
package com.dortavo.lda.server;

import com.dortavo.pub.TSerializable;
import com.dortavo.pub.server.TAppServerInit;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class TJDBC implements TSerializable {
    public static TJDBC db=new TJDBC();
    public boolean isWeblogic=true;
    public  String dataSourceName=null;
    public  String appServerUserName=null;
    public	String appServerUserPwd=null;
    /**
     * Replaced by a fresh driver instance on every local connection.
     */
    Driver myDriver=null;
    public String localJdbcDrv = "oracle.jdbc.driver.OracleDriver";
    public String localJdbcURL = "jdbc:oracle:thin:@db.example:1521:sfdb";
    public String localJdbcUser = "appuser";
    public String localJdbcPwd = "YOUR_DB_PASSWORD";
    public boolean isLocal=false;
    
    public void setLocalJdbcURL(String url){
        localJdbcURL=url;
    }
    
    public void setLocalJdbcPwd(String pwd){
        localJdbcPwd=pwd;
    }
    
    public void setLocalJdbcUser(String user){
        localJdbcUser=user;
    }
    
    public void setLocalJdbcDrv(String drv){
        localJdbcDrv=drv;
    }
    
    public void setLocalEnabled(boolean islocal){
    	this.isLocal=islocal;
    }
    
	public String getDataSourceName(){
		// Resolved once from TAppServerInit with a default argument and then cached, as are the
		// two credential getters below; a setter call overrides the cached value.
		if(dataSourceName==null){
			dataSourceName=TAppServerInit.getDataSource("jdbc/rfbar");
		}
		return dataSourceName;
	}
	public void setDataSourceName(String ds){
		dataSourceName=ds;
	}
	
    public String getAppServerUserName(){
		if(appServerUserName==null){
			appServerUserName=TAppServerInit.getAppServerUser("system");
		}
        return appServerUserName;
    }

    public void setAppServerUserName(String user){
     appServerUserName=user;
    }

    public String getAppServerUserPwd(){
		if(appServerUserPwd==null){
			appServerUserPwd=TAppServerInit.getAppServerPassword("YOUR_APP_SERVER_PASSWORD");
		}
    	return appServerUserPwd;
    }
    
    public void setAppServerUserPwd(String pwd){
        appServerUserPwd=pwd;
	}

    public Connection getConnection(){
    	// Offline mode outranks every other flag and returns the same cached file connection.
    	if(isOffline){
    		return getJdsConnection(jdsFileName);
    	}
    	if(isLocal){
    		return getLocalConnection();
    	}else
            return isWeblogic ? getWlsConnection() : getJ2EEConnection();
    }
    /**
     * Ignores isOffline and isWeblogic: false always goes through the java:comp/env lookup.
     */
    public Connection getConnection(boolean islocal){
    	if(islocal){
    		return getLocalConnection();
    	}else
            return getJ2EEConnection();
    }

    public Connection getLocalConnection(){
        
        Properties props = new Properties( );
        props.put( "user", localJdbcUser );
        props.put( "password", localJdbcPwd );
        props.put( "weblogic.codeset", "GBK");

        Connection con=null;
        try {
            // The driver class is loaded reflectively on each call, so a change to localJdbcDrv
            // takes effect on the next connection.
            myDriver = (Driver) Class.forName(localJdbcDrv).newInstance();    
            
        } catch (InstantiationException e) {
            // Each failure here and below prints user, driver and URL and returns null, so callers
            // must check for null rather than catch.
            System.out.println(localJdbcUser+"   "+localJdbcDrv+"   "+localJdbcURL);
            System.out.println(e.toString());
            return null;
        } catch (IllegalAccessException e) {
            System.out.println(localJdbcUser+"   "+localJdbcDrv+"   "+localJdbcURL);
            System.out.println(e.toString());
            return null;
        } catch (ClassNotFoundException e) {
            System.out.println(localJdbcUser+"   "+localJdbcDrv+"   "+localJdbcURL);
            System.out.println(e.toString());
            return null;
        }
        try {
            con= myDriver.connect(localJdbcURL,props);
        } catch (SQLException e) {
            System.out.println(localJdbcUser+"   "+localJdbcDrv+"   "+localJdbcURL);
            System.out.println(e.toString());
            return null;
        }catch(Exception e){
            System.out.println(localJdbcUser+"   "+localJdbcDrv+"   "+localJdbcURL);
            System.out.println(e.toString());
            return null;
        }
        return con;
    }

    public Connection getWlsConnection() {
        DataSource ds=null;
        Connection con=null;
        Context ctx=null;

        Properties p = new Properties();
        p.put(Context.INITIAL_CONTEXT_FACTORY,
                           "weblogic.jndi.WLInitialContextFactory");	        
    	String user=getAppServerUserName();
    	// Credentials are added only when a user name resolves; a missing password is sent as an
    	// empty string.
    	if(user!=null){
        p.put(Context.SECURITY_PRINCIPAL,user);
    	String pwd=getAppServerUserPwd();
    	if(pwd==null)pwd="";
        	p.put(Context.SECURITY_CREDENTIALS,pwd);
    	}
    	try{
        ctx = new InitialContext(p);
        ds = (DataSource) ctx.lookup(getDataSourceName());
		con=ds.getConnection();
    	}catch(Exception e){
    		System.out.println("JDBC Connection: "+e.toString());
    		return null;
    	}finally{
    		// Closing the naming context leaves the connection already taken from the DataSource
    		// open.
    		try{
    			if(ctx!=null)
    				ctx.close();
    		}catch(Exception ex){ex.printStackTrace();}
    	}
        return con;
        
    }
        
    public Connection getJ2EEConnection() {

        // Resolves in the component's environment context, e.g. the default jdbc/rfbar becomes
        // java:comp/env/jdbc/rfbar.
        String dsName="java:comp/env/"+getDataSourceName();

                DataSource ds=null;
                Connection con=null;
                Context ctx=null;
                Properties p = new Properties();

                try{
                ctx = new InitialContext(p);
                ds = (DataSource) ctx.lookup(dsName);
                        con=ds.getConnection();
                }catch(Exception e){
                        System.out.println("JDBC Connection: "+e.toString());
                        return null;
                }finally{
                	try{
                		ctx.close();
                	}catch(Exception ex){ex.printStackTrace();}
                }
                return con;

    }

    /**
     * Returns -1 for null, -2 when closing fails and 0 otherwise; offline, the shared file
     * connection stays open for later callers.
     */
    public int closeConnection(Connection con){
        if(con==null) return -1;
        try{
        	if(isOffline)return 0;
            con.close();
            return 0;
        }catch(Exception ex){
            ex.printStackTrace();
            return -2;
        }
    }
    
    
  /**
   * Opens and closes one direct-driver connection through TJDBCConn, printing ok on success.
   */
  public void main(String[] argv){
    	Connection con=null;
    	con=TJDBCConn.getConnection(true);
    	if(con!=null){
    		System.out.println("ok");
				try{
					con.close();
				}catch(Exception ex11){ex11.printStackTrace();}
    	}
    }
  
  public boolean isOffline=false;
	public void setOffline(boolean yes){
		isOffline=yes;
	}
	public boolean getOffline(){
		return isOffline;
	}
	public String jdsFileName="c:\\test\\sf\\classes\\TBill.jds";
	public void setJdsFileName(String fn){
		jdsFileName=fn;
	}
	public String getJdsFileName(){
		return jdsFileName;
	}
public Connection jdsCon=null;
  public Connection getJdsConnection(String dbname){

		// Opened on the first call only; later calls return it whatever dbname is.
		if(jdsCon==null){
			String connectString = "jdbc:borland:dsLocal:" + dbname;
	  	    try {
	    		Class.forName("com.borland.datastore.jdbc.DataStoreDriver").newInstance();
	    		jdsCon = DriverManager.getConnection(connectString, "SQLUser", null);
				// Autocommit is off, so changes on this connection need an explicit commit.
				jdsCon.setAutoCommit(false);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return jdsCon;
  }
  
  public void closeJdsConnection(){
	  if(jdsCon!=null)
			try{
				jdsCon.close();
			}catch(Exception ex11){
			}
  }
}
