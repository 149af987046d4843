/*
 * Sends control commands to the /initServerParamServlet path through TMyCall.execServlet. Each
 * command is an Object array whose first element is the command code.
 */
package com.dortavo.pub;

import java.net.URL;

public class ServerInit
{
	public final static String URL="/initServerParamServlet";
	public final static int CMD_RESET=0;
	public final static int CMD_LOG=1;
	
	public static void refersh() throws Exception{
		Object[] params={new Integer(CMD_RESET)};
		TMyCall.execServlet(null,URL,params);
		
	}
	
	public static void setDebugOn() throws Exception{
		// CMD_LOG carries "1" to turn debugging on and "0" to turn it off.
		Object[] params={new Integer(CMD_LOG),"1"};
		TMyCall.execServlet(null,URL,params);
		
	}
	public static void setDebugOff() throws Exception{
		Object[] params={new Integer(CMD_LOG),"0"};
		TMyCall.execServlet(null,URL,params);
		
	}
	
	public static void setDebugOn(String url) throws Exception{
		Object[] params={new Integer(CMD_LOG),"1"};
		// new URL throws MalformedURLException for a malformed url before anything is sent.
		TMyCall.execServlet(new URL(url),URL,params);
		
	}
	public static void setDebugOff(String url) throws Exception{
		Object[] params={new Integer(CMD_LOG),"0"};
		TMyCall.execServlet(new URL(url),URL,params);
		
	}

}
