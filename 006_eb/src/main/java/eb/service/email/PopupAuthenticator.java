/*
 * Supplies a fixed user name and password to JavaMail whenever a session asks for credentials.
 */
package eb.service.email;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 发送邮件时的用户名/密码验证
 */
public class PopupAuthenticator extends Authenticator {
	private String username;
	private String password;

	/**
	 * Stores the pair and returns it at once; the same pair is then handed out on every later
	 * request until replaced.
	 */
	public PasswordAuthentication performCheck(String user, String pass) {
		this.username = user;
		this.password = pass;
		return getPasswordAuthentication();
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
}
