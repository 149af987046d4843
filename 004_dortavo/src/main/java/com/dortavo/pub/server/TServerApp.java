/*
 * Gates calls on a status that CertCheck.check() refreshes in background threads, with calls
 * counted in the shared runTimes. Below 10, checkSid returns true and starts a check on every
 * 8000th call, including the first. At 10 or more, it returns false and checks every 80th call.
 */
package com.dortavo.pub.server;

public class TServerApp {
	protected static long runTimes=0;
	protected static int  checkStatus=0;
	protected static long sendFaildNum=0;
	protected static long faildTime=0;

	public TServerApp() {
	}
	public static boolean checkSid(String sid)
	{
		if (checkStatus>=10) {
		    if (runTimes%80==0)
		    {
		    	Thread thread=new Thread(){
		    		public void run()
		    		{
		    			try {checkStatus=CertCheck.check();
		    			} catch(Exception e){checkStatus=10;}
		    		}
		    	};
				thread.start();
		    }
		    runTimes++;
     		return false;
		}

	    if (runTimes%8000==0)
	    {
	    	Thread thread=new Thread(){
	    		public void run()
	    		{
	    			try {checkStatus=CertCheck.check();
	    			} catch(Exception ex){checkStatus=10;}
	    		}
	    	};
			thread.start();
	    }
	    runTimes++;

		return true;
	}

}
