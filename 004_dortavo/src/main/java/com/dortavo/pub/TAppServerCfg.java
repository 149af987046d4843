/*
 * Keeps the client's list of application servers with integer weights and picks one of them to
 * build servlet URLs. initAppServer parses comma-separated addresses and weights, and
 * calcWeightScales turns the live weights into contiguous number ranges that getAppServerAddr
 * draws into. getURL then joins the chosen server, the web application name and a servlet path.
 * Deactivating a server zeroes its live weight so it drops out of the draw, and activation copies
 * back the configured weight kept in a second array. A backup server replaces the list while it is
 * both enabled and marked active, and a monitor thread can re-activate a server once it answers
 * again.
 */
package com.dortavo.pub;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class TAppServerCfg {
	/**
	 * Shared instance used by getDefaultURL and by TMyCall's failover code, so changes made
	 * through it affect both.
	 */
	static public TAppServerCfg app =new TAppServerCfg();
	public String defaultWebAppName="/public";
	public String[] defaultAppServerPaths=null; //protocol://host:port
	public int[] defaultAppServerWeights={20,80};
	/**
	 * Configured weights; activate and activateAll copy from here back into
	 * defaultAppServerWeights after deactivate has zeroed an entry.
	 */
	public int[] defaultAppServerWeights0={20,80};
	/**
	 * Inclusive draw ranges, one pair per server, rebuilt by calcWeightScales; a zero-weight
	 * server gets {-1,-1} so no draw can land on it.
	 */
	public int[][] defaultAppServerWeightScales={{0,19},{20,99}};
	public int selectAppServerUrlMode=1; //0:随机，1:顺序
	public Random randomSelectAppServerUrl=new Random(System.currentTimeMillis());
	/**
	 * Index picked by the last getAppServerAddr call; getAddr reads it.
	 */
	public int currentAppServerIdx=0;
	/**
	 * Sum of the live weights; the random draw in getAppServerAddr runs from 0 to this value minus
	 * one.
	 */
	public int defaultTotalWeight=99;
	public String backupAppServerPath="http://10.0.0.132:7001";
	/**
	 * getURL switches to the backup only while both this flag and isBackupAppServerEnabled are
	 * true; TMyCall sets it once a backup URL has been built.
	 */
	public boolean isBackupAppServerActive=false;
	public boolean isBackupAppServerEnabled=false;
	public String notifier="jane.doe";
	public String email="jane.doe@mail.example,jane.doe@mail.example";
	public String mobile="00000000000,00000000001";
	public String tel="";

	public TAppServerCfg() {
	}
	
	public String[] getAppServerReporter() {
		String[] reporters=new String[3];
		reporters[0]=email;
		reporters[1]=mobile;
		reporters[2]=tel;
		return reporters;
	}
	/**
	 * Fills the first three slots of the caller's array, which needs at least three entries, with
	 * email, mobile and tel, and returns the notifier id; a null array just gets the id.
	 */
	public String getAppServerReporter(String[] reporters) {
		if (reporters!=null) {
			reporters[0]=email;
			reporters[1]=mobile;
			reporters[2]=tel;
		}
		return notifier;
	}
	/**
	 * Contact fields change only when at least three values are given; the notifier id is replaced
	 * in every case, including null.
	 */
	public void setAppServerReporter(String id,String[] reporters) {
		if (reporters!=null && reporters.length>=3) {
			email=reporters[0];
			mobile=reporters[1];
			tel=reporters[2];
		}
		notifier = id;
	}
	
	
	public String getBackupAppServerPath() {
		return backupAppServerPath;
	}
	public static URL getDefaultURL(String servletPath) {
		return app.getURL(servletPath);
	}
	public String getAddr(){
		return defaultAppServerPaths[currentAppServerIdx];
	}
	public String getAppName(){
		return defaultWebAppName;
	}
	/**
	 * In random mode a number in 0..total-1 is matched to a server's range, e.g. weights 20,80
	 * give ranges 0-19 and 20-99, so a draw of 35 picks index 1. Any mode other than 0 returns the
	 * first server. Null comes back when the total weight is zero or no range matches.
	 */
	public String getAppServerAddr() {
		String svr=null;
		int idx=-1;
		if (selectAppServerUrlMode==0) {
			if (defaultTotalWeight<=0)
			return null;
			int random=randomSelectAppServerUrl.nextInt(defaultTotalWeight);		
			for (int i=0;i<defaultAppServerWeights.length;i++)
				if (random>=defaultAppServerWeightScales[i][0] && random<=defaultAppServerWeightScales[i][1]) {
					idx=i;
					break;
				}
			if (idx==-1)
				return null;
			currentAppServerIdx=idx;
		} else
			currentAppServerIdx=0;
		svr=defaultAppServerPaths[currentAppServerIdx];
		return svr;
	}
	public void setBackupAppServerActive(boolean yes) {
		isBackupAppServerActive=yes;
	}

	public void setBackupAppServerEnabled(boolean yes) {
		isBackupAppServerEnabled=yes;
	}

	/**
	 * Logs a switch-over message on each call while the backup is enabled, then builds backup
	 * address + web app name + servlet path; null when disabled or the text is not a valid URL.
	 */
	public URL getBackupAppServerURL(String servletPath) {
		if (!isBackupAppServerEnabled) return null;
		TPub.log("CurrentSession", "TAppServerCfg", 0L,"主应用服务器连接超时，启用备份应用服务器");
		URL servletURL=null;		
		String appServer=backupAppServerPath;
		if (appServer==null) return null;
		try {
			servletURL=new URL(appServer+defaultWebAppName+servletPath);
		}
		catch (Exception ee) {
			return null;
		}
		return servletURL;
	}
	public URL getURL(String servletPath) {
		if (!isBackupAppServerEnabled || !isBackupAppServerActive) {
			URL servletURL=null;		
			String appServer=null;
			appServer=getAppServerAddr();
			if (appServer==null) return null;
			try {
				servletURL=new URL(appServer+defaultWebAppName+servletPath);
			}
			catch (Exception ee) {
				return null;
			}
			return servletURL;
		} else {
			return getBackupAppServerURL(servletPath);
		}
	}
	/**
	 * Returns -1 when the address and weight counts differ or no address was given; the parsed
	 * arrays stay in place either way.
	 */
	public int initAppServer(String appServerAddrs,String appServerWeights) {
		setAppServerAddr(appServerAddrs);
		setAppServerWeight(appServerWeights);
		if (defaultAppServerPaths.length!=defaultAppServerWeights.length || defaultAppServerPaths.length==0)
			return -1;
		else
			return 0;
	}
	public void setWebAppName(String webAppName) {
		defaultWebAppName=webAppName;
	}
	public int setAppServerAddr(String appServerAddrs) {
	    Vector v=new Vector();
	    
	    StringTokenizer t = new StringTokenizer(appServerAddrs,",");
	    while(t.hasMoreTokens()) {
	        String s=t.nextToken();
	        v.addElement(s);
	    }
	    
	    defaultAppServerPaths=new String[v.size()];
	    
	    for(int i=0;i<v.size();i++) {
	        String s=(String)v.elementAt(i);
	        URL url=null;
	        try {
	           url=new URL(s);
	           s=url.getProtocol()+"://"+url.getHost()+":"+(url.getPort()<=0?url.getDefaultPort() : url.getPort());
	        }
	        catch (Exception ex) {
	           ex.printStackTrace();
	        }
	        defaultAppServerPaths[i]=s;
	    }
	    return v.size()==0?-1:0;
	}

	/**
	 * A weight that is not an integer is stored as 0, so that server is never drawn, and the
	 * method returns -1 while keeping the other weights. Both the live and the configured arrays
	 * are replaced before the ranges are rebuilt.
	 */
	public int setAppServerWeight(String appServerWeights) {
		int err=0;
	    StringTokenizer t = new StringTokenizer(appServerWeights,",");
	    Vector v=new Vector();
	    while(t.hasMoreTokens()) {
	        String s=t.nextToken();
	        v.addElement(s);
	    }
	    
	    int i=0;
		defaultAppServerWeights=new int[v.size()];
		defaultAppServerWeights0=new int[defaultAppServerWeights.length];
	    for(i=0;i<v.size();i++) {
	        String s=(String)v.elementAt(i);
			try {
		        int w=Integer.parseInt(s);
				defaultAppServerWeights[i]=w;
				defaultAppServerWeights0[i]=w;
			}
			catch (Exception ex) {
				System.out.println("initAppServerWeight: "+s);
				defaultAppServerWeights[i]=0;
				defaultAppServerWeights0[i]=0;
				err=-1;
			}
	    }
	    calcWeightScales();
	    return err;
	}
	
	/**
	 * Zero-weight servers are skipped in the running offset, so the ranges stay contiguous:
	 * weights 20,0,80 give total 100 and ranges {0,19},{-1,-1},{20,99}.
	 */
	public void calcWeightScales() {
		int w=0;
		int i=0;
		for(i=0;i<defaultAppServerWeights.length;i++) {
			w+=defaultAppServerWeights[i];
		}
		defaultTotalWeight=w;
		
		
		defaultAppServerWeightScales=new int[defaultAppServerWeights.length][];
		w=0;
		for(i=0;i<defaultAppServerWeights.length;i++) {
			defaultAppServerWeightScales[i]=new int[2];
			if (defaultAppServerWeights[i]==0) {
				defaultAppServerWeightScales[i][0]=-1;
				defaultAppServerWeightScales[i][1]=-1;				
			} else {
				defaultAppServerWeightScales[i][0]=w;
				defaultAppServerWeightScales[i][1]=w+defaultAppServerWeights[i]-1;
				w+=defaultAppServerWeights[i];
			}
		}
	}
	
	/**
	 * map URL to appServerPath
	 */
	public int getAppServerId(URL url) {
		// Keeps url.getPort() as it is, so a URL without an explicit port gives -1 and does not
		// match the stored default-port form.
		String appServer=url.getProtocol()+"://"+url.getHost()+":"+url.getPort();
		return TPub.findString(defaultAppServerPaths,appServer);
	}
	
	public int activate (String appServer) {
		int i=TPub.findString(defaultAppServerPaths,appServer);
		if (i<0) return i;
		return activate(i);
	}
	public int deactivate (String appServer) {
		int i=TPub.findString(defaultAppServerPaths,appServer);
		if (i<0) return i;
		return deactivate(i);
	}
	/**
	 * A null URL returns -1; otherwise the URL must carry an explicit port to match, as
	 * getAppServerId explains.
	 */
	public int activate (URL url) {
		if (url==null) return -1;
		
		int i=getAppServerId(url);
		if (i<0) return i;
		return activate(i);
	}
	public int deactivate (URL url) {
		if (url==null) return -1;
		
		int i=getAppServerId(url);
		if (i<0) return i;
		return deactivate(i);
	}
	/**
	 * @return 0:success; -1:fail
	 */
	public int activate (int id) {
		
		if (id>=defaultAppServerWeights.length)
			return -1;
		
		// Restores the configured weight and rebuilds the ranges so the server can be drawn again.
		defaultAppServerWeights[id]=defaultAppServerWeights0[id];
		calcWeightScales();
		return 0;
	}

	/**
	 * @return 0:success; -1:fail
	 */
	public int deactivate(int id) {
		
		if (id>=defaultAppServerWeights.length)
			return -1;
		
		// A zero weight removes the server from the random draw only; sequential mode still
		// returns index 0.
		defaultAppServerWeights[id]=0;
		calcWeightScales();
		return 0;		 
	}

	public void startMonitorThread(String addr) {

		final String appServer=addr;
		
		Thread monitor = new Thread(new Runnable() {

			@Override
			public void run() {
				
		        URL url = null;
		        try {
		            url=new URL(appServer);
		        }
		        catch (Exception e) {
		        	System.out.println(e);
		            return;
		        }

		        if (url==null)
		        	return;
		        	        	
			    while(true) {
			        try {
			            testURL(url);
			            //net status is good
			            System.out.println(appServer+" is up");	
			            activate(appServer); 
			            return;
			        }
			        catch (TIOException te) {
			        	System.out.println(te);
			            try {
			                Thread.sleep(3000);
			            }
			            catch (InterruptedException ie) {
			            }
			        }
			    }
			}
			
		});
		monitor.start();
	}
	
	/**
	 * Opens a connection for output and wraps its output stream, which makes the connection.
	 * Failures surface as TIOException: a malformed URL as APP_URL_ERROR, an IOException as
	 * NET_TIMEOUT, anything else as OTHER_ERROR. Success returns 0.
	 */
	static public int testURL(URL servletURL) throws TIOException {
	    int err=0;
	    URLConnection servletConnection=null;
	    ObjectOutputStream dbStreamOut=null;
	    if (servletURL==null) {
	        err=TErrorMsg.APP_URL_ERROR;
	        throw new TIOException(err,"testURL: servletURL==null");
	    }
	    try {
	        servletConnection=servletURL.openConnection();
	        servletConnection.setDoOutput(true);
	        servletConnection.setDoInput(true);

	        dbStreamOut=new ObjectOutputStream(servletConnection.getOutputStream());

	        err=0;
	    }
	    catch (MalformedURLException ee){
	      err=-1;
	      throw new TIOException(TErrorMsg.APP_URL_ERROR,"testURL open(o): "+ ee.toString());
	    }
	    catch (IOException ee){
	      err=-1;
	      throw new TIOException(TErrorMsg.NET_TIMEOUT,"testURL open(o): "+ ee.toString());
	    }
	    catch (Exception ee){
	      err=-1;
	      throw new TIOException(TErrorMsg.OTHER_ERROR,"testURL open(o): "+ ee.toString());
	    }
	    finally {
	    	try {
	    		if (err<0 && dbStreamOut!=null){
	    			dbStreamOut.close();
	    		}
	    	}
	    	catch (IOException eee) {
	    		throw new TIOException(TErrorMsg.NET_TIMEOUT,"testURL close: " + eee.toString());
	    	}
	    }		
	    return 0;
	}
	
	/**
	 * Gives every server its configured weight back; TMyCall calls this when no URL could be
	 * built.
	 */
	public int activateAll() {
		
		for (int i=0;i<defaultAppServerWeights.length;i++) {
			defaultAppServerWeights[i]=defaultAppServerWeights0[i];
		}
		calcWeightScales();
		return 0;
	}
	public void enableAutoRecover(boolean auto) {
		
	}
	public void remove(String appServer) {
		
	}
	public void add(String appServer) {
		
	}
	/**
	 * Sets both the live and the configured weight, so a weight of 0 set here stays 0 after
	 * activate or activateAll.
	 */
	public int update(String appServer,int weight) {
		int i=TPub.findString(defaultAppServerPaths,appServer);
		
		if (i<0) return -1;
		
		defaultAppServerPaths[i]=appServer;
		defaultAppServerWeights[i]=weight;
		defaultAppServerWeights0[i]=defaultAppServerWeights[i];
		calcWeightScales();
		return 0;
	}

	
}
