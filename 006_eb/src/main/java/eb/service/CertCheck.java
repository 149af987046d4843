/*
 * Verifies a license on each call to check and returns a status code: 2 on success, 11 to 13 for
 * the stage that failed, and 14 once a remote usage report has been refused. check builds a
 * BaseLicense, takes its encrypted implementation class name, decrypts it with DESede, loads that
 * class by reflection and runs its own License.check. When the shared counter is a multiple of
 * 8000 and the license asks for it, a background thread posts license and host details to a
 * primary and then a backup endpoint. The reply sets the shared isNotAllow flag, which later
 * checks read.
 */
package eb.service;

import eb.lic.BaseLicense;
import eb.lic.License;
import eb.pub.Base64;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CertCheck {
	/**
	 * Counts checks that got past the null class-name test; the report fires at counts 0, 8000 and
	 * so on, so the first such check reports.
	 */
	private static int checkNum=0;
	/**
	 * Set only by the report thread; once it is true, check returns 14 before doing any work.
	 */
	private static boolean isNotAllow=false;
	
	public static int check() throws Exception{
		if(isNotAllow){
			return 14;
		}
		// ret holds the code for the stage reached, so the catch returns it. That is 11 for a
		// failure before or after the name test (such as building the license, decrypting or
		// loading the class), 12 for a null name and 13 for a nonzero result from the loaded
		// check.
		int ret=11;
		try{
			BaseLicense bl=new BaseLicense();
			String cls=bl.getClsWithCheckSign();
			if(cls==null){
				ret=12;
				throw new Exception("实现类为空!");
			}
			// report license usage only on every 8000th check
			if(checkNum%8000==0){
				if(bl.sendLic()){
					String sn=bl.getSn();
					// The host address and name of the machine running this code go after the "|"
					// separator, which keeps license fields apart from server fields.
					String serverIp=InetAddress.getLocalHost().getHostAddress();
					String serverName=InetAddress.getLocalHost().getHostName();
					String os=System.getProperty("os.name");
					StringBuilder sb=new StringBuilder();
					// Each field is followed by "~", the last included, giving
					// "time~sn~...~usernum~|ip~host~os~".
					sb.append(new Timestamp(System.currentTimeMillis())).append("~");
					sb.append(sn).append("~");
					sb.append(bl.getCls()).append("~");
					sb.append(bl.getClskey()).append("~");
					sb.append(bl.getProductid()).append("~");
					sb.append(bl.getProductname()).append("~");
					sb.append(bl.getVer()).append("~");
					sb.append(bl.getUserid()).append("~");
					sb.append(bl.getUsername()).append("~");
					sb.append(bl.getUseraddr()).append("~");
					sb.append(bl.getContact()).append("~");
					sb.append(bl.getCheckmode()).append("~");
					sb.append(bl.getIp()).append("~");
					sb.append(bl.getExpireday()).append("~");
					sb.append(bl.getOs()).append("~");
					sb.append(bl.getUsernum()).append("~");
					sb.append("|").append(serverIp).append("~");
					sb.append(serverName).append("~");
					sb.append(os).append("~");
					final String msg=sb.toString();
					// Sending runs on its own thread so network waits never delay the caller's
					// check; its outcome shows only on later calls through isNotAllow.
					Thread t=new Thread(){
						@Override
						public void run() {
							sendToServer(msg);
						}
					};
					t.start();
				}
			}
			// Incremented after the report decision, so the very first check (count 0) is the one
			// that reports.
			checkNum++;
			// decryptCls returns null on failure, and Class.forName then throws, which the catch
			// turns into code 11.
			License lic=(License)Class.forName(decryptCls(cls)).newInstance();
			int r=lic.check();
			if(r!=0){
				ret=13;
				throw new Exception("检查失败,返回值:"+r);
			}
		}catch(Exception e){
			return ret;
		}
		return 2;
	}
	
	/**
	 * Base64-decodes the stored name, decrypts it with DESede under the bytes of a key built from
	 * two literals, and returns the text in the platform charset. Any failure prints the stack
	 * trace and yields null.
	 */
	private static String decryptCls(String cls){
		try{
			String key="PLACEHOLDER1";
			key+="PLACEHOLDER2";
			byte[] keybyte=key.getBytes();
			byte[] src=Base64.decode(cls);
			SecretKey deskey = new SecretKeySpec(keybyte, "DESede");  
	        Cipher c1 = Cipher.getInstance("DESede");
	        c1.init(Cipher.DECRYPT_MODE, deskey);
	        src=c1.doFinal(src);
	        return new String(src);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	private static void sendToServer(String msg){
		// The backup endpoint is tried only when the lowercased primary reply is null or does not
		// start with "ok". On failure the helper returns an exception message, and that message
		// decides the test just as a reply would.
		String ret=sendToServer("http://primary.vendor.example:8001/app/who2", msg);
		ret=ret==null?null:ret.toLowerCase();
		if(ret==null||!ret.startsWith("ok")){
			ret=sendToServer("http://backup.vendor.example:8001/app/who2", msg);
		}
		// Only a reply starting with "ok|notallow" sets the flag; no reply, a failure, or any
		// other "ok" reply clears it.
		if(ret==null||!ret.startsWith("ok")){
			isNotAllow=false;
		}else{
			if(ret.startsWith("ok|notallow")){
				isNotAllow=true;
				System.out.println(ret);
			}else{
				isNotAllow=false;
			}
		}
	}
	
	/**
	 * Opens the connection, writes msg as one serialized Java object, then reads one object back
	 * and returns its toString. Each stage returns the exception message instead of throwing, so
	 * the caller gets text whether the call worked or not. The 1000 ms connect and 1200 ms read
	 * timeouts bound the wait.
	 */
	private static String sendToServer(String path,String msg){
	  URLConnection servletConnection=null;
	  ObjectInputStream dbStreamIn = null;
	  ObjectOutputStream dbStreamOut = null;
	  int err=0;
	  try{
	    servletConnection = new URL(path).openConnection();
	    servletConnection.setRequestProperty("Content-Type",
	    "application/x-java-serialized-object");
            servletConnection.setDoOutput(true);
            servletConnection.setDoInput(true);
            servletConnection.setConnectTimeout(1000);
            servletConnection.setReadTimeout(1200);
            dbStreamOut = new ObjectOutputStream
                                      (servletConnection.getOutputStream());
            // The finally below cleans up only when err<0; on success the output stream stays open
            // for the write stage.
            err = 0;
	    }
            catch(Throwable ee){
              err = -1;
              return ee.getMessage();
            }
	    finally{
              if(err<0){
                if(dbStreamOut != null){
          		try{
          		  dbStreamOut.close();
          		}catch(IOException e){}
          	}
                colseConnection(servletConnection);
              }
	    }
	    try{
	      dbStreamOut.writeObject(msg);
	      dbStreamOut.flush(); 
	    }catch(Exception e){
	      err = -1;
              return e.getMessage();
	    }finally{
	      if(dbStreamOut != null){
		try{
		  dbStreamOut.close();
		}catch(IOException e){}
	      }
              if(err<0){
                  colseConnection(servletConnection);      
              }
	    }      

        try{
           dbStreamIn = new ObjectInputStream((
			servletConnection.getInputStream()));
           err=0;
        }catch(Exception ee){
          ee.printStackTrace();
          err=-1;
          return ee.getMessage();
        }finally{
          if(err<0){
            if(dbStreamIn != null){
              try{
                dbStreamIn.close();
              }catch(IOException e){}
            }
              colseConnection(servletConnection);
          }
        } 
        // This is the last stage, so its finally closes the input stream and disconnects whether
        // the read worked or not.
        Object obj = null;
        try{
          obj = dbStreamIn.readObject();
        }catch(Exception e){
          return e.getMessage();
        }finally{
          try{
            if(dbStreamIn != null){
              dbStreamIn.close();
            }
          }catch(Exception e1){} 
          colseConnection(servletConnection);
        }
        return obj==null?null:obj.toString();
	}

    /**
     * Disconnects only HTTP connections and swallows any error, so cleanup never throws.
     */
    private static void colseConnection(URLConnection conn){
        if(conn != null){
          if(conn instanceof HttpURLConnection){
              try{
                  ((HttpURLConnection)conn).disconnect();
              }catch(Exception e){}
          }
      }
    }
}
