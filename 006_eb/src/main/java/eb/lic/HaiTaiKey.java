/*
 * Wraps a native USB-key library loaded through JNA, offering PIN checks, file storage on the key,
 * serial and free-space queries, and reads of DES-decrypted records stored on the key. Instances
 * are cached per device index and label filter. Nearly every operation first calls init, which
 * lists readers, keeps the present ones matching the filter, picks one by index, connects, issues
 * a format request and stores the handle in hCard. Later calls reuse that handle until destory
 * disconnects and clears isInit, after which the next operation runs init again.
 */
package eb.lic;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;

import eb.ssl.HTCSPApi;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class HaiTaiKey {
	/**
	 * Native binding, assigned inside init, so it stays null until init has run at least up to the
	 * library load.
	 */
	private HTCSPApi lib;
	
    int HGS_SUCCESS = 0;
    int HGS_STATE_PRESENT = 32;
    int HT_NEEDNT_PIN = 0;
	/**
	 * Device handle from the connect in init; it is 0 until the first successful init.
	 */
	int hCard    = 0;
	
    int HS_DELETE_RIGHT  = 1;
    int HS_READ_RIGHT    = 2;
    int HS_WRITE_RIGHT   = 3;
    int HT_SO_PIN        = 1;
    int HT_USER_PIN      = 2;
	
	/**
	 * Guards init so connect and format run once per instance until destory resets it.
	 */
	private boolean isInit = false;
	private int deviceId = 0;
	private String specKeyName = null;
	
	/**
	 * Instances keyed by device index and label filter; entries are never removed, so the same
	 * object is returned again after destory.
	 */
	private static Hashtable htInstance = new Hashtable();
	
	public static HaiTaiKey getInstance() {
		return getInstance(0);
	}
	
	public static HaiTaiKey getInstance(int deviceId) {
		return getInstance(deviceId,null);
	}
	
	public static HaiTaiKey getInstance(String keyName) {
		return getInstance(0,keyName);
	}

	/**
	 * The key joins index and name with an underscore, using a single space when no name is given,
	 * e.g. index 1 with null gives "1_ " and with "A" gives "1_A". Being synchronized, concurrent
	 * callers with the same key share one instance.
	 */
	public synchronized static HaiTaiKey getInstance(int deviceId,String keyName) {
		String key = deviceId + "_" + (keyName==null?" ":keyName);
		
		if (htInstance.containsKey(key)) {
			return (HaiTaiKey)htInstance.get(key);
		}
		
		HaiTaiKey hk = new HaiTaiKey(deviceId,keyName);
		htInstance.put(key, hk);
		
		return hk;
	}

	private HaiTaiKey(int deviceId,String keyName) {
		this.deviceId = deviceId;
		this.specKeyName = keyName;
	}
	
	public int getDeviceId() {
		return deviceId;
	}

	public String getSpecKeyName() {
		return specKeyName;
	}

	/**
	 * Runs under the instance lock and returns at once when already initialised. isInit is set
	 * only at the very end, so any exception thrown on the way leaves the instance uninitialised
	 * and the next call tries again.
	 */
	private synchronized void init() throws Exception {
		if (isInit) return;
		
	  	byte[] szReaderName   = new byte[1024];
	  	int[] nReaderNameLen = new int[10];
	  	int[] nReaderNum     = new int[10];
	  	int[] nState         = new int[10];
	    int nReaderLength    = 0;
	    int nAllReaderLength = 0;
	    int nRet             = 0;
	    
		String szCurrReaderName = "";
	    int[] nhCard         = new int[10];

	    // In/out sizes for the reader listing: a 255-byte window per name and up to 15 readers;
	    // the loop reads nReaderNum[0] back as the reader count.
	    nReaderNameLen[0] = 255;
		nReaderNum[0]     = 15;

		lib = (HTCSPApi)Native.loadLibrary("HTCSPApi", HTCSPApi.class);
		lib.HSListReaders(szReaderName, nReaderNameLen, nReaderNum);
		
		Vector vKey = new Vector();
		Hashtable htKey = new Hashtable();

		// Names lie back to back in szReaderName, each ended by a zero byte; nAllReaderLength is
		// the running offset, e.g. names "AB" and "CDE" start at offsets 0 and 3.
		for(int i = 0; i < nReaderNum[0]; i++) {
	        // Takes a window from the current offset and cuts it at the first zero byte to get one
	        // name.
	        String pname = new String(szReaderName,nAllReaderLength,nReaderNameLen[0]);
	        pname = pname.substring(0,pname.indexOf(0));
	        
			nRet = lib.HSGetDevState(pname, nState);
			if (nRet != HGS_SUCCESS) throw new Exception("获得读写器状态失败!");
			
			// Only readers reporting the present state are kept, each name once.
			if (nState[0] == HGS_STATE_PRESENT) {
				if (htKey.containsKey(pname)) continue;
				vKey.add(pname);
				htKey.put(pname, pname);
			}				

			nReaderLength = pname.length();
			nAllReaderLength = nAllReaderLength + nReaderLength + 1;
		}
		
		// With a label filter, each candidate is connected and its label read; it is dropped when
		// connecting or reading fails or when the trimmed label differs from specKeyName ignoring
		// case. Walking from the end keeps remove(i) from shifting entries not yet visited.
		if (specKeyName != null) {
			int size = vKey.size();
			for (int i=size-1;i>=0;i--) {
				String dn = (String)vKey.get(i);
				nRet = lib.HSConnectDev(dn,nhCard); 
				if (nRet != HGS_SUCCESS) { 
					vKey.remove(i);
				} else {
					int[] lens = new int[]{1024};
					byte[] labelBuf = new byte[1024];

					nRet = lib.HSReadLabel(nhCard[0],  labelBuf,  lens);
					if (nRet != HGS_SUCCESS) { 
						vKey.remove(i);
					} else {
						// The probe connection is closed here; the chosen device is connected
						// again below.
						lib.HSDisconnectDev(nhCard[0]);
					
						// Copies only the lens[0] bytes the call reported, then trims before
						// comparing.
						byte[] label = new byte[lens[0]];
						for (int j=0;j<lens[0];j++) label[j] = labelBuf[j];
						String kn = new String(label).trim();

						if (!specKeyName.equalsIgnoreCase(kn)) {
							vKey.remove(i);
						}
					}
				}
			}
		}
		
		// deviceId indexes the filtered list, so with two matching keys only 0 and 1 are accepted;
		// an empty list throws for any index.
		if (deviceId > vKey.size()-1 ) {
			throw new Exception("没有指定的Key");
		}
		
		szCurrReaderName = (String)vKey.get(deviceId);
		
		nRet = lib.HSConnectDev(szCurrReaderName,nhCard);
		if (nRet != HGS_SUCCESS) throw new Exception("连接UsbKey失败!");
			
		// Label, SO and user PINs and their retry counts (10 and 6) sent with the format request
		// on every init.
		HTCSPApi.HS_FORMATINFO.ByValue hsFormatInfo = new HTCSPApi.HS_FORMATINFO.ByValue();
	    hsFormatInfo.szLabel      = "INIT";
	    hsFormatInfo.lSOPinRetry  = new NativeLong(10);
	    hsFormatInfo.szSOPin      = "sopin";
	    hsFormatInfo.szUserPin    = "userpin";
	    hsFormatInfo.lUserPinRetry = new NativeLong(6);

	    nRet = lib.HSFormat(nhCard[0],hsFormatInfo);

	    // This one return code from HSFormat is accepted as success; any other failure disconnects
	    // the handle before throwing so it is not left open.
	    if( nRet == -2013265872) nRet = HGS_SUCCESS;
			
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard[0]);
			throw new Exception("建立结构失败!");
		}
		
	    // The handle is stored before isInit is set, so once isInit is true hCard holds the
	    // connected device.
	    setHCard(nhCard[0]);
	    
		isInit = true;
	}
	
	private void setHCard(int hCard) {
		this.hCard = hCard;
	}

	private int getHCard() {
		return hCard;
	}

	/**
	 * Returns true only when the native user-PIN check reports success; a wrong PIN and a device
	 * error both give false rather than an exception.
	 */
	public boolean VerifyUserPassword(String strUserPIN) throws Exception {
		init();
		
		int nRet = 0;
	    int[] nRetryNum = new int[10];
	    int nhCard = getHCard();
	    
	    boolean flag = false;
	    
		nRet = lib.HSVerifyUserPin(nhCard, strUserPIN, nRetryNum);
		if ( nRet != HGS_SUCCESS ) flag = false;
		else flag = true;
		
		return flag;
	}	
	
	/**
	 * Same pattern as VerifyUserPassword, checked against the SO PIN.
	 */
	public boolean VerifyAdminPassword(String strAdminPIN) throws Exception {
		init();
		
		int nRet = 0;
	    int[] nRetryNum = new int[10];
	    int nhCard = getHCard();
	    
	    boolean flag = false;
	    
		nRet = lib.HSVerifySOPin(nhCard, strAdminPIN, nRetryNum);
		if ( nRet != HGS_SUCCESS ) flag = false;
		else flag = true;
		
		return flag;
	}
	
	/**
	 * Any failed status returns false instead of throwing, so a wrong old PIN and a device error
	 * look the same to the caller.
	 */
	public boolean ChangeAdminPassword(String oldPassword, String newPassword) throws Exception{
		init();
			
		int nRet = 0;
	    int[] nRetryNum = new int[10];
	    int nhCard = getHCard();
	    
	    boolean flag = false;
	    
		nRet = lib.HSChangeSOPin(nhCard, oldPassword, newPassword, nRetryNum);
		if ( nRet != HGS_SUCCESS ) flag = false;
		else flag = true;
		
		return flag;
	}
	
	public boolean ChangeUserPassword(String oldPassword, String newPassword) throws Exception{
		init();
			
		int nRet = 0;
	    int[] nRetryNum = new int[10];
	    int nhCard = getHCard();
	    
	    boolean flag = false;
	    
		nRet = lib.HSChangeUserPin(nhCard, oldPassword, newPassword, nRetryNum);
		if ( nRet != HGS_SUCCESS ) flag = false;
		else flag = true;
		
		return flag;
	}
	
	/**
	 * A failed query throws with the status in hex; otherwise any nonzero state means the file
	 * exists.
	 */
	public boolean isExist(int fileID) throws Exception {
		init();
		
		int nRet = 0;
		int nhCard = getHCard();
		int[] nFileState = new int[10];
				
		nRet = lib.HSHasFileExist(nhCard, fileID, nFileState);
		if ( nRet != HGS_SUCCESS)  {
			throw new Exception("查询文件是否存在失败！错误代码：" + Integer.toHexString(nRet));
		}
	
		if ( nFileState[0] == 0 ) return false;
		return true;
	}
  
	/**
	 * The buffer is sized by getFileSize, which throws when the file is absent, and is read from
	 * offset 0.
	 */
	public byte[] exportStream(int fileID) throws Exception{
		init();
		
		int nRet = 0;
		int nhCard = getHCard();
		int[] nOutDataLen = new int[10];
		
		nOutDataLen[0] = getFileSize(fileID);
		
		byte[] bData = new byte[nOutDataLen[0]];
		
		nRet = lib.HSReadFile(nhCard, fileID, 0, bData, nOutDataLen);
		if ( nRet != HGS_SUCCESS ) {
			throw new Exception("读文件失败！错误代码：" + Integer.toHexString(nRet));
		}
		
		return bData;
	}
	
	/**
	 * A failed PIN check throws here, unlike VerifyUserPassword which returns false; the whole
	 * file is read into memory and wrapped.
	 */
	public InputStream getFileStream(int fileID, String pwd) throws Exception {
		init();
		
		InputStream is = null;
		if (VerifyUserPassword(pwd)) {
			byte[] tText = exportStream(fileID);
   			is = new ByteArrayInputStream(tText);
		} else 
			throw new Exception("密码验证失败！");
		
		return is;
	}
	
	/**
	 * Checking existence first gives a missing file its own message rather than a native error.
	 */
	public int getFileSize(int fileID) throws Exception{
		init();
		
		int nRet = 0;
		int nhCard = getHCard();
		int[] nFileSize = new int[10];
		
		if (!isExist(fileID)) 
			throw new Exception("文件不存在！无法获得文件大小！");
		
		nRet = lib.HSGetFileSize(nhCard, fileID, nFileSize);
		if ( nRet != HGS_SUCCESS) 
			throw new Exception("获得文件大小失败！错误代码：" + Integer.toHexString(nRet));
				
		return nFileSize[0];
	}
	
	/**
	 * 获得设备的序列号
	 * @return 设备的序列号
	 */
	public String getSerial() throws Exception{
		init();
		
		// The serial is read into 8 bytes, which become 16 uppercase hex characters.
		byte[] bSerial = new byte[8];
		int nRet = 0;
		int nhCard = getHCard();

		nRet = lib.HSGetSerial(nhCard, bSerial);
		if ( nRet != HGS_SUCCESS) 
			throw new Exception("获取硬件序列号失败！错误代码：" + Integer.toHexString(nRet));
			
		return bytesToHexString(bSerial);
	}
	
	/**
	 * 获得设备上空闲存储空间的大小
	 * @return 空闲存储空间的大小
	 */
	public int getFreeSize() throws Exception{		
		init();
		
		int nRet = 0;
		int nhCard = getHCard();
		int[] nFreeSize = new int[10];
		
		nRet = lib.HSGetFreeSize(nhCard, nFreeSize);
		if ( nRet != HGS_SUCCESS) 
			throw new Exception("获取剩余容量失败！错误代码：" + Integer.toHexString(nRet));
				
		return nFreeSize[0];
	}
	
	/**
	 * 将Bytes转为Hex串
	 */
	public static final String bytesToHexString(byte[] bArray) {
        // Each byte is masked to 0..255 and padded to two digits, e.g. 0x0A gives "0A" and -1
        // gives "FF".
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }
	
  	/**
  	 * Creates the file sized exactly to tText, readable with the user PIN and writable and
  	 * deletable with the SO PIN, then writes the bytes from offset 0.
  	 */
  	public void importBytes(int fileID,byte[] tText) throws Exception {
		init();
		
  		int nRet = 0;
  		int nhCard = getHCard();
  		
		HTCSPApi.HS_FILEINFO.ByValue hsFileInfo = new HTCSPApi.HS_FILEINFO.ByValue();
		hsFileInfo.lFileID      = new NativeLong(fileID);
		hsFileInfo.lDeleteRight = new NativeLong(HT_SO_PIN);
		hsFileInfo.lReadRight   = new NativeLong(HT_USER_PIN);
		hsFileInfo.lWriteRight  = new NativeLong(HT_SO_PIN);
		hsFileInfo.lFileSize    = new NativeLong(tText.length);
		
		nRet = lib.HSCreateFile(nhCard, hsFileInfo);
	    // This one create status throws its own exception instead of the generic one below.
	    if(nRet == -2013265864 ) {
	    	nRet = HGS_SUCCESS;
	  		throw new Exception("文件已经存在！");
	    }
		if (nRet != HGS_SUCCESS) {
			throw new Exception("创建文件失败！");
		}
		
		nRet = lib.HSWriteFile(nhCard, fileID, 0, tText, tText.length);
		if ( nRet != HGS_SUCCESS ) 
			return;
		
		System.out.println("写文件 nRet:" + Integer.toHexString(nRet));
		return;
  	}
  
	/**
	 * Decrypts a stored file with the native DES ECB routine; the key text is this device's hex
	 * serial plus a fixed suffix, so it differs per device. The output buffer has the same length
	 * as the input.
	 */
	private byte[] getSecretFile(int fileId) throws Exception {
		init();
		
		String sno = getSerial();
		String key = sno + "gdxzhxsc";
		byte[] bKey = key.getBytes();
		
		int dwKeyLen = key.length();
		int dwMode = 2;  
		byte[] bInData = exportStream(fileId);
		int dwDataLen = bInData.length;
		byte[] bOutData = new byte[bInData.length];
		
		int nRet = lib.HSDESEcb(bKey, dwKeyLen, dwMode, bInData, dwDataLen, bOutData);
		if ( nRet != HGS_SUCCESS) 
			throw new Exception("解密失败:\n" + Integer.toHexString(nRet));
		
		return bOutData;
		
	}
	
	/**
	 * Reads the label through the stored handle, copies the reported length and trims it, as the
	 * filter in init does.
	 */
	public String getKeyName() throws Exception {
		init();
		
		int[] lens = new int[]{1024};
 		byte[] labelBuf = new byte[1024];
 		lib.HSReadLabel(hCard, labelBuf,  lens);
   		
 		byte[] label = new byte[lens[0]];
 		for (int i=0;i<lens[0];i++) label[i] = labelBuf[i];
   		
 		return new String(label).trim();
	}
	
	/**
	 * The decrypted record begins with a string in DataInput UTF form (two-byte length, then
	 * bytes), which readUTF returns; getAppName reads its record the same way from another file
	 * ID.
	 */
	public String getLimitedDate() throws Exception{
		
		byte[] bOutData = getSecretFile(6763);
			
		ByteArrayInputStream bin = new ByteArrayInputStream(bOutData);
		DataInputStream din = new DataInputStream(bin);
		
		try {
			return din.readUTF();
		} finally {
			if (din != null) {
				din.close();
			}
		}
	}
  
	public String getAppName() throws Exception{
		
		byte[] bOutData = getSecretFile(8774);
			
		ByteArrayInputStream bin = new ByteArrayInputStream(bOutData);
		DataInputStream din = new DataInputStream(bin);
		
		try {
			return din.readUTF();
		} finally {
			if (din != null) {
				din.close();
			}
		}
	}
	
	public byte[] getMenuFile() throws Exception{
		
		byte[] bOutData = getSecretFile(9373);
			
		ByteArrayInputStream bin = new ByteArrayInputStream(bOutData);
		DataInputStream din = new DataInputStream(bin);
		
		try {
			// The leading string holds the payload length as decimal text, e.g. "120" followed by
			// 120 bytes.
			int size = Integer.parseInt(din.readUTF());
			byte[] datas = new byte[size];
			din.read(datas);
			return datas;
		} finally {
			if (din != null) {
				din.close();
			}
		}
	}
  
	/**
	 * Begins a native transaction on the stored handle; EndTrans issues the matching end call.
	 */
	public void BeginTrans() throws Exception {
		init();
		
  		int nRet = 0;
  		int nhCard = getHCard();
  		
  		nRet = lib.HSBeginTransaction(nhCard);
  		if ( nRet != HGS_SUCCESS ) throw new Exception("建立同步互斥失败！错误代码：" +Integer.toHexString(nRet));
	}
   
	public void EndTrans() throws Exception{
		init();
		
  		int nRet = 0;
  		int nhCard = getHCard();
  		
  		nRet = lib.HSEndTransaction(nhCard);
  		if (nRet != HGS_SUCCESS ) throw new Exception("取消同步互斥失败！设备已关闭\n" + Integer.toHexString(nRet));
	}
  
	/**
	 * Deleting an absent file does nothing; only a failed delete of an existing file throws.
	 */
	public void deleteFile(int fileID) throws Exception{
		init();
		
  		int nRet = 0;
  		int nhCard = getHCard();
  		
  		if ( isExist(fileID) ) {
  			nRet = lib.HSDeleteFile(nhCard, fileID);
  			if ( nRet != HGS_SUCCESS ) {
  				throw new Exception("删除文件失败！\n" + Integer.toHexString(nRet));
  			}
  		} 		
  	}
	
	/**
	 * Disconnects and clears isInit so the next operation connects and formats again; hCard keeps
	 * its old value until init stores a new one.
	 */
	public synchronized void destory() throws Exception {
		if (isInit) {
		  	int nhCard = getHCard();
			lib.HSDisconnectDev(nhCard);
			nhCard = 0;
			isInit = false;
		}
	}
	
	/**
	 * Looks up an instance by label filter, prints its serial and label, and disconnects in
	 * finally.
	 */
	public static void main(String[] args) {
		HaiTaiKey hk1 = null,hk2 = null;
		try {
			hk1 = HaiTaiKey.getInstance("PowerMark");
			System.out.println(hk1.getSerial() + "  " + hk1.getKeyName());
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (hk1 != null) {
				try {
					hk1.destory();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (hk2 != null) {
				try {
					hk2.destory();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
