/*
 * Persists remembered login data for the current application URL in a properties file. There are
 * three states: nothing remembered, account only, or account and password. The password is
 * encrypted with a DESede key derived from the local IP and then Base64 URL-encoded, and getPwd
 * reverses both steps.
 */
package eb.client;

import eb.io.FileUtils;
import eb.io.IOUtils;
import eb.io.PropertyWriter;
import eb.pub.Base64;
import eb.pub.Secret;
import eb.service.SingletonFactory;

import java.io.File;
import java.io.IOException;

public class LoginStore extends PropertyWriter {
	
	public static LoginStore getInstance() {
		return SingletonFactory.getInstance(LoginStore.class);
	}
	
	private static final String KEY_REMEMBER = "rember";
	private static final String KEY_REMEMBER_ACCOUNT = "remeber_account";
	private static final String KEY_USER = "user";
	private static final String KEY_PWD = "pwd";
	
	public LoginStore() throws IOException {
		super(getStorePath());
	}
	
	/**
	 * The file is <home>/eb/<hash code of the app URL>/eblogin.properties, so each server URL
	 * keeps its own store. The directory is created here.
	 */
	private static String getStorePath() {
		StringBuilder sb = new StringBuilder();
		String url = ParamProviderFactory.getParamProvider().getAppURL();
		if(url == null) return null;
		sb.append(System.getProperty("user.home")).append(File.separator).append("eb").append(File.separator).append(url.hashCode());
		FileUtils.makeDir(sb.toString());
		sb.append(File.separator).append("eblogin.properties");
		return sb.toString();
	}
	
	private Secret getSecret() throws Exception {
		String ip = IOUtils.getLocalIp();
		String key = "eb";
		while (key.length() < 24) {
			key += (ip);
		}
		key = key.substring(0, 22) + "gd";
		return Secret.getDESedeSecret(key);
	}
	
	public void rememberAccount(String userid) {
		setBoolean(KEY_REMEMBER, false);
		setBoolean(KEY_REMEMBER_ACCOUNT, true);
		setString(KEY_USER, userid);
	}
	
	public void remember(String userid, String pwd) {
		setBoolean(KEY_REMEMBER, true);
		setBoolean(KEY_REMEMBER_ACCOUNT, true);
		setString(KEY_USER, userid);
		try {
			// If encryption fails, the password is stored as an empty string, which getPwd reports
			// as null.
			String spwd = Base64.encodeURL(getSecret().encode(pwd.getBytes("UTF-8")));
			setString(KEY_PWD, spwd);
		} catch (Exception e) {
			setString(KEY_PWD, "");
		}
	}
	
	public boolean isRememberAccount() {
		return isRemember() || getBoolean(KEY_REMEMBER_ACCOUNT, false);
	}
	
	public boolean isRemember() {
		return getBoolean(KEY_REMEMBER, false);
	}

	public String getUserid() {
		return getString(KEY_USER);
	}
	
	public String getPwd() {
		String str = getString(KEY_PWD);
		if(str == null || "".equals(str)) return null;
		try {
			return new String(getSecret().decode(Base64.decodeURL(str)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public void notRemember() {
		setBoolean(KEY_REMEMBER, false);
		setBoolean(KEY_REMEMBER_ACCOUNT, false);
		setString(KEY_USER, "");
		setString(KEY_PWD, "");
	}
}
