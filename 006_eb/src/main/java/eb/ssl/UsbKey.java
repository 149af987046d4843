/*
 * Wraps one ePassAPI handle to read, write, delete and inspect files on the USB key. getInstance
 * builds a fresh UsbKey on every call and opens the device at once, so this is not a singleton.
 * Most methods use the ePass field directly and need init to have run first. destory closes the
 * device but keeps the handle, which a later init reuses.
 */
package eb.ssl;

import epasjni.RTException;
import epasjni.WFileInfo;
import epasjni.WSysInfo;
import epasjni.WVersionInfo;
import epasjni.ePassAPI;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class UsbKey {
	private ePassAPI ePass = null;

	// 初始化EPass对象并打开设备
	public void init() throws Error, Exception {
		ePass = getEPass();
		ePass.CreateContext(0, 512);
		ePass.OpenDevice(1, null);
	}

	public static UsbKey getInstance() throws Error, Exception {
		UsbKey key = new UsbKey();
		key.init();
		return key;
	}
	
	public void destory(){
		if (ePass != null)
			ePass.CloseDevice();
	}

	private ePassAPI getEPass() throws Error {
		if (ePass != null)
			return ePass;

		ePass = new ePassAPI();
		return ePass;
	}

	// 从USBKey设备中提取文件
	public void exportFile(int fileID, String exportPath) throws RTException,
			Exception {
		WFileInfo fi = new WFileInfo();
		int[] tSize = new int[1];
		getEPass().OpenFile(0x0030, fileID, fi);
		// The buffer is sized from the lFileSize that OpenFile filled in, so the whole file is
		// read in one call.
		byte[] tText = new byte[fi.lFileSize];
		getEPass().Read(0, 0, tText, fi.lFileSize, tSize);
		FileOutputStream fos = new FileOutputStream(exportPath);
		fos.write(tText);
		fos.flush();
		fos.close();
		getEPass().CloseFile();
	}

	public InputStream exportStream(int fileID) throws RTException, Exception {
		WFileInfo fi = new WFileInfo();
		int[] tSize = new int[1];
		getEPass().OpenFile(0x0030, fileID, fi);
		byte[] tText = new byte[fi.lFileSize];
		getEPass().Read(0, 0, tText, fi.lFileSize, tSize);
		// The bytes are copied before CloseFile, so the stream outlives the open file.
		InputStream is = new ByteArrayInputStream(tText);
		getEPass().CloseFile();
		return is;
	}

	// 将本地文件导入到USBKey设备中
	public void ImportFile(int fileID, String filePath) throws RTException,
			IOException {
		RandomAccessFile raf = new RandomAccessFile(filePath, "r");
		int fileSize;
		byte[] tText;
		try {
			// The local file is read fully into memory, with its length cast to int. The device
			// file is then created with exactly that size and written from offset 0.
			fileSize = (int) raf.length();
			tText = new byte[fileSize];
			raf.read(tText);
		} finally {
			raf.close();
		}

		WFileInfo fi = new WFileInfo();
		fi.lID = fileID;
		fi.lFlags = 0;
		fi.lFileSize = fileSize;
		fi.chFileType = 2;
		fi.chReadAccess = 1;
		fi.chWriteAccess = 1;
		fi.chCryptAccess = 1;
		ePass.CreateFile(0, fi);

		ePass.OpenFile(0x30, fileID, fi);
		int[] tSize = new int[1];
		ePass.Write(0, 0, tText, fileSize, tSize);
		ePass.CloseFile();
	}

	public void Importbytes(int fileID, byte[] tText) throws RTException,
			IOException {
		int fileSize = tText.length;

		WFileInfo fi = new WFileInfo();
		fi.lID = fileID;
		fi.lFlags = 0;
		fi.lFileSize = fileSize;
		fi.chFileType = 2;
		fi.chReadAccess = 1;
		fi.chWriteAccess = 1;
		fi.chCryptAccess = 1;
		ePass.CreateFile(0, fi);

		ePass.OpenFile(0x30, fileID, fi);
		int[] tSize = new int[1];
		ePass.Write(0, 0, tText, fileSize, tSize);
		ePass.CloseFile();
	}

	public void deleteFile(int fileID) throws RTException, IOException {
		ePass.DeleteFile(0, fileID);
	}

	public boolean isExist(int fileID) {
		WFileInfo fi = new WFileInfo();
		try {
			// Existence is judged only by whether OpenFile throws. On success the file is closed
			// again.
			ePass.OpenFile(0x30, fileID, fi);
		} catch (RTException e) {
			return false;
		}
		ePass.CloseFile();
		return true;
	}

	// 取文件的大小，即字节数
	public int length(int fileID) throws RTException, IOException {
		WFileInfo fi = new WFileInfo();
		// The -1 is never returned: either OpenFile throws and the exception propagates, or result
		// takes lFileSize.
		int result = -1;
		ePass.OpenFile(0x30, fileID, fi);
		result = fi.lFileSize;
		ePass.CloseFile();
		return result;
	}

	public boolean VerifyPassword(String pwd) throws RTException {
		try {
			// Any RTException from Verify is reported as false, not thrown.
			ePass.Verify(1, pwd.getBytes(), pwd.length());
		} catch (RTException rt) {
			return false;
		}
		return true;
	}

	public boolean modifyPassword(String oldPassword, String newPassword) {
		try {
			ePass.ChangeCode(2, oldPassword.getBytes(), oldPassword.length(),
					newPassword.getBytes(), newPassword.length());
		} catch (RTException rt) {
			return false;
		}
		return true;
	}

	public WSysInfo getSysInfo() throws RTException {
		// Returns null instead of throwing when GetSysInfo fails with RTException. getVersionInfo
		// below does the same.
		WSysInfo si = new WSysInfo();
		try {
			ePass.GetSysInfo(si);
			return si;
		} catch (RTException rt) {
			return null;
		}
	}

	public WVersionInfo getVersionInfo() {
		WVersionInfo vi = new WVersionInfo();
		try {
			ePass.GetVersionInfo(vi);
			return vi;
		} catch (RTException rt) {
			return null;
		}
	}

	/**
	 * Reads four bytes as a little-endian int, with bina[0] lowest. For example,
	 * {0x01,0x02,0x00,0x00} gives 0, then 0*256+2=2, then 2*256+1=513. A top byte of 0x80 or more
	 * overflows to a negative result.
	 */
	private int byteToInt(byte[] bina) {
		int retval = 0;
		int t1 = 0;

		t1 = (bina[3]);
		retval = (t1 & 0x000000FF);
		t1 = (bina[2] & 0x000000FF);
		retval = retval * 256 + t1;
		t1 = (bina[1] & 0x000000FF);
		retval = retval * 256 + t1;
		t1 = (bina[0] & 0x000000FF);
		retval = retval * 256 + t1;

		return retval;
	}

	public Object[] getProps() {
		// Returns three values: the first property as a decimal string, the second property's
		// eight bytes as a "0x" hex string, and the free space from GetSysInfo.
		Object[] obj = new Object[3];
		WSysInfo si = new WSysInfo();
		byte[] props = new byte[32];
		String oText = "";

		int property = 0;

		ePass.GetProperty(1, null, props, 4);
		property = byteToInt(props);
		obj[0] = Integer.toString(property);

		ePass.GetProperty(7, null, props, 8);

		// Bytes run from props[7] down to props[0], so props[7]=0x1A makes the text start with
		// "1A".
		for (int i = 7; i >= 0; i--) {
			int low;
			int hiw;
			hiw = low = props[i];
			// The 0xF masks cancel sign extension. Byte 0xAB is -85, and -85>>4 is -6, which masks
			// to 10 and gives 'A'.
			low = low & 0xF;
			hiw = hiw >> 4;
			hiw = hiw & 0xF;
			oText = oText + hex(hiw) + hex(low);
		}
		obj[1] = "0x" + oText;
		ePass.GetSysInfo(si);
		obj[2] = si.lFreeSpace;
		return obj;
	}

	private char hex(int bin) {
		char retval;
		if (bin >= 0 && bin <= 9)
			retval = (char) ('0' + bin);
		else if (bin >= 10 && bin <= 15)
			retval = (char) ('A' + bin - 10);
		else
			retval = '0';
		return retval;
	}

	public void formatDisk() throws Exception {
		int[] path = new int[8];
		int[] level = new int[1];
		ePass.GetCurrentDir(0, path, 8, level);
		ePass.DeleteDir(512, path[1], null);
	}

}
