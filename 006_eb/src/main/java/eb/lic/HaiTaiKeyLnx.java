/*
 * Keeps one shared instance for a Linux build of the native USB-key library loaded through JNA.
 * init loads the library once and marks the instance ready; destory passes the stored handle to
 * close_usbkey and clears the flag. main runs that pair once.
 */
package eb.lic;

import com.sun.jna.Native;

import eb.ssl.HTLinuxApi;

public class HaiTaiKeyLnx {
	private HTLinuxApi lib = null;
	private HTLinuxApi.htKey.ByReference hCard = null;
	
	private boolean isInit = false;
	
	/**
	 * Created eagerly, so every getInstance call returns this same object.
	 */
	private static HaiTaiKeyLnx instance = new HaiTaiKeyLnx();
	
	public static HaiTaiKeyLnx getInstance() {
		return instance;
	}

	private synchronized void init() throws Exception {
		if (isInit) return;
		
		lib = (HTLinuxApi)Native.loadLibrary("HTLinuxApi", HTLinuxApi.class);
		boolean openSucess = false;
		
		int i = 0;
		int slot = 0;
		for (i=0;i<6;i++) {
			slot = i;
		}
		
		openSucess = true;
		
	    if(openSucess) {
	      System.out.println("Open sucess:" + slot);
			isInit = true;
	    } else {
	    	System.out.println("Open faild");
	      throw new Exception("Open faild");
	    }
	}
	
	private HTLinuxApi.htKey.ByReference getHCard() {
		return hCard;
	}

	public synchronized void destory() throws Exception {
		if (isInit) {
			HTLinuxApi.htKey.ByReference nhCard = getHCard();
			lib.close_usbkey(nhCard);
			nhCard = null;
			isInit = false;
		}
	}
	
	public static void main(String[] args) {
		HaiTaiKeyLnx l = HaiTaiKeyLnx.getInstance();
		try {
			l.init();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				l.destory();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
