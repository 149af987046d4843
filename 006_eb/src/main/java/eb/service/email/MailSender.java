/*
 * Sends plain-text mail, optionally with attachments, over SMTP using settings that the
 * constructor reads from ServerParamProvider, each with a fallback default. sendEmail sends one
 * text to a main recipient and to each valid comma-separated copy address, with a separate message
 * per address. sendEmails pairs each address with its own text by index. Both methods copy host
 * and auth into the JVM-wide system properties and build a fresh Session whose PopupAuthenticator
 * is given the user and password. Both check addresses with validateEmail.
 */
package eb.service.email;

import eb.pub.Utils;
import eb.service.ServerParamProvider;
import eb.service.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**邮件发送工具类*/
public class MailSender implements Service {
	private static final Log log = LogFactory.getLog(MailSender.class);
	private String mailHost;

	private String mailAuth;

	private String mailUser;

	private String mailPwd;

	private String mailFrom;
	
	/**
	 * Only the text "true", in any letter case, turns on the session's debug output.
	 */
	private String sessionDebug;
	
	/**
	 * These key names are used both to look up settings in ServerParamProvider and as the JavaMail
	 * property names put into the session properties.
	 */
	private static final String MAIL_HOST = "mail.smtp.host";
	private static final String MAIL_AUTH = "mail.smtp.auth";
	
	/**
	 * 构造方法,从服务配置中获取邮件发送相关配置
	 */
	public MailSender() {
		ServerParamProvider	param = ServerParamProvider.getInstance();
		mailHost = param.getProperty(MAIL_HOST,"smtp.126.com");
		mailAuth = param.getProperty(MAIL_AUTH,"true");
		mailUser = param.getProperty("mail.user","mailer");
		mailPwd = param.getProperty("mail.pwd","CHANGE_ME");
		mailFrom = param.getProperty("mail.from","mailer@mail.example");
		sessionDebug = param.getProperty("mail.session.debug","true");
	}
	
	/**
	 * @param sender 发送人名称
	 * @param incepter 接收人
	 * @param copyname 抄送人，多个抄送人以逗号分隔
	 * @param title 邮件标题
	 * @param text 邮件内容
	 * @param filelist 附件文件集合List<String> 装载附件的文件名
	 * @throws Exception
	 */
	public void sendEmail(String sender, String incepter, String copyname,String title, String text, List<String> filelist) throws Exception {
		// A bad main address stops the call before anything is sent, whereas a bad copy address
		// below is simply left out.
		if(!validateEmail(incepter)) {
			throw new Exception("邮箱非法！email="+incepter);
		}
		String userEmail = null, filename = null;
		String[] array = null;
		// This is the live JVM-wide properties object, so the host and auth values put into it
		// stay set for the whole process.
		Properties props = System.getProperties();
		List<String> list = new ArrayList<String>();

		if (!Utils.isEmpty(copyname)) {
			array = copyname.split(",");
		}
		list.add(incepter);
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				if(validateEmail(array[i])) {
					list.add(array[i]);
				}
			}
		}
		props.put(MAIL_HOST, mailHost);
		props.put(MAIL_AUTH, mailAuth);
		PopupAuthenticator popAuthenticator = new PopupAuthenticator();
		popAuthenticator.performCheck(mailUser, mailPwd);
		Session session = Session.getInstance(props, popAuthenticator);
		session.setDebug("true".equalsIgnoreCase(sessionDebug));
		try {
			// Each address gets its own message with only itself in TO. An exception on any
			// message is logged and rethrown, which ends the loop, so later addresses receive
			// nothing.
			for (int i = 0; i < list.size(); i++) {
				userEmail = list.get(i);
				Message message = new MimeMessage(session);
				message.setFrom(new InternetAddress(mailFrom,sender)); // 接收哪个邮箱来的邮件
				Address address = new InternetAddress(userEmail);
				message.setRecipient(Message.RecipientType.TO, address); // 发送给谁
				message.setSubject(title); // 设置邮件标题
				message.setText(text); // 设置邮件内容主体
				// When there are attachments, setContent replaces the earlier setText. The body
				// becomes a multipart whose first part repeats the text, followed by one part per
				// file, named after the file without its directory.
				if (filelist != null && filelist.size() > 0) {
					// 向multipart对象中添加邮件的各个部分内容，包括文本内容和附件
					MimeMultipart mp = new MimeMultipart();
					MimeBodyPart textPart = new MimeBodyPart(); // 文本内容
					textPart.setText(text);
					mp.addBodyPart(textPart);
					for (int j = 0; j < filelist.size(); j++) {
						MimeBodyPart mbp = new MimeBodyPart(); // 附件
						filename = filelist.get(j);
						FileDataSource fds = new FileDataSource(filename);
						mbp.setDataHandler(new DataHandler(fds));
						mbp.setFileName(fds.getName());
						mp.addBodyPart(mbp);
					}
					message.setContent(mp);
				}
				message.setSentDate(new Date()); // 设置邮件日期
				message.saveChanges(); // 保存修改
				Transport.send(message); // 发送邮件
			}
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}
	
	/**
	 * 循环发送不同内容
	 * @param sender
	 * @param tos
	 * @param title
	 * @param texts
	 * @throws Exception
	 * @see #sendEmail(String, String, String, String, String, List)
	 */
	public void sendEmails(String sender, List<String> tos,
			String title, List<String> texts) throws Exception {
		// These checks run before any session is built. For example, two addresses with three
		// texts fail the size check.
		if(Utils.isEmpty(tos)){
			throw new IllegalArgumentException("收件人不能为空！");
		}
		if(Utils.isEmpty(texts)){
			throw new IllegalArgumentException("内容不能为空！");
		}
		if(tos.size()!=texts.size()){
			throw new IllegalArgumentException("收件人与内容数量不匹配！");
		}

		Properties props = System.getProperties();
		props.put(MAIL_HOST, mailHost);
		props.put(MAIL_AUTH, mailAuth);
		PopupAuthenticator popAuthenticator = new PopupAuthenticator();
		popAuthenticator.performCheck(mailUser, mailPwd);
		Session session = Session.getInstance(props, popAuthenticator);
		session.setDebug("true".equalsIgnoreCase(sessionDebug));
		// One timestamp is taken before the loop, so every message in the batch carries the same
		// sent date.
		Date sentDate = new Date();
		try {
			String email;
			for (int i = 0; i < tos.size(); i++) {
				email = tos.get(i);
				// Here a bad address is logged and skipped, and a failed send is logged and the
				// loop continues. An exception while building a message still ends the batch
				// through the outer catch.
				if(!validateEmail(email)) {
					log.error("接收邮箱非法！"+email);
					continue;
				}
				Message message = new MimeMessage(session);
				message.setFrom(new InternetAddress(mailFrom,sender)); // 接收哪个邮箱来的邮件
				Address address = new InternetAddress(email);
				message.setRecipient(Message.RecipientType.TO, address); // 发送给谁
				message.setSubject(title); // 设置邮件标题
				message.setText(texts.get(i)); // 设置邮件内容主体
				message.setSentDate(sentDate); // 设置邮件日期
				message.saveChanges();
				try {
					Transport.send(message); // 发送邮件
				}catch(Exception e) {
					log.error("异常！"+email);
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}
	
	/**验证邮箱地址合法性*/
	public boolean validateEmail(String emailAddress) {
		if(Utils.isEmpty(emailAddress)) {
			return false;
		}
		// The class [\w[.-]] allows letters, digits, underscore, dot and hyphen, and the whole
		// string must match. Example: "a.b@x-y.com" passes, while "a@b" fails because nothing
		// follows a dot after the @.
		Pattern regexPattern = Pattern
			.compile("[\\w[.-]]+@[\\w[.-]]+\\.[\\w]+");
		Matcher regMatcher = regexPattern.matcher(emailAddress);
		return regMatcher.matches();
	}

	/**
	 * The getters and setters work on the fields that each send reads at call time, so a change
	 * affects only later sends.
	 */
	public String getSessionDebug() {
		return sessionDebug;
	}

	public void setSessionDebug(String sessionDebug) {
		this.sessionDebug = sessionDebug;
	}

	public String getMailHost() {
		return mailHost;
	}

	public void setMailHost(String mailHost) {
		this.mailHost = mailHost;
	}

	public String getMailAuth() {
		return mailAuth;
	}

	public void setMailAuth(String mailAuth) {
		this.mailAuth = mailAuth;
	}

	public String getMailUser() {
		return mailUser;
	}

	public void setMailUser(String mailUser) {
		this.mailUser = mailUser;
	}

	public String getMailPwd() {
		return mailPwd;
	}

	public void setMailPwd(String mailPwd) {
		this.mailPwd = mailPwd;
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public void setMailFrom(String mailFrom) {
		this.mailFrom = mailFrom;
	}
	
	/**
	 * Sends one message through sendEmails with the constructor's settings, and only prints any
	 * failure.
	 */
	public static void main(String[] args) {
		MailSender ms = new MailSender();
		List<String> tos = new ArrayList<String>();
		List<String> texts = new ArrayList<String>();
		tos.add("recipient@mail.example");
		texts.add("初始密码为3123");
		try {
			ms.sendEmails("Sender", tos, "初始密码发放！", texts);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
