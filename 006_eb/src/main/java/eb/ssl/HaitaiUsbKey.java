/*
 * Shared singleton wrapper over the same native USB key calls, built so that each device operation
 * stands alone. Each one first runs init, which loads the library, connects to the first present
 * reader, formats the key if needed and stores the handle in hCard. It then makes its native call
 * and disconnects before returning or throwing. Composite operations such as getFileStream,
 * exportStream and getFileSize call other operations, each of which runs its own init. hCard is
 * instance state that every init overwrites, and all callers share it through getInstance.
 */
package eb.ssl;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * <p>
 * <b>usbkey操作封装类.</b>
 * </p>
 * <p>
 * HaitaiUsbKey为封装海泰提供的HTCSPApi类，主要提供一些常用的如密码校验、文件流导出等操作。
 * </p>
 */
public class HaitaiUsbKey {
	private HTCSPApi lib;
	int HGS_SUCCESS = 0x00000000;
	int HGS_STATE_PRESENT = 0x00000020;
	int HT_NEEDNT_PIN = 0; // 访问免登陆控制
	int hCard = 0; // 读写器句柄
	int HS_DELETE_RIGHT = 1; // 删除控制
	int HS_READ_RIGHT = 2; // 只读控制
	int HS_WRITE_RIGHT = 3; // 读写控制
	int HT_SO_PIN = 1; // 管理员口令
	int HT_USER_PIN = 2; // 用户口令

	/**
	 * Created eagerly. The private constructor does no I/O, so no device is touched until an
	 * operation calls init.
	 */
	private static final HaitaiUsbKey instance = new HaitaiUsbKey();
	
	private HaitaiUsbKey() {}
	
	/**
	 * 初始化HaiKey，连接到找到的第一个HaiKey，如果有多个HaiKey，连接到辨识到的第一个。
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception {
		// Same reader scan, connect and format sequence as a full connection setup; every public
		// operation below repeats it.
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

		nReaderNameLen[0] = 0xFF;
		nReaderNum[0] = 0x0F;

		lib = (HTCSPApi) Native.loadLibrary("HTCSPApi", HTCSPApi.class);
		lib.HSListReaders(szReaderName, nReaderNameLen, nReaderNum);

		// Walks the zero-terminated names, advancing the offset by each name length plus one.
		for (readerIndex = 0; readerIndex < nReaderNum[0]; readerIndex++) {
			String pname = new String(szReaderName, nAllReaderLength,
					nReaderNameLen[0]);
			pname = pname.substring(0, pname.indexOf(0x00));
			nRet = lib.HSGetDevState(pname, nState);

			if (nRet != HGS_SUCCESS) {
				throw new Exception("获得读写器状态失败!");
			}
			if (nState[0] == HGS_STATE_PRESENT) {
				szCurrReaderName = pname;
				break;
			}
			nReaderLength = pname.length();
			nAllReaderLength += nReaderLength + 1;
		}

		nRet = lib.HSConnectDev(szCurrReaderName, nhCard);

		if (nRet != HGS_SUCCESS) {
			throw new Exception("连接UsbKey失败!");
		}

		HTCSPApi.HS_FORMATINFO.ByValue hsFormatInfo = new HTCSPApi.HS_FORMATINFO.ByValue();
		hsFormatInfo.szLabel = "TEST";
		hsFormatInfo.lSOPinRetry = new NativeLong(10);
		hsFormatInfo.szSOPin = "1111";
		hsFormatInfo.szUserPin = "1234";
		hsFormatInfo.lUserPinRetry = new NativeLong(6);
		nRet = lib.HSFormat(nhCard[0], hsFormatInfo);

		if (nRet == -2013265872) // 已经构建过结构
			nRet = HGS_SUCCESS;

		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard[0]);
			throw new Exception("建立结构失败!");
		}
		// Stores the handle that the calling operation then reads through getHCard.
		setHCard(nhCard[0]);
	}

	public void setHCard(int hCard) {
		this.hCard = hCard;
	}

	public int getHCard() {
		return hCard;
	}

	/**
	 * 获得HaiKey实例。
	 * 
	 * @return HaiKey实例
	 */
	public static HaitaiUsbKey getInstance()  {
		return instance;
	}

	/**
	 * 验证用户密码。
	 * 
	 * @param strUserPIN
	 *            用户密码
	 * @return 验证结果，如果密码正确，返回true，否则返回false
	 * @throws Exception 
	 */
	public boolean VerifyUserPassword(String strUserPIN) throws Exception {
		init();
		int nRet = 0;
		int[] nRetryNum = new int[10];
		int nhCard = getHCard();
		boolean flag = false;
		nRet = lib.HSVerifyUserPin(nhCard, strUserPIN, nRetryNum);
		if (nRet != HGS_SUCCESS) {
			flag = false;
		} else
			flag = true;
		lib.HSDisconnectDev(nhCard);
		return flag;
	}

	/**
	 * 判断某个文件ID是否存在。
	 * 
	 * @param fileID
	 *            文件ID
	 * @return 如果存在,返回true，否则返回false
	 * @throws Exception
	 */
	public boolean isExist(int fileID) throws Exception {
		init();
		int nRet = 0;
		int nhCard = getHCard();
		int[] nFileState = new int[10];
		// 检查文件是否存在
		nRet = lib.HSHasFileExist(nhCard, fileID, nFileState);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("查询文件是否存在失败！错误代码：" + nRet);
		}
		if (nFileState[0] == 0) // file not exist
		{
			lib.HSDisconnectDev(nhCard);
			return false;
		}
		lib.HSDisconnectDev(nhCard);
		return true;
	}

	/**
	 * 导出某一文件数据。
	 * 
	 * @param fileID
	 *            文件ID
	 * @return 文件数据字节组
	 * @throws Exception
	 */
	public byte[] exportStream(int fileID) throws Exception {
		init();
		int nRet = 0;
		int nhCard = getHCard();
		int[] nOutDataLen = new int[10];
		nOutDataLen[0] = getFileSize(fileID); // Read the whole file
		byte[] bData = new byte[nOutDataLen[0]];
		nRet = lib.HSReadFile(nhCard, fileID, 0, bData, nOutDataLen);

		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("读文件失败！错误代码：" + nRet);
		}
		lib.HSDisconnectDev(nhCard);
		return bData;
	}

	/**
	 * 取得某一文件数据流。
	 * 
	 * @param fileID
	 *            文件id
	 * @param pwd
	 *            用户密码
	 * @return 文件流
	 * @throws Exception
	 */
	public InputStream getFileStream(int fileID, String pwd) throws Exception {		
		InputStream is = null;
		if (this.VerifyUserPassword(pwd)) {
			byte[] tText = exportStream(fileID);
			is = new ByteArrayInputStream(tText);
			return is;
		}
		throw new Exception("密码验证失败！");
	}

	/**
	 * 获得某一文件大小。
	 * 
	 * @param fileID
	 *            文件id
	 * @return 文件大小
	 * @throws Exception
	 */
	public int getFileSize(int fileID) throws Exception {
		init();
		int nRet = 0;
		int nhCard = getHCard();
		int[] nFileSize = new int[10];
		if (!isExist(fileID)) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("文件不存在！无法获得文件大小！");
		}
		nRet = lib.HSGetFileSize(nhCard, fileID, nFileSize);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("获得文件大小失败！错误代码：" + nRet);
		}
		lib.HSDisconnectDev(nhCard);
		return nFileSize[0];
	}

	/**
	 * 获得HaiKey序列号。
	 * 
	 * @return 序列号串
	 * @throws Exception
	 */
	public String getSerial() throws Exception {
		init();
		byte[] bSerial = new byte[8];
		int nRet = 0;
		int nhCard = getHCard();
		// Get USBKey serial number
		nRet = lib.HSGetSerial(nhCard, bSerial);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("获取硬件序列号失败！错误代码：" + nRet);
		}
		lib.HSDisconnectDev(nhCard);
		return bytesToHexString(bSerial);
	}

	/**
	 * 获得HaiKey剩余容量。
	 * 
	 * @return 剩余容量
	 * @throws Exception
	 */
	public int getFreeSize() throws Exception {
		// Returns nFreeSize[0], disconnecting on both success and failure.
		init();
		int nRet = 0;
		int nhCard = getHCard();
		int[] nFreeSize = new int[10];
		// Get USBKey free size
		nRet = lib.HSGetFreeSize(nhCard, nFreeSize);
		if (nRet != HGS_SUCCESS) {
			lib.HSDisconnectDev(nhCard);
			throw new Exception("获取剩余容量失败！错误代码：" + nRet);
		}
		lib.HSDisconnectDev(nhCard);
		return nFreeSize[0];
	}

	/**
	 * 将二进制串转换成16进制表示的字串。
	 * 
	 * @param bArray
	 *            二进制串
	 * @return 16进制表示的字串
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
	 * 释放资源。
	 */
	public void destory() throws Exception {
		init();
		int nhCard = getHCard();
		lib.HSDisconnectDev(nhCard);
	}
}
