/*
 * Builds one-line log records of angle-bracketed fields (timestamp, sid, code:level, where,
 * message) and writes them out. The instance log methods filter by level and pass the text to
 * outputLog, which picks the target by the runtime type of logDevice. The static log0 methods skip
 * the level check and print to System.out only while the shared deftLogDevice is the empty string.
 * The static initializer gives all callers one shared instance in log.
 */
package com.dortavo.pub;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public class MyLog {
	public static MyLog log;
	public static Object   deftLogDevice="";

	static{log=new MyLog();}

	/**
	 * Holds a PrintStream or a String. An empty string means standard output, still subject to
	 * deftLogDevice.
	 */
	public Object logDevice="";
	public int    logErrorLevel = 2;

	public static String logErrorLevelList[]=new String[]{"none","warnning","error","fatal","internal"};
	public static int calcLogErrorLevel(String s){return TPub.findString(logErrorLevelList,s);	}

	public MyLog(){}
	public MyLog(PrintStream logDevice){
		this.logDevice=logDevice;
	}
	public MyLog(String logfn)throws IOException{
		// A null name keeps the field initializer's empty string, so output still goes to the
		// console.
		if(logfn==null)return;

		if("".equals(logfn)){logDevice=logfn;return;}
		// Opens the file in append mode with autoflush, so each println reaches the file at once
		// and earlier content is kept.
		FileOutputStream fs1=new FileOutputStream(logfn,true);
		PrintStream ps1=new PrintStream(fs1,true);
		logDevice=ps1;			
	}
	public void setLogDevice(Object device){logDevice=device; }
	/**
	 * Returns true when the message should be suppressed. With the default logErrorLevel 2,
	 * indexes 0 and 1 are dropped and indexes of 2 or more are written.
	 */
	public boolean isOutLogLevel(String errlevel){
		int idx=calcLogErrorLevel(errlevel);
		return idx==0 ||idx<logErrorLevel; 
	}
	public void log (String sid,int errorCode,String errlevel,String where,String msg){

		if(logDevice==null)return;
		if(errlevel==null)return;
		if(isOutLogLevel(errlevel)) return;
		String errmsg =
			        "<"+TPub.myTimestampFormatter.format(new Date())+"> "
					+"<"+sid+"> "
					+"<"+String.valueOf(errorCode)+":"
					+errlevel+"> "
					+"<"+where+"> "
					+"<"+msg+">";
		
		outputLog(errmsg);			
	
	}
	 public void log(String sid,TAck ack ){
		log(sid,ack.errcode,ack.errlevel,ack.where,ack.errmsg);
	}
	public void outputLog(String msg){
		// A String device prints only while the static deftLogDevice is "", so
		// setDeftLogDevice(null) also silences instances that use the console. Any other device
		// type writes nothing.
		if (logDevice instanceof String ) {
			if("".equals(deftLogDevice)){
				System.out.println(msg);
			}
		}else if (logDevice instanceof PrintStream ) {
			((PrintStream)logDevice).println(msg);
		}			
	}
	public static void setDeftLogDevice(Object device){deftLogDevice=device;}
	/**
	 * ex must be non-null, because its toString goes into the record.
	 */
	public static void log0 (int errorCode,String errlevel,String where,Exception ex) {

				if(deftLogDevice==null)return;
				String errmsg = "<"+TPub.myTimestampFormatter.format(new Date())+"> "
					+"<"+String.valueOf(errorCode)+":"
					+errlevel+"> "
					+"<"+where+"> "
					+"<"+ex.toString()+">";

					if (deftLogDevice instanceof String ) {
						if("".equals(deftLogDevice)){
							System.out.println(errmsg);
						}
					}
		}

	public static void log0 (String sid,int errorCode,String errlevel,String where,String msg) {

				if(deftLogDevice==null)return;
				String errmsg = "<"+TPub.myTimestampFormatter.format(new Date())+"> "
					+"<"+sid+"> "
					+"<"+String.valueOf(errorCode)+":"
					+errlevel+"> "
					+"<"+where+"> "
					+"<"+msg+">";

				if (deftLogDevice instanceof String ) {
					if("".equals(deftLogDevice)){
						System.out.println(errmsg);
					}
				}

	}
	public static void log0 (String sid,TAck ack){ 	  log0(sid,ack.errcode,ack.errlevel,ack.where,ack.errmsg);  }
	 public static void msg(String sid,String func,long tt,String note){
		 System.out.println(
			        "<"+TPub.myTimestampFormatter.format(new Date())+">  "
					+"<"+sid+">  "
					+"<"+func+">  "
					+"<time="+String.valueOf(tt)+">  "
					+"<"+note+">");


	}



}
