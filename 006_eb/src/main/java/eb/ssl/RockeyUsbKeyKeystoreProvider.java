/*
 * Gives out the user and trust keystores held on the USB key through RockeyUsbKey, each wrapped in
 * a KeystoreEntity with a constant key password. verifyUsbKey is a pre-check that tests the
 * device, then the password, then both files. All three tests run over one shared connection, and
 * each failure raises an Exception with its own message.
 */
package eb.ssl;

import java.io.InputStream;

public class RockeyUsbKeyKeystoreProvider implements KeystoreProvider {

	private static final int USER_FILE_ID = 62206123;
	private static final int SERVER_FILE_ID = 87748373;

	private static final String CERT_USER_PWD = "<keystore-password>";
	private static final String CERT_SERVER_PWD = "<keystore-password>";

	private String passwd;

	public void verifyDevice() throws Exception {
		if (!RockeyUsbKey.getInstance().verifyDevice()) {
			throw new Exception("请检查UsbKey是否已插到电脑,或驱动是否安装!");
		}
	}

	public void verifyUsbKey() throws Exception {
		// Sharing makes the checks reuse one device context. The finally block closes that context
		// even when a check throws.
		RockeyUsbKey.getInstance().share();
		try {
			if (!RockeyUsbKey.getInstance().verifyDevice()) {
				throw new Exception("请检查UsbKey是否已插到电脑,或驱动是否安装!");
			}


			if (!RockeyUsbKey.getInstance().verifyPassword(passwd)) {
				throw new Exception("UsbKey密码不正确!");
			}
			try {
				// isFileExist reports a missing file by throwing, so its return values are
				// ignored. The catch below turns that failure into the damaged-key message.
				RockeyUsbKey.getInstance().isFileExist(USER_FILE_ID);
				RockeyUsbKey.getInstance().isFileExist(SERVER_FILE_ID);
			} catch (Exception e) {
				throw new Exception("UsbKey可能已损坏,请联系系统管理员更换!\n"
						+ e.getMessage());
			}
		} finally {
			RockeyUsbKey.getInstance().shareDestory();
		}
	}

	public KeystoreEntity getUserKeyStore() throws Exception {
		InputStream is = RockeyUsbKey.getInstance().getFileStream(
				USER_FILE_ID, passwd);
		KeystoreEntity ke = new KeystoreEntity();
		ke.setKeypass(CERT_USER_PWD);
		ke.setInputStream(is);
		return ke;
	}

	public KeystoreEntity getTrustKeyStore() throws Exception {
		InputStream is = RockeyUsbKey.getInstance().getFileStream(
				SERVER_FILE_ID, passwd);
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
			RockeyUsbKeyKeystoreProvider rp=new RockeyUsbKeyKeystoreProvider();
			rp.setPasswd("12345678");
			rp.verifyUsbKey();
			rp.getTrustKeyStore();
			rp.getUserKeyStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
