/*
 * Gives out the user and trust keystores stored on the USB key behind the HaitaiUsbKey singleton.
 * Each one is returned as a KeystoreEntity that wraps the file stream and a constant key password.
 * The password from setPasswd is used both for verification and for every file read, so it must be
 * set before any other call. verifyUsbKey is a separate pre-check: it rejects a wrong password,
 * and it rejects a key that lacks either file, before any keystore is requested.
 */
package eb.ssl;

import java.io.InputStream;

public class HaitaiUsbKeyKeystoreProvider implements KeystoreProvider {
	private static final int USER_FILE_ID = 6220;
	private static final int SERVER_FILE_ID = 8774;

	private static final String CERT_USER_PWD = "<keystore-password>";
	private static final String CERT_SERVER_PWD = "<keystore-password>";

	private String passwd;
	int HGS_SUCCESS = 0x00000000; // 操作成功
	int HGS_STATE_PRESENT = 0x00000020; // KEY存在

	public void verifyDevice() throws Exception {
		HaitaiUsbKey.getInstance().destory();
	}

	public void verifyUsbKey() throws Exception {
		try {
			HaitaiUsbKey.getInstance().destory();
			// The device must be initialised (and its connection released again) before the
			// password check, and the check must pass before the file lookups.
			if (!HaitaiUsbKey.getInstance().VerifyUserPassword(passwd)) {
				throw new Exception("密码验证失败！");
			}
			// Both file IDs must be present. Missing either one is reported as a damaged key, not
			// as a wrong password.
			if (!(HaitaiUsbKey.getInstance().isExist(USER_FILE_ID) && HaitaiUsbKey.getInstance()
					.isExist(SERVER_FILE_ID))) {
				throw new Exception("UsbKey可能已损坏,请联系系统管理员更换!");
			}
		} finally {
			HaitaiUsbKey.getInstance().destory();
		}
	}

	public KeystoreEntity getUserKeyStore() throws Exception {
		InputStream is = HaitaiUsbKey.getInstance().getFileStream(
				USER_FILE_ID, passwd);
		HaitaiUsbKey.getInstance().destory();
		KeystoreEntity ke = new KeystoreEntity();
		// The key password is a constant and has no link to passwd. passwd is only passed to the
		// device calls.
		ke.setKeypass(CERT_USER_PWD);
		ke.setInputStream(is);
		return ke;
	}

	public KeystoreEntity getTrustKeyStore() throws Exception {
		InputStream is = HaitaiUsbKey.getInstance().getFileStream(
				SERVER_FILE_ID, passwd);
		HaitaiUsbKey.getInstance().destory();
		KeystoreEntity ke = new KeystoreEntity();
		ke.setKeypass(CERT_SERVER_PWD);
		ke.setInputStream(is);
		return ke;
	}


	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	
	
	public static void main(String[] args) {
		try {
			HaitaiUsbKeyKeystoreProvider rp=new HaitaiUsbKeyKeystoreProvider();
			rp.setPasswd("1111");
			rp.verifyUsbKey();
			rp.getTrustKeyStore();
			rp.getUserKeyStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
