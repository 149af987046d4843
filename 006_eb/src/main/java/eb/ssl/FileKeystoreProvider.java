/*
 * Holds locations and passwords for two keystores: the user's certificate and the certification
 * centre's trust certificate. Values come from the four-argument constructor or the setters. Each
 * getter of a keystore builds a fresh KeystoreEntity from the current path and password pair, and
 * the files themselves are never opened here.
 */
package eb.ssl;

public class FileKeystoreProvider implements KeystoreProvider{
	
	/**  用户证书	 */
	private String userUrl;
	/**  用户证书密码	 */
	private String userPassword;
	/**  认证中心的信任证书	 */
	private String tUrl;
	/**  认证中心的信任证书密码	 */
	private String tPassword;
	
	/**
	 * Leaves all four fields null until the setters fill them.
	 */
	public FileKeystoreProvider(){
		
	}
	
	public FileKeystoreProvider(String userUrl,String userPassword,String tUrl,String tPassword){
		this.userUrl = userUrl;
		this.userPassword = userPassword;
		this.tUrl = tUrl;
		this.tPassword = tPassword;
	}

	/** 返回用户证书实体 */
	public KeystoreEntity getUserKeyStore() throws Exception {
		// A new entity per call, filled from whatever userUrl and userPassword hold at that
		// moment.
		KeystoreEntity ke = new KeystoreEntity();
		ke.setKeypass(getUserPassword());
		ke.setUrl(getUserUrl());
		return ke;
	}

	/** 返回认证中心信任证书实体 */
	public KeystoreEntity getTrustKeyStore() throws Exception {
		// Built from tUrl and tPassword, the same way as the user entity.
		KeystoreEntity ke = new KeystoreEntity();
		ke.setKeypass(getTPassword());
		ke.setUrl(getTUrl());
		return ke;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getTUrl() {
		return tUrl;
	}

	public void setTUrl(String url) {
		tUrl = url;
	}

	public String getTPassword() {
		return tPassword;
	}

	public void setTPassword(String password) {
		tPassword = password;
	}
	
	
}
