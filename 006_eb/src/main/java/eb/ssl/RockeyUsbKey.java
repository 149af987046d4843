/*
 * Singleton gateway to the USB key through epasjni. Each operation gets a context from init, does
 * its work, and passes the context to destory in a finally block. After share(), init returns one
 * cached context and destory leaves it open. That connection stays open until shareDestory closes
 * it.
 */
package eb.ssl;

import epasjni.CePass;
import epasjni.IePass;
import epasjni.RTException;
import epasjni.WFileInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RockeyUsbKey {

	private static final RockeyUsbKey instance = new RockeyUsbKey();

	private RockeyUsbKey() {
	}

	/**
	 * Cached context, used only while shareKey is true. init creates it lazily and shareDestory
	 * clears it.
	 */
	private IePass sharePass = null;
	private boolean shareKey = false;

	public void share() {
		this.shareKey = true;
	}

	public static RockeyUsbKey getInstance() {
		return instance;
	}

	public synchronized InputStream getFileStream(int fileID, String pwd)
			throws RTException {
		IePass ePass = init();
		try {
			// The password is checked before the file is opened. If Verify throws, nothing is
			// read.
			ePass.Verify(1, pwd.getBytes(), pwd.length());
			WFileInfo fi = new WFileInfo();
			int[] tSize = new int[1];
			ePass.OpenFile(0x0010, fileID, fi);
			// The whole file is copied into memory, so the returned stream stays readable after
			// the context is closed.
			byte[] tText = new byte[fi.lFileSize];
			ePass.Read(0, 0, tText, fi.lFileSize, tSize);
			InputStream is = new ByteArrayInputStream(tText);
			ePass.CloseFile();
			return is;
		} finally {
			destory(ePass);
		}
	}

	public boolean isFileExist(int fileID) throws RTException {
		IePass ePass = init();
		try {
			WFileInfo fi = new WFileInfo();
			ePass.OpenFile(0x0010, fileID, fi);
			// Getting here only means OpenFile did not throw. A failure comes out as RTException,
			// never as false.
			return true;
		} finally {
			destory(ePass);
		}
	}

	public synchronized boolean verifyPassword(String pwd) {
		IePass ePass = init();
		try {
			// Any RTException becomes false. A null pwd throws NullPointerException instead.
			ePass.Verify(1, pwd.getBytes(), pwd.length());
		} catch (RTException rt) {
			return false;
		} finally {
			destory(ePass);
		}
		return true;
	}

	public synchronized boolean verifyDevice() {
		try {
			IePass ePass = init();
			destory(ePass);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private synchronized IePass init() {
		if (shareKey) {
			if (this.sharePass == null) {
				this.sharePass = new CePass();
				this.sharePass.CreateContext(0, 512);
				this.sharePass.OpenDevice(1, null);
			}

			return this.sharePass;
		}
		IePass ePass = new CePass();
		ePass.CreateContext(0, 512);
		ePass.OpenDevice(1, null);

		return ePass;
	}

	public void importFile(int fileID, byte[] bData) throws RTException,
			IOException {
		// Empty data is rejected before the device is touched.
		if ((bData == null) || (bData.length == 0)) {
			throw new IOException("文件内容为空");
		}

		IePass ePass = init();
		WFileInfo fi = new WFileInfo();
		fi.lID = fileID;
		fi.lFlags = 0;
		fi.lFileSize = bData.length;
		fi.chFileType = 2;
		fi.chReadAccess = 1;
		fi.chWriteAccess = 1;
		fi.chCryptAccess = 1;
		ePass.CreateFile(0, fi);
		try {
			ePass.OpenFile(48, fileID, fi);
			int[] tSize = new int[1];
			ePass.Write(0, 0, bData, bData.length, tSize);
		} finally {
			ePass.CloseFile();
			destory(ePass);
		}
	}

	private synchronized void destory(IePass ePass) throws RTException {
		if ((!(this.shareKey)) && (ePass != null)) {
			ePass.CloseDevice();
			ePass.DeleteContext();
		}
	}

	public synchronized void shareDestory() throws RTException {
		// Sharing is switched off first because destory skips closing while shareKey is true. In
		// the reverse order, the cached context would stay open.
		this.shareKey = false;
		destory(this.sharePass);
		this.sharePass = null;
	}

	public synchronized void formatDisk() throws RTException {
		IePass ePass = init();
		int[] path = new int[8];
		int[] level = new int[1];
		try {
			ePass.GetCurrentDir(0, path, 8, level);
			ePass.DeleteDir(512, path[1], null);
		} finally {
			destory(ePass);
		}
	}

	public synchronized void modifyPwd(String oldpwd, String newpwd)
			throws RTException {
		// A null password, old or new, makes this a silent no-op with no device access.
		if ((oldpwd == null) || (newpwd == null)) {
			return;
		}
		IePass ePass = init();
		try {
			ePass.ChangeCode(2, oldpwd.getBytes(), oldpwd.length(),
					newpwd.getBytes(), newpwd.length());
		} finally {
			destory(ePass);
		}
	}
}
