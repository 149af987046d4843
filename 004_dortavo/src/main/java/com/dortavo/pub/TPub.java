/*
 * Holds process-wide client settings and shared helpers in static fields and methods. Command-line
 * switches go through cfgFromArgs into the spec* strings, and initServer then applies them to a
 * PropertiesParamProvider, registers it with ParamProviderFactory and copies the resolved values
 * back into the public fields, so cfgFromArgs must run before initServer for overrides to count.
 * In local mode initServer also hands the provider's database settings to TJDBCConn and installs a
 * SimpleDataSource. Alongside sit action codes, file and stream helpers, string conversion, MD5
 * password hashing, a cached edition lookup and a server-time query through BaseDAO; only
 * getEdition is synchronized.
 */
package com.dortavo.pub;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.server.TJDBCConn;

import eb.client.ClientFactory;
import eb.client.ParamProviderFactory;
import eb.client.PropertiesParamProvider;
import eb.dao.utils.DataSourceFactory;
import eb.dao.utils.SimpleDataSource;
import eb.lic.EditionService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class TPub {
	

	 /**
	  * SSL mode codes; initServer stores the provider's mode in useSSLMode and does not check that
	  * it is one of these four values.
	  */
	 public static final int SSL_MODE_NOTUSE=0;

	 public static final int SSL_MODE_LOGIN=1;

	 public static final int SSL_MODE_ALL=2;

	 public static final int SSL_MODE_PART=3;

	/**
	 * initServer overwrites this from provider.isLocal(), so calling setLocal before initServer
	 * has no lasting effect, and calling it afterwards does not reconfigure TJDBCConn.
	 */
	public static boolean IS_LOCAL = false;

	public static boolean isUseWebStart = false;
	
	public static boolean isDebugOn = false;

	public static boolean useSecurityPwd = false;

	public static boolean useUpperUserid = true;

	public static int useridLength = 32;

	public static  int useSSLMode = SSL_MODE_NOTUSE;

	public static int sslPort = 443;

	public static boolean  useZip = false;

	public static boolean modifyLocalTime = true;

	public static short theme=0;

	public static boolean  useBrowser = false;
	
	public static boolean logUser = false;

	public static boolean rpcLogin = false;

	public static String rpcid = null;
	
	public static String startWindow = null;
	

	/**
	 * Every spec* value stays null unless cfgFromArgs sees its switch; initServer reads null as
	 * "keep the provider's own setting".
	 */
	public static String specAppServerURL = null;

	public static String specSSLPort = null;

	public static String specWebAppName = null;

	public static String specAppServerWeight = null;

	public static String specBackupAppServerEnabled = null;

	public static String specBackupAppServerURL = null;

	public static String specUseSSLMode = null;

	public static String specUseSecurityPwd = null;

	public static String specUseUpperUserid = null;

	public static String specUseridLength = null;

	public static String specUseZip = null;

	public static String specModifyLocalTime = null;

	public static String specTheme = null;

	public static String specBrowser = null;

	public static String specLogUser = null;
	
	public static String specRpcLogin = null;

	public static String specRpcId = null;
	
	public static String specStartWindow = null;
	
	/**
	 * getURL uses these two values only when no base URL is given and joins them with no
	 * separator, so the web app path keeps its leading slash.
	 */
	public static String defaultAppServerPath = "http://10.0.200.22:7001";

	public static String defaultWebAppPath="/exp4";

	/**
	 * getServerTime queries the database only when this equals "oracle", ignoring case.
	 */
	public static String databaseType="oracle";

	public static int FT_INT = 1;

	public static int FT_SHORT = 2;

	public static int FT_BYTE = 3;

	public static int FT_DOUBLE = 4;

	public static int FT_FLOAT = 5;

	public static int FT_DATETIME = 6;

	public static int FT_CHAR = 7;

	public static int FT_BINARY = 8;

	public static int FT_DECIMAL = 9;

	public static int FT_BIBO = 10;

	public static String e1001 = "ResultSet not open";

	public static String e1002 = "ResultSet is empty";

	public static String e1003 = "Field Define is empty";

	public static String e1004 = "Type Mismatch";

	public static String e1005 = "ResultSet not open";

	public static String e1006 = "ResultSet not open";

	public static String e1007 = "ResultSet not open";

	public static String e1008 = "ResultSet not open";

	public static String e1009 = "ResultSet not open";


	public static int CM_ACK = 0;

     //SQL  Action
	public static int AT_SELECT = 1;

	public static int AT_EXECUTE = 2;

	public static int AT_UNKOWN = 3;

		 //ResultSet Action
	public static  int AT_PROVIDE = 17;

	public static  int AT_RESOLVE = 18;

	public static  int AT_RESOLVE_BY_KEYS = 19;

	public static  int AT_SAVECHANGES = 20;

		 //其它预定义的操作,用来发送比较复杂的命令.
	public static  int AT_GENSERIALNO = 48;

	public static  int AT_BATCHEXEC = 49;

	public static  int AT_LDA_BATCHEXEC = 50;

		 //登陆相关命令
	public static  int AT_GENSESSIONID = 80;

	public static  int AT_SETUSERSESSIONSTATE = 81;

	public static  int AT_REMOVEUSERSESSIONID = 82;

	public static  int AT_LOGIN = 83;

	public static  int AT_CHANGEPWD = 84;

	public static  int AT_SECURITY_LOGIN = 85;
	
	public static  int AT_MULTI_LOGIN = 86;

	public static  int AT_SSO_LOGIN = 87;

	/**
	 * Bits 14 and 13 (16384 and 8192) sit above every plain action code (the largest is 87), so
	 * OR-ing one onto a code keeps both readable, e.g. AT_SELECT | AT_WITH_PARAM = 16385.
	 */
	public static  int AT_WITH_PARAM = 1<<14;
	
	public static  int AT_WITH_MULTI = 1<<13;
	
	/**
	 * Filled by the first successful getEdition call and returned by every later call.
	 */
	private static Edition edition = null;
	
	public TPub( ) {
		
	}

	public static void setLocal(boolean islocal){
		IS_LOCAL =islocal;
	}

	public static void setDefaultAppServerPath(String appServerPath){
		defaultAppServerPath = appServerPath;
	}
	public static void setDefaultWebAppPath(String webAppPath){
		defaultWebAppPath = webAppPath;
	}

	public static  java.net.URL getURL(java.net.URL url,String  servletPath){
		java.net.URL servletURL = null;

		if (servletPath == null)
			  servletPath = "";
		  try{
			if (url == null){
				servletURL = new java.net.URL(defaultAppServerPath + defaultWebAppPath  + servletPath);
			}
			else{
				if ("".equals(servletPath)){
					servletURL = url;
				}
				else{
					servletURL = new java.net.URL(url, servletPath);
				}
			}
		}
		catch(Exception e){
			return null;
		}
		return servletURL;
	}





	/**
	 * 输出错误信息及异常堆栈
	 *@param  errorcode       错误代码
	 *@param  errmsg          错误信息
	 *@param  ex              异常，可为null
	 *@return                 总是返回0
	 */
	public  static  int log(int errorcode,  String errmsg,  Exception ex){
		// The message goes to standard output, while printStackTrace writes the trace to standard
		// error.
		System.out.println( "Error: "+errorcode+" "+errmsg);
		if (ex != null)
			ex.printStackTrace();
		return  0;
	}

	/**
	 * Returns -2 without creating a file when the object is null, otherwise overwrites fn with the
	 * Java-serialized object and returns 0. A non-serializable object makes writeObject throw, and
	 * the exception is rethrown after both streams are closed.
	 */
	public static int saveToFile(String fn,Object rs) throws Exception{
		if (rs == null){
			return -2;
		}
		java.io.FileOutputStream fo =new java.io.FileOutputStream(fn);
		java.io.ObjectOutputStream oo = new java.io.ObjectOutputStream(fo);
		try{
			oo.writeObject(rs);
		}
		catch(Exception e){
			throw e;
		}
		finally{
			oo.close();
			fo.close();
		}
		return 0;
	}

	/**
	 * 从文件里面装载一个对象
	 *@param  fn  String    文件名称
	 *@return     Object
	 */
	public  static  Object loadFromFile(String  fn) throws Exception{
		// Reads exactly one serialized object, such as one written by saveToFile; read and
		// class-loading failures reach the caller after both streams are closed.
		java.io.FileInputStream fo  =  new java.io.FileInputStream(fn);
		java.io.ObjectInputStream oo  =  new java.io.ObjectInputStream(fo);
		Object rsd = null;
		try{
			rsd  =  oo.readObject();
		}catch(Exception e){
			throw e;
		}
		finally{
			oo.close();
			fo.close();
		}
		return rsd;
	}

	/**
	 * 从网络上下载一个文件，然后装入对象
	 */
	public static Object loadFromUrlFile(String fn) throws Exception{
		// Unlike loadFromFile, this prints any failure and returns null, so a null result cannot
		// tell a failed download from a stored null.
		java.io.ObjectInputStream oo = null;
		Object rsd  =  null;
		try{
		  java.net.URL url = new java.net.URL(fn);
			oo   =  new java.io.ObjectInputStream(url.openStream());
			rsd  =  oo.readObject();
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		finally{
			if (oo != null)
				oo.close();
		}
		return rsd;
	}

	public static int copyFile(String fn1,String fn2){
		java.io.FileInputStream is = null;
		java.io.FileOutputStream os = null;
		// Copies in 4096-byte blocks; n starts at 1 only so the loop runs once, and it ends when
		// read returns -1 at end of file. Any failure returns -1 and may leave a partly written
		// fn2; success returns 0.
		byte[] s  =  new byte[4096];
		int n  =  1;

		try{
			is  =  new java.io.FileInputStream(fn1);
			os  =  new java.io.FileOutputStream(fn2);
			while(n > 0){
				n  =  is.read(s);
				if (n > 0){
					os.write(s,0,n);
				}
			}
		}
		catch(Exception ex){
			return  - 1;
		}
		finally{
			// Each stream is closed in its own try so a failure closing the output still lets the
			// input be closed.
			try{
				if (os != null)
					os.close();
			}
			catch (Exception ex1){
			}

			try{
				if (is != null)
					is.close();
			}
			catch (Exception ex2){}
		}

		return  0;
	}

	public static String encryptString(String src){
		return src;
	}

	/**
	 * Maps a java.sql.Types code to the matching Java value; unknown codes give null, and parse
	 * errors are printed and also give null, e.g. ("12a", INTEGER). DATE expects yyyy-mm-dd, TIME
	 * hh:mm:ss and TIMESTAMP yyyy-mm-dd hh:mm:ss with optional fraction. BIT is true only for
	 * "true" in any case, and BINARY uses the platform default charset.
	 */
	public static Object strToValue(String str,int type){
		if (str == null)
			return null;
		try{
			if (type == java.sql.Types.INTEGER){
				return Integer.valueOf(str);
			}
			else if (type == java.sql.Types.SMALLINT)
				return Short.valueOf(str);
			else
			if (type == java.sql.Types.TINYINT)
				return Byte.valueOf(str);
			else
			if (type == java.sql.Types.DOUBLE)
				return Double.valueOf(str);
			else
			if (type == java.sql.Types.FLOAT)
				return Float.valueOf(str);
			else
			if ( (type == java.sql.Types.CHAR) || (type == java.sql.Types.VARCHAR)){
				return str;
			}
			else
			if (type == java.sql.Types.DATE)
				return java.sql.Date.valueOf(str);
			else
			if (type == java.sql.Types.TIME)
				return  java.sql.Time.valueOf(str);
			else
			if (type == java.sql.Types.TIMESTAMP)
				return  java.sql.Timestamp.valueOf(str);
			else
			if (type == java.sql.Types.BIT){
				return (Object) new Boolean(str);
			}
			else if ((type == java.sql.Types.BINARY) || (type == java.sql.Types.VARBINARY)){
				return str.getBytes();
			}
			else if ((type == java.sql.Types.NUMERIC) || (type == java.sql.Types.DECIMAL)){
				return new java.math.BigDecimal(str);
			}
			else
				return null;
		}
		catch(Exception e){
			System.out.println(e.toString());
			return null;
		}
	}


	/**
	 * Trims the key but not the entries, compares ignoring case and returns the first matching
	 * index or -1; null entries never match.
	 */
	public static int findString(String[] list,String rawKey){
		if ( (list == null) || (rawKey == null))
			return  - 1;
		String key = rawKey.trim();
		for(int i = 0; i < list.length; i++){
			if (key.equalsIgnoreCase(list[i]))
				return i;
		}
		return  - 1;
	}

	public static int findString(Vector v,String rawKey){
		if ( (v == null) || (rawKey == null))
			return  - 1;
		String key = rawKey.trim();
		for(int i = 0; i < v.size(); i++){
			// Each element is cast to String, so a non-String element throws ClassCastException.
			if (key.equalsIgnoreCase( (String) v.elementAt(i)))
				return i;
		}
		return  - 1;
	}

	/**
	 * 实现Trim()功能，如果s为null，则Trim后还为null
	 *@param  s  源字符串
	 *@param  c  被Trim的字符
	 *@return    Trim后的字符
	 */
	public static String myLTrim(String s,char c){
		if (s == null)
			return s;

		// Surrounding whitespace is removed before leading c characters are stripped: ("  0070 ",
		// '0') gives "70", while ("000", '0') gives "0" because a string made only of c becomes
		// "0". A blank string comes back as "".
		s  =  s.trim();
		int i  =  0;
		if (s.equals(""))
			return s;

		for(i = 0; i < s.length(); i++)
			if (s.charAt(i) != c)
				break;

		if (i == s.length())
			return  "0";
		else
			return  s.substring(i);
	}

	public static String genSessionSeq(String sid,long ts,int lastno){
		if (sid==null)
			return null;

		// Joins the three parts with dots: ("S1", 1000, 5) gives "S1.1000.5".
		return sid+"."+String.valueOf(ts)+"."+String.valueOf(lastno);
	}

	/**
	 * These shared static formatters serve every caller; log prints to the minute with
	 * myTimestampFormatter, and myLogTimestampFormatter adds seconds and milliseconds.
	 */
	public static java.text.SimpleDateFormat myDateFormatter = new java.text.SimpleDateFormat(
		"yyyy-MM-dd");
	public static java.text.SimpleDateFormat myTimeFormatter = new java.text.SimpleDateFormat(
		"HH:mm");
	public static java.text.SimpleDateFormat myTimestampFormatter = new java.text.SimpleDateFormat(
		"yyyy-MM-dd HH:mm");
	public static java.text.SimpleDateFormat myLogTimestampFormatter = new java.text.SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Prints one stdout line of angle-bracketed fields: current time, session id, function name,
	 * "time=" plus tt, and the note.
	 */
	public static void log(String sid,String func,long tt,String note){
		System.out.println("<"+myTimestampFormatter.format(new java.util.Date())+">  "
			+ "<"+sid+">  "+"<"+func+">  " +
			"<time="
							   + String.valueOf(tt) + ">  " +
			"<"+note+">");
	}

	/**
	 * Adds mi minutes (a negative value subtracts) through a default time-zone Calendar; the
	 * result is rebuilt from milliseconds, so any sub-millisecond part of ts is lost.
	 */
	public static java.sql.Timestamp addMinute(java.sql.Timestamp ts,int mi){
		java.util.Calendar cl=java.util.Calendar.getInstance();
		cl.setTime(ts);
		cl.add(java.util.Calendar.MINUTE,mi);
		return new java.sql.Timestamp(cl.getTime().getTime());
	}

	/**
	 * Left-pads with zeros until the length is reached and never truncates: (7, 3) gives "007" and
	 * (1234, 3) gives "1234". The minus sign is counted and the zeros go before it, so (-5, 3)
	 * gives "0-5".
	 */
	public static String intToString(int num,int length){
		String s = "";
		try{
			s=String.valueOf(num);
		}catch(NumberFormatException ex){
			return null;
		}
		if(s.length()>=length)
			return s;
		else{
			int sl=s.length();
			int i=length;
			while(i>sl){
				s='0'+s;
				i--;
			}
		}
		return s;
	}

	/**
	 * Each switch is matched on its first two characters ignoring case, and the value is the rest
	 * with its case kept; arguments shorter than two characters or with unknown switches are
	 * ignored, and a repeated switch keeps its last value.
	 */
	public static void cfgFromArgs(String[] args){

		if (args==null){
			return;
		}

		for(int i = 0;i<args.length;i++){
				if (args[i] != null&&args[i].length()>=2){
					String arg = args[i].toUpperCase();
					if (arg.startsWith("-U")) {
						specAppServerURL=args[i].substring(2);

					}
					else if (arg.startsWith("-A")) {
						specWebAppName=args[i].substring(2);
					}
					else if (arg.startsWith("-W")) {
						// A bare "-W" leaves specAppServerWeight null rather than setting it to an
						// empty string.
						if(args[i].length()>2)	//未指定权重时不设置
						  specAppServerWeight=args[i].substring(2);
					}
					else if (arg.startsWith("-E")) {
						specBackupAppServerEnabled=args[i].substring(2);
					}
					else if (arg.startsWith("-P")) {
						specSSLPort=args[i].substring(2);
					}
					else if (arg.startsWith("-S")) {
						specUseSSLMode=args[i].substring(2);
					}
					else if (arg.startsWith("-I")) {
						specUseUpperUserid=args[i].substring(2);
					}
					else if (arg.startsWith("-M")) {
						specUseSecurityPwd=args[i].substring(2);
					}
					else if (arg.startsWith("-L")) {
						specUseridLength=args[i].substring(2);
					}
					else if (arg.startsWith("-Z")) {
						specUseZip=args[i].substring(2);
					}
					else if (arg.startsWith("-T")) {
						specModifyLocalTime=args[i].substring(2);
					}
					else if (arg.startsWith("-H")) {
						specTheme=args[i].substring(2);
					}
					else if (arg.startsWith("-B")) {
						specBrowser=args[i].substring(2);
					}
					else if (arg.startsWith("-O")) {
						specLogUser=args[i].substring(2);
					}
					else if (arg.startsWith("-R")) {
					  // Expects "flag:id": "-Rtrue:abc" sets specRpcLogin to "true" and specRpcId
					  // to "abc". Without a colon indexOf returns -1 and substring(0, -1) throws
					  // StringIndexOutOfBoundsException.
					  String str=args[i].substring(2);
						int idx=str.indexOf(":");
						specRpcLogin=str.substring(0,idx);
						specRpcId=str.substring(idx+1);
					}
					else if (arg.startsWith("-F")) {
						specStartWindow=args[i].substring(2);
					}
				}
		}
	}

	/**
	 * A missing key makes getString throw MissingResourceException, whose message is printed
	 * before the default is returned; a null bundle also returns the default.
	 */
	private static String getString(java.util.ResourceBundle rb,String key,String defaultValue){
		if (rb==null)
			return defaultValue;

		String value = null;
		try{
			value = rb.getString(key);
		}
		catch(Exception e){
			 System.out.println(e.getMessage());
		}
		if (value == null)
			value = defaultValue;
		return value;
	}

	public static String getAppCfgString(String key,String defaultValue){
		ResourceBundle rb =
			PropertyResourceBundle.getBundle("AppServer");
		return getString(rb,key, defaultValue);
	}

	/**
	 * Numeric overrides go through parseInt or parseShort, so a non-numeric port, mode, length or
	 * theme throws NumberFormatException before the provider is registered. Provider booleans
	 * accept "true" in any case or "1".
	 */
	public static void initServer(){

	  PropertiesParamProvider provider=new PropertiesParamProvider();
	  if (specAppServerURL!=null){

			// specWebAppName is passed even when no -A switch was given and it is still null.
			provider.setAppURL(specAppServerURL,specWebAppName);
		}

		//设置命令行参数配置
		if (specSSLPort!=null){
			provider.setSslPort(Integer.parseInt(specSSLPort));
		}

		if (specUseSSLMode!=null){
			provider.setUseSSLMode(Integer.parseInt(specUseSSLMode));
		}

		if (specUseSecurityPwd!=null){
			provider.setUseSecurityPwd("true".equalsIgnoreCase(specUseSecurityPwd)||"1".equals(specUseSecurityPwd));
		}

		if (specUseUpperUserid!=null){
			provider.setUseUpperUserid("true".equalsIgnoreCase(specUseUpperUserid)||"1".equals(specUseUpperUserid));
		}

		if (specUseridLength!=null){
			provider.setUseridLength(Integer.parseInt(specUseridLength));
		}

		if (specUseZip!=null){
			provider.setUseZip("true".equalsIgnoreCase(specUseZip)||"1".equals(specUseZip));
		}

		if (specModifyLocalTime!=null){
			provider.setModifyLocalTime("true".equalsIgnoreCase(specModifyLocalTime)||"1".equals(specModifyLocalTime));

		}
		if (specTheme!=null){
			provider.setTheme(Short.parseShort(specTheme));
		}
		if (specBrowser!=null){
						// Browser, user-logging and RPC-login overrides accept only exact
						// lowercase "true"; any other value, including "1", gives false.
						useBrowser = "true".equals(specBrowser);
					}
		else{
			useBrowser = "true".equalsIgnoreCase(provider.getValue("useBrowser"));
		}
	  if (specLogUser!=null){
			logUser = "true".equals(specLogUser);
		}else{
			logUser = "true".equalsIgnoreCase(provider.getValue("logUser"));
		}
		// rpcLogin, rpcid and startWindow change only when a switch supplied them; otherwise they
		// keep their earlier values.
		if (specRpcLogin!=null){
			rpcLogin = "true".equals(specRpcLogin);
		}
		if (specRpcId!=null){
			rpcid = specRpcId;
		}
		if (specStartWindow!=null){
			  startWindow=specStartWindow;
			}

		// The provider is registered before values are read back, so this class and other
		// ParamProviderFactory users see the same settings.
		ParamProviderFactory.setParamProvider(provider);
		
		IS_LOCAL = provider.isLocal();
		isDebugOn = provider.isDebugOn();
		useSecurityPwd = provider.isUseSecurityPwd();
		useUpperUserid = provider.isUseUpperUserid();
		useridLength = provider.getUseridLength();
		useSSLMode = provider.getUseSSLMode();
		sslPort = provider.getSSLPort();
		useZip = provider.isUseZip();
		modifyLocalTime = provider.canModifyLocalTime();
		theme = provider.getTheme();
		// Local mode sends the provider's JDBC URL, driver, user and password to TJDBCConn and
		// installs a SimpleDataSource.
		if (IS_LOCAL){
			TJDBCConn.setLocalEnabled(true);
			TJDBCConn.setLocalJdbcURL(provider.getDBServerURL());
			TJDBCConn.setLocalJdbcDrv(provider.getDBServerDrv());
			TJDBCConn.setLocalJdbcUser(provider.getDBServerUser());
			TJDBCConn.setLocalJdbcPwd(provider.getDBServerPwd());
			DataSourceFactory.setDataSourceProvider(new SimpleDataSource());
		}
	}

	public static void main(String[] argv){
		System.out.println(TPub.trim(" 要求 可"));
	}

	/**
	 * Removes every space character anywhere in the string, not just at the ends: " a b " gives
	 * "ab". Tabs and other whitespace stay, and null returns null.
	 */
	public static String trim(String str){
		if (str == null)
			return str;
	    StringBuffer sb = new StringBuffer();
	    StringTokenizer st = new StringTokenizer(str," ");
	    while(st.hasMoreTokens())
	      sb.append(st.nextToken());
	    return sb.toString();
	}
	

	  /**
	   * With useSecurityPwd off the password is returned as given, null included. Otherwise null
	   * or empty gives null, and anything else is hashed with the algorithm named by system
	   * property MD5.algorithm (default MD5) over the platform default-charset bytes, then written
	   * as uppercase hex, 32 characters for MD5. If the digest cannot be made, the trace is
	   * printed and the plain password is returned.
	   */
	  public static String getSecurityPwd(String pwd){
		  if (!useSecurityPwd){
			  return pwd;
		  }
		    String sInput = pwd;
		    if((sInput == null) || ("".equals(sInput)))
		      return null;
		    String algorithm = null;
		    try
		    {
		      algorithm = System.getProperty("MD5.algorithm", "MD5");
		    } catch(SecurityException se) {
		      throw se;
		    }
		    try {
		      MessageDigest md = MessageDigest.getInstance(algorithm);
		      byte buffer[] = sInput.getBytes();

		      byte bDigest[] = md.digest(buffer);
		      StringBuffer sb = new StringBuffer();

		      for(int i = 0; i < bDigest.length; i++)
		        {sb.append(TPub.byteHEX(bDigest[i]));
		        }

		      return sb.toString();
		    }
		    catch (Exception e) {
		      e.printStackTrace();
		    }
		    return pwd;
		  }

		  
	
	  
	  
	  /**
	   * Keeps only the bytes each read actually returned, then joins the chunks in order; 2500
	   * bytes might arrive as 1024, 1024 and 452. An empty stream gives a zero-length array, and
	   * the stream is closed even when a read throws.
	   */
	  public static byte[] getFromInputStream(InputStream is) throws Exception{
		  if(is==null) return null;
		  try{  
		  int tlen = 1024;
		    byte buf[] = new byte[tlen];
		    int len = 0;
		    ArrayList al = new ArrayList();
		    final int size;
		    int totalLen = 0;
		    while( (len=is.read(buf,0,tlen))!=-1 ){
		    	//只保存实际读到的字节
		    	byte[] chunk = new byte[len];
		    	System.arraycopy(buf, 0, chunk, 0, len);
		    	al.add(chunk);
		    	totalLen+=len;
		    }
		    byte[] data = new byte[totalLen];
		    size = al.size();
		    int pos = 0;
			for(int i=0;i<size;i++){
				byte[]  tmp = (byte[])al.get(i);
				for(int k=0;k<tmp.length;k++){
					data[pos++] = tmp[k];
				}
			}
		  return data;
		  }finally{
		  if(is!=null)
			  is.close();
		  }
	  }
	  
	 
	  /**
	   * b >>> 4 widens the byte to int with its sign, and masking with 0xf keeps just the high
	   * nibble, so -1 (0xFF) gives "FF" and 10 gives "0A".
	   */
	  public static String byteHEX(byte b) {
	    char Digit[] = { 
	      '0', '1', '2', '3', '4', '5', 
	      '6', '7', '8', '9', 'A', 'B', 
	      'C', 'D', 'E', 'F' };
	    char ob[] = new char[2];
	    ob[0] = Digit[b >>> 4 & 0xf];
	    ob[1] = Digit[b & 0xf];
	    return new String(ob);
	  }
	  


	    /**
	     * Synchronized so concurrent first calls make a single service request. The result copies
	     * six fields from the service's edition; if createService or getEdition throws, nothing is
	     * cached and the next call tries again.
	     */
	    public static synchronized Edition getEdition() throws Exception{
	    	if (edition!=null)
	    		return edition;
	    	
	    	EditionService service = (EditionService) ClientFactory.createService(EditionService.class);
	    	eb.lic.Edition e = service.getEdition();
	    	edition = new Edition();
	    	edition.setSn(e.getSn());
	    	edition.setProductid(e.getProductid());
	    	edition.setProductname(e.getProductname());
	    	edition.setUserid(e.getUserid());
	    	edition.setUsername(e.getUsername());
	    	edition.setVer(e.getVer());
	    	return edition;
	    }
	    
   /**
    * Needs a provider registered with ParamProviderFactory, as initServer does. When
    * jmf.properties is absent from the JRE lib directory, the app URL plus "/jmf.properties" and
    * the local path are passed to FileNetTransfer.saveToFile; an existing file is left untouched.
    */
   public static void initJmfProperties() throws Exception{
        String libdir=System.getProperty("java.home")+File.separator+ "lib";
        String jmfProperties="jmf.properties";
        File f=new File(libdir+File.separator+jmfProperties);
        if (!f.exists()){
           
                com.dortavo.pub.FileNetTransfer.saveToFile(ParamProviderFactory.getParamProvider().getAppURL()+"/"+jmfProperties, 
						                                  libdir+File.separator+jmfProperties);
            
        }
    }

    /**
     * Same pattern for two files checked independently: javax.comm.properties in the JRE lib
     * directory and win32com.dll in its bin directory.
     */
    public static void initCommLib() throws Exception{
        String libdir=System.getProperty("java.home")+File.separator+ "lib";
        String pro="javax.comm.properties";
        String fn=libdir+File.separator+pro;
        File f=new File(fn);
        if (!f.exists()){
           
                com.dortavo.pub.FileNetTransfer.saveToFile(ParamProviderFactory.getParamProvider().getAppURL()+"/"+pro, 
						                                  fn);
            
        }
        libdir=System.getProperty("java.home")+File.separator+ "bin";
        String dll="win32com.dll";
        fn=libdir+File.separator+dll;
        f=new File(fn);
        if (!f.exists()){
           
                com.dortavo.pub.FileNetTransfer.saveToFile(ParamProviderFactory.getParamProvider().getAppURL()+"/"+dll, 
						                                  fn);
            
        }
        
        
    }
	  /**
	   * Returns -1 for null, 1 after closing, and -2 when close throws (the trace is printed).
	   */
	  public static int close(InputStream is){
			if(is==null)
				return -1;
			try{
				is.close();
				return 1;
			}catch(Exception e){
				e.printStackTrace();
				return -2;
			}
		}
	    public static int close(OutputStream os){
	    	if(os==null)
				return -1;
			try{
				os.close();
				return 1;
			}catch(Exception e){
				e.printStackTrace();
				return -2;
			}
	    }
	    /**
	     * Ignores each element's close result and returns 1 for any non-empty array. A null
	     * element fails both instanceof tests and is printed as unsupported.
	     */
	    public static int close(Object[] objs){
	    	if(objs==null||objs.length==0) return -1;
	    	for(int i=0;i<objs.length;i++){
	    		if(objs[i] instanceof InputStream){
	    			close((InputStream)objs[i]);
	    		}else if(objs[i] instanceof OutputStream){
	    			close((OutputStream)objs[i]);
	    		}else{
	    			System.out.println("objs[] not impl:"+objs[i]);
	    		}
	    	}
	    	return 1;
	    }

	  /**
	   * Returns the stored element that obj.equals() first matches in iteration order, so callers
	   * get the collection's own instance; with no match, or an empty or null collection, obj
	   * itself comes back, and null obj gives null.
	   */
	  public static Object findObj(Collection vObj,Object obj){
		  
		  if(obj==null) return obj;
			if(vObj==null||vObj.isEmpty()) return obj;
			Iterator iter = vObj.iterator();
			while(iter.hasNext()){
				Object findObj = iter.next();
				if(obj.equals(findObj)){
					return findObj;
				}
			}
			return obj;
	  }
	  
	  /**
	   * For Oracle it reads sysdate from column index 0 of the first row; no row or any error
	   * prints a trace and falls back to the local clock, which is also used for every other
	   * database type. The result set is closed in every case.
	   */
	  public static Timestamp getServerTime(){
		 
		  if("oracle".equalsIgnoreCase(TPub.databaseType)){
			  String sql  = "select sysdate from dual";
		        TResultSet rs = null;
		        try{
		          rs = BaseDAO.execQuery(sql,null);
		          if (!rs.next())
		            throw new Exception("查不到时间");
		          return rs.getTimestamp(0);
		        }
		        catch(Exception e){
		          e.printStackTrace();
		          return new Timestamp(System.currentTimeMillis());
		        }
		        finally{
		          if(rs != null)
		            rs.close();
		        }
		  }else{
			  return new Timestamp(System.currentTimeMillis());
		  }
		  
		  
	  }
	  
	  /**
	   * Wraps the text in html tags and puts a <br> after each token. delm is a set of delimiter
	   * characters and empty tokens are skipped, so "a\n\nb" gives "<html>a<br>b<br></html>". A
	   * null string or delimiter gives "<html></html>".
	   */
	  public static String genMultiLineLableString(String str, String delm) {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<html>");
	    if (str != null && delm != null) {
	      StringTokenizer st = new StringTokenizer(str, delm);
	      while (st.hasMoreTokens())
	        sb.append(st.nextToken()).append("<br>");
	    }
	    sb.append("</html>");
	    return sb.toString();
	  }

	  public static String genMultiLineLableString(String str) {
	    // Splits on newlines only, so "\r" from Windows line ends stays inside the tokens.
	    return genMultiLineLableString(str, "\n");
	  }
}
