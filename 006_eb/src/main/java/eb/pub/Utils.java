/*
 * Null-tolerant emptiness checks, string padding, rewriting of single sign-on URLs, and regex
 * validators for phone numbers, email addresses, IPv4 addresses and ID numbers. The validators
 * compile their patterns once into static fields and use matches(), so the whole string must fit
 * the pattern.
 */
package eb.pub;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * 获取列表的第一个元素，空安全
	 * @param v
	 * @return 空则返回null
	 */
	public static <T> T getFirstValue(List<T> v) {
		if (isEmpty(v)) {
			return null;
		}
		return v.get(0);
	}

	public static boolean isEmpty(List<?> v) {
		return v == null || v.isEmpty();
	}

	public static boolean isEmpty(Collection<?> v) {
		return v == null || v.isEmpty();
	}

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty.
		return str == null || "".equals(str.trim());
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isEmpty(Object[] objs) {
		return objs == null || objs.length == 0;
	}

	/**
	 * 字符串非空安全去除两边空格
	 * 
	 * @param str
	 * @return
	 */
	public static String trimString(String str) {
		return str == null ? str : str.trim();
	}
	/**
	 * 生成统一登录路径
	 * @param url
	 * @param token
	 * @param forceCreateSession
	 *            是否强制创建SESSION
	 * @return
	 */
	public static String genSsoUrl(String url, String token,boolean forceCreateSession) {
		// Example: "a/b.jsp?x=1" with token t gives "a/b.jsp.ssoeb?ebtoken=t&x=1"; "a/b.jsp#top"
		// gives "a/b.jsp.ssoeb?ebtoken=t#top"; a '?' or '#' at index 0 does not count.
		int idx = url.indexOf("?");
		String param=".ssoeb?ebtoken=" + token;
		if(forceCreateSession){
			param+="&fcs=true";
		}
		if (idx > 0) {// 存在参数
			return url.replace("?", param+"&");
		} else {
			idx = url.indexOf("#");
			if (idx > 0) {// 存在锚点
				return url.replace("#", param+"#");
			} else {
				return url + param;
			}
		}
	}
	/**
	 * 生成统一登录路径
	 * @param url
	 * @param token
	 * @return
	 */
	public static String genSsoUrl(String url, String token) {
		return genSsoUrl(url, token, false);
	}
	/**
	 * 反转统一登录路径
	 * @param url
	 * @param token
	 * @return
	 */
	public static String hfSsoUrl(String url, String token) {
		// Removes only the ".ssoeb" marker; the token argument is not used.
		return url.replace(".ssoeb", "");
	}
	/**
	 * 用补齐字符串将str补齐至指定长度
	 * @param str
	 * @param fixStr 用于补齐的字符串
	 * @param len 补齐至的长度值
	 * @param isLeft true时原串居左、补在右侧，false时补在左侧
	 * @return
	 */
	public static String fixString(String str,String fixStr,int len,boolean isLeft) {
		if(str==null)return str;
		int len0 = str.length();
		// Example: "7" padded with "0" to length 3 on the left gives "007"; fixStr is appended
		// whole, so with a multi-character fixStr the result can be longer than len.
		if (len0 >= len) return str;
		int len1 = len - len0;
		StringBuilder sb = new StringBuilder();
		int len3=fixStr.length();
		if(len3==0)return str;
		for (int i = 0; i < len1; i+=len3) {
			sb.append(fixStr);
		}
		if(isLeft)return str+sb.toString();
		sb.append(str);
		return sb.toString();
	}
	public static String ObjtoStr(Object obj){
		// Both null and "" give "".
		return obj==null||"".equals(obj)?"":obj.toString();
	}
	/**
	 * 获取当前时间
	 * @return
	 */
	public static Timestamp getCurrentTime(){
		return new Timestamp(System.currentTimeMillis());
	}
	/**
	 * 功能：按正则表达式检测字符串是否合法
	 * @param regex 表达式，如手机：^[1][\d]{10}
	 * @param str  要检测的字符串
	 * @return
	 */
	public static boolean regexCheck(String regex,String str){
		Pattern p=Pattern.compile(regex);
		Matcher m=p.matcher(str);
		return m.matches();
	}
	/**
	 * Matches exactly 11 digits beginning with 1.
	 */
	private final static Pattern REGEX_MOBILE=Pattern.compile("^[1][\\d]{10}");//手机检测
	private final static Pattern REGEX_EMAIL=Pattern.compile("[\\w-]+(\\.[\\w-]+)*\\@[\\w-]+(\\.[\\w-]+)*\\.\\w{2,}");//邮箱检测
	/**
	 * Each octet alternative accepts 0 to 255, and four are required, separated by dots.
	 */
	private final static Pattern REGEX_IP=Pattern.compile("(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])");//IP检测
	/**
	 * The first digit is 1 to 8 and the second 0 to 7, followed by 13 digits (15 in total) or 15
	 * digits plus a final digit or X (18 in total).
	 */
	private final static Pattern REGEX_SFZ=Pattern.compile("[1-8][0-7](\\d{13}|(\\d{15}(\\d{1}|[X])))");//身份证检测，第一个字符 !=0
	/**
	 * 是否是手机号
	 */
	public static boolean isMobile(String str){
		return REGEX_MOBILE.matcher(str).matches();
	}
	/**
	 * 是否是合法IP
	 */
	public static boolean isIp(String ipAddress){
		return REGEX_IP.matcher(ipAddress).matches();
	}
	/**
	 * 是否是身份证号
	 */
	public static boolean isSfz(String str){
		return REGEX_SFZ.matcher(str).matches();
	}
	/**
	 * 是否是Email
	 */
	public static boolean isEmail(String str){
		return REGEX_EMAIL.matcher(str).matches();
	}
	public static void main(String[] args) {
		System.out.println(isMobile("13800000000"));
		System.out.println(isEmail("user@example.com"));
		System.out.println(isSfz("11000000000000000X"));
	}
}
