/*
 * Formats log lines as bracketed fields: timestamp, optional session ID, code:level, location, and
 * then the exception text or message. The TAck overload forwards the ack's fields to the message
 * form. A shared static device setting decides the output: null turns logging off, and the default
 * empty-string device prints to standard output.
 */
package com.dortavo.pub.server;

import com.dortavo.pub.TAck;

import java.util.Date;

public class Pubs {
	public static Object deftLogDevice="";
	public static void setDeftLogDevice(Object logfn){
		deftLogDevice=logfn;
	}
	
	public static void log(int errorCode,String errlevel,String where,Exception ex){
		// A null device returns before the message is built, so logging costs nothing when it is
		// off.
		if(deftLogDevice==null) return;
		String errmsg="<"+(new Date(System.currentTimeMillis())).toString()+"> "+
						"<"+String.valueOf(errorCode)+":"+errlevel+"> "+
						"<"+where+"> "+
						"<"+ex.toString()+">";
		if("".equals(deftLogDevice)){
			System.out.println(errmsg);				
		}
	}	
	
	public static void log(String sid,int errorCode,String errlevel,String where,String msg){
		if(deftLogDevice==null) return;
		String errmsg="<"+(new Date(System.currentTimeMillis())).toString()+"> "+
						"<"+sid+"> "+
						"<"+String.valueOf(errorCode)+":"+errlevel+"> "+
						"<"+where+"> "+
						"<"+msg+">";
		if("".equals(deftLogDevice)){
			System.out.println(errmsg);				
		}
	}
	
	public static void log(String sid,TAck ack){
		log(sid,ack.errcode,ack.errlevel,ack.where,ack.errmsg);
	}

}
