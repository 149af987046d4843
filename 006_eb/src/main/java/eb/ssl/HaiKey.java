/*
 * Wraps a native USB key library loaded through JNA. init finds the first reader whose state shows
 * a key present, connects to it, formats the key if needed, and stores the returned device handle
 * in hCard. Each later instance method reads that handle through getHCard, makes one native call
 * on it, and treats any return other than HGS_SUCCESS as failure. Most failure paths disconnect
 * the device before returning false or throwing, but hCard keeps the old handle. lib stays null
 * until init runs, so init must come first.
 */
package eb.ssl;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;

/**
 * 海泰USBKEY产品操作类.
 */
public class HaiKey {
	/**
	 * Native binding set by init. Methods other than init, getInstance and the static helpers call
	 * it directly, so they need init to have run.
	 */
	private HTCSPApi lib;
	/**
	 * Status every native call returns on success; each call site compares against it.
	 */
	int HGS_SUCCESS = 0x00000000;
	/**
	 * Device state init looks for when choosing a reader.
	 */
	int HGS_STATE_PRESENT = 0x00000020;
	int HT_NEEDNT_PIN = 0; // 访问免登陆控制
	/**
	 * Set only through setHCard at the end of a successful init; 0 before that.
	 */
	int hCard = 0; // 读写器句柄
	int HS_DELETE_RIGHT = 1; // 删除控制
	int HS_READ_RIGHT = 2; // 只读控制
	int HS_WRITE_RIGHT = 3; // 读写控制
	/**
	 * These two values also serve as the access rights that Importbytes assigns to new files.
	 */
	int HT_SO_PIN = 1; // 管理员口令
	int HT_USER_PIN = 2; // 用户口令

	/**
	 * 初始化HaiKey，连接到找到的第一个HaiKey，如果有多个HaiKey，连接到辨识到的第一个。
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception {
		// Output buffers for HSListReaders: the int arrays are one-value out parameters read from
		// slot 0, and the loop below reads reader names from szReaderName as zero-terminated
		// strings packed one after another.
		byte[] szReaderName = new byte[1024];
		int[] nReaderNameLen = new int[10];
		int[] nReaderNum = new int[10];
		int[] nState = new int[10];
		int nReaderLength = 0;
		int nAllReaderLength = 0;
		int nRet = 0;
		int readerIndex;
		String szCurrReaderName = "";
		int[] nhCard = new int[10];

		// Slot 0 is filled in before the call, and the loop afterwards uses nReaderNum[0] as the
		// number of readers to scan.
		nReaderNameLen[0] = 0xFF;
		nReaderNum[0] = 0x0F;

		lib = (HTCSPApi) Native.loadLibrary("HTCSPApi", HTCSPApi.class);
		lib.HSListReaders(szReaderName, nReaderNameLen, nReaderNum);

		// Each pass decodes nReaderNameLen[0] bytes from the running offset, cuts at the first
		// zero byte, and then advances the offset by the name length plus one for the terminator;
		// names "A" then "BC" start at offsets 0 and 2.
		for (readerIndex = 0; readerIndex < nReaderNum[0]; readerIndex++) {
			String pname = new String(szReaderName, nAllReaderLength,
					nReaderNameLen[0]);
			pname = pname.substring(0, pname.indexOf(0x00));
			nRet = lib.HSGetDevState(pname, nState);

			if (nRet != HGS_SUCCESS) {
				throw new Exception("获得读写器状态失败！错误代码：" + nRet);
			}
			// The first reader in the present state wins. If none matches, szCurrReaderName stays
			// empty and HSConnectDev receives an empty name.
			if (nState[0] == HGS_STATE_PRESENT) {
				szCurrReaderName = pname;
				break;
			}
			nReaderLength = pname.length();
			nAllReaderLength += nReaderLength + 1;
		}

		// The new device handle comes back in nhCard[0].
		nRet = lib.HSConnectDev(szCurrReaderName, nhCard);

		if (nRet != HGS_SUCCESS) {
			throw new Exception("连接UsbKey失败！错误代码：" + nRet);
		}

		// Formats the key with a fixed label, PINs and retry limits. The status checked next
		// counts as success, so init also works on a key that was formatted earlier.
		HTCSPApi.HS_FORMATINFO.ByValue hsFormatInfo = new HTCSPApi.HS_FORMATINFO.ByValue();
		hsFormatInfo.szLabel = "TEST";
		hsFormatInfo.lSOPinRetry = new NativeLong(10);
		hsFormatInfo.szSOPin = "11112";
		hsFormatInfo.szUserPin = "12345";
		hsFormatInfo.lUserPinRetry = new NativeLong(6);
		nRet = lib.HSFormat(nhCard[0], hsFormatInfo);

		if (nRet == -2013265872) // 已经构建过结构
			nRet = HGS_SUCCESS;

		// Disconnects before throwing, so a failed format leaves hCard unchanged and no connection
		// open.
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard[0]);
			throw new Exception("建立结构失败！错误代码：" + nRet);
		}
		setHCard(nhCard[0]);
	}

	public void setHCard(int hCard) {
		this.hCard = hCard;
	}

	public int getHCard() {
		return hCard;
	}

	/**
	 * 获得HaiKey实例
	 * 
	 * @return
	 * @throws Exception
	 */
	public static HaiKey getInstance() throws Exception {
		HaiKey key = new HaiKey();
		key.init();
		return key;
	}

	/**
	 * 取得HaiKey底层操作类HTCSPApi
	 * 
	 * @return
	 * @throws Exception
	 */
	private HTCSPApi getHTCSPApi() throws Exception {
		if(lib != null){
			return lib;
		}
		lib = getInstance().lib;
		return lib;
	}

	/**
	 * 验证管理员密码是否正确 / Verify Administrator Password
	 * 
	 * @param strSOPIN
	 *            管理员密码
	 * @return 如果密码正确，返回True 不正确，返回False
	 */
	public boolean VerifyAdminPassword(String strSOPIN) {
		boolean flag = false;
		int nRet = 0;
		int[] nRetryNum = new int[10];
		int nhCard = getHCard();
		nRet = lib.HSVerifySOPin(nhCard, strSOPIN, nRetryNum);
		if (nRet != HGS_SUCCESS) {
			flag = false;
			lib.HSDisconnectDev(nhCard);
		} else
			flag = true;
		return flag;
	}

	/**
	 * 验证用户密码是否正确 / Verify Normal User Password
	 * 
	 * @param strUserPIN
	 *            用户密码
	 * @return 如果密码正确，返回True 不正确，返回False
	 */
	public boolean VerifyUserPassword(String strUserPIN) {
		int nRet = 0;
		int[] nRetryNum = new int[10];
		int nhCard = getHCard();
		boolean flag = false;
		nRet = lib.HSVerifyUserPin(nhCard, strUserPIN, nRetryNum);
		if (nRet != HGS_SUCCESS) {
			flag = false;
			lib.HSDisconnectDev(nhCard);
		} else
			flag = true;
		System.out.println("校验用户口令 nRet:" + nRet);
		return flag;
	}

	/**
	 * 通过管理员密码修改用户密码 / Change User password by Password of Administrator
	 * 
	 * @param soPin
	 *            管理员密码
	 * @param newUserPwd
	 *            新的用户密码
	 * @return 如果修改成功，返回True 失败，返回False
	 */
	public boolean ChangeUserPwdBySOPin(String soPin, String newUserPwd) {
		int nRet = 0;
		int[] nRetryNum = new int[10];
		int nhCard = getHCard();
		boolean flag = false;

		nRet = lib.HSReWriteUserPin(nhCard, soPin, newUserPwd, nRetryNum);

		if (nRet != HGS_SUCCESS) {
			flag = false;
			lib.HSDisconnectDev(nhCard);
		} else
			flag = true;
		return flag;
	}

	/**
	 * 更改管理员口令 / Change Administrator Password
	 * 
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @return 成功返回True，失败返回False
	 */
	public boolean ChangeAdminPassword(String oldPassword, String newPassword) {
		int nRet = 0;
		int[] nRetryNum = new int[10];
		int nhCard = getHCard();
		boolean flag = false;
		nRet = lib.HSChangeSOPin(nhCard, oldPassword, newPassword, nRetryNum);
		if (nRet != HGS_SUCCESS) {
			flag = false;
			lib.HSDisconnectDev(nhCard);
		} else
			flag = true;
		return flag;
	}

	/**
	 * renew Normal User password
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @return True or False
	 */
	public boolean ChangeUserPassword(String oldPassword, String newPassword) {
		int nRet = 0;
		int[] nRetryNum = new int[10];
		int nhCard = getHCard();
		boolean flag = false;
		nRet = lib.HSChangeUserPin(nhCard, oldPassword, newPassword, nRetryNum);
		if (nRet != HGS_SUCCESS) {
			flag = false;
			lib.HSDisconnectDev(nhCard);
		} else
			flag = true;
		return flag;
	}

	/**
	 * 导入字节数据到HaiKey某文件中 / Import Bytes of Data to HaiKey
	 * 
	 * @param fileID
	 *            文件ID
	 * @param tText
	 *            字节数据
	 * @throws Exception
	 */
	public void Importbytes(int fileID, byte[] tText) throws Exception {
		int nRet = 0;
		int nhCard = getHCard();
		HTCSPApi.HS_FILEINFO.ByValue hsFileInfo = new HTCSPApi.HS_FILEINFO.ByValue();
		hsFileInfo.lFileID = new NativeLong(fileID);
		hsFileInfo.lDeleteRight = new NativeLong(HT_SO_PIN);
		hsFileInfo.lReadRight = new NativeLong(HT_USER_PIN);
		hsFileInfo.lWriteRight = new NativeLong(HT_SO_PIN);
		hsFileInfo.lFileSize = new NativeLong(tText.length);

		nRet = lib.HSCreateFile(nhCard, hsFileInfo);
		if (nRet == -2013265864) // 文件已经存在！
		{
			nRet = HGS_SUCCESS;
			throw new Exception("文件已经存在！");
		}
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("创建文件失败！");
		}

		nRet = lib.HSWriteFile(nhCard, fileID, 0, tText, tText.length);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("写文件失败！错误代码：" + nRet);
		}
		System.out.println("写文件 nRet:" + nRet);
	}

	/**
	 * Starts a native transaction on the stored handle; EndTrans makes the matching
	 * HSEndTransaction call. On failure it disconnects and throws.
	 */
	public void BeginTrans() throws Exception {
		int nRet = 0;
		int nhCard = getHCard();
		nRet = lib.HSBeginTransaction(nhCard);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("建立同步互斥失败！错误代码：" + nRet);
		}
	}

	public void EndTrans() throws Exception {
		int nRet = 0;
		int nhCard = getHCard();
		nRet = lib.HSEndTransaction(nhCard);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("取消同步互斥失败！设备已关闭");
		}
	}

	/**
	 * nFileState[0] equal to 0 means absent and any other value means present. A failed query
	 * disconnects and throws, while a false result leaves the connection open.
	 */
	public boolean isExist(int fileID) throws Exception {
		int nRet = 0;
		int nhCard = getHCard();
		int[] nFileState = new int[10];
		// Check the file is exist or not
		nRet = lib.HSHasFileExist(nhCard, fileID, nFileState);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("查询文件是否存在失败！错误代码：" + nRet);
		}
		if (nFileState[0] == 0) // file not exist
		{
			System.out.println("文件不存在");
			return false;
		}
		System.out.println("文件存在");
		return true;
	}

	/**
	 * 导出Key中某文件数据到数据流中。
	 * 
	 * @param fileID
	 *            Key中文件ID
	 * @return 文件数据字节流
	 * @throws Exception
	 */
	public byte[] exportStream(int fileID) throws Exception {
		int nRet = 0;
		int nhCard = getHCard();
		int[] nOutDataLen = new int[10];
		nOutDataLen[0] = getFileSize(fileID); // Read the whole file
		byte[] bData = new byte[getFileSize(fileID)];
		nRet = lib.HSReadFile(nhCard, fileID, 0, bData, nOutDataLen);

		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("读文件失败！错误代码：" + nRet);
		}
		return bData;
	}

	/**
	 * 获得某一文件大小。
	 * 
	 * @param fileID
	 *            文件ID
	 * @return 返回文件在Hakey中实际使用大小
	 * @throws Exception
	 */
	public int getFileSize(int fileID) throws Exception {
		int nRet = 0;
		int nhCard = getHCard();
		int[] nFileSize = new int[10];
		if (!isExist(fileID))
			throw new Exception("文件不存在！无法获得文件大小！");

		nRet = lib.HSGetFileSize(nhCard, fileID, nFileSize);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("获得文件大小失败！错误代码：" + nRet);
		}
		return nFileSize[0];
	}

	/**
	 * 删除一个文件。
	 * 
	 * @param fileID
	 *            文件id
	 * @throws Exception
	 */
	public void deleteFile(int fileID) throws Exception {
		int nRet = 0;
		int nhCard = getHCard();

		if (isExist(fileID)) {
			nRet = lib.HSDeleteFile(nhCard, fileID);
			if (nRet != HGS_SUCCESS) {
				lib.HSDisconnectDev(nhCard);
				throw new Exception("删除文件失败！");
			}
		}
	}

	/**
	 * Reads 8 serial bytes and returns them as 16 uppercase hex characters.
	 */
	public String getSerial() throws Exception {
		byte[] bSerial = new byte[8];
		int nRet = 0;
		int nhCard = getHCard();
		// Get USBKey serial number
		nRet = lib.HSGetSerial(nhCard, bSerial);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("获取硬件序列号失败！错误代码：" + nRet);
		}
		return bytesToHexString(bSerial);
	}

	/**
	 * Returns the capacity reported in nTotalSize[0]; on failure it disconnects and throws.
	 */
	public int getTotalSize() throws Exception {
		int nRet = 0;
		int nhCard = getHCard();
		int[] nTotalSize = new int[10];
		// Get USBKey total size
		nRet = lib.HSGetTotalSize(nhCard, nTotalSize);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("获取HaiKey总容量失败！错误代码：" + nRet);
		}
		return nTotalSize[0];
	}

	/**
	 * Returns the free space reported in nFreeSize[0]; on failure it disconnects and throws.
	 */
	public int getFreeSize() throws Exception {
		int nRet = 0;
		int nhCard = getHCard();
		int[] nFreeSize = new int[10];
		// Get USBKey free size
		nRet = lib.HSGetFreeSize(nhCard, nFreeSize);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("获取剩余容量失败！错误代码：" + nRet);
		}
		return nFreeSize[0];
	}

	/**
	 * 释放资源。
	 */
	public void destory() {
		int nhCard = getHCard();
		lib.HSDisconnectDev(nhCard);
	}

	/**
	 * Masks each byte to 0..255 and pads single hex digits with a leading 0. For example, bytes
	 * 0x0A and 0xFF give "0AFF", so the output is always twice the input length.
	 */
	public static final String bytesToHexString(byte[] bArray) {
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
	 * Manual run: connects, prints the serial, checks a user PIN, prints file 8774 as text,
	 * deletes file 6220, and queries both IDs. Any exception only has its message printed.
	 */
	public static void main(String[] args) {
		HaiKey key = new HaiKey();

		try {
			key.init();
			System.out.println(key.getSerial());
			if (key.VerifyUserPassword("1111")) {
				System.out.println("验证UserPin成功！");
			}
			System.out.println("信任证书文件---"
					+ new String(key.exportStream(8774)));
			key.deleteFile(6220);
			key.isExist(6220);
			key.isExist(8774);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
