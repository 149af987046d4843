/*
 * Loads a license from an XML document, rebuilds the signed text from its fields and runs a series
 * of checks on it. initFromLicenseFile fills the fields from the root element's attributes and
 * from its product, user and key children. genProductStr then joins those fields with "~" so that
 * checkSignature and checkClsSignature can verify them against the key and clskey read from the
 * same file. The checkmode string packs flags by position: they turn the OS, IP and expiry checks
 * on or off and pick the menu source and send mode. check reloads the file on each call and
 * returns the first failing check's code; with sending on, expiry is judged against a time fetched
 * over serialized-object HTTP, falling back to the local clock.
 */
package eb.lic;

import eb.io.IOUtils;
import eb.service.TranUnitData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BaseLicense implements License {

	/**
	 * Default license resource name; it has no path separator, so it is read through the context
	 * class loader.
	 */
	protected static final String XML = "lic.xml";

	/**
	 * Certificate name handed to LicenseChecker.verifyString for both signature checks.
	 */
	protected static final String CER = "dortavo.cer";

	/**
	 * Separator placed after every field in the signed text, including the last one.
	 */
	protected static final String DELIM = "~";

	private String licVer; // license版本号
	private String sn; // 序列号
	private String cls; // 类签名
	private String clskey; // 类安全码
	private String key; // 安全码
	private String productid; // 产品id
	private String productname; // 产品名
	private String ver; // 版本号
	private String checkmode; // 验证的模式
	private String usernum; // 用户数
	private String expireday; // 过期日期
	private String os; // 操作系统
	private String ip; // ip地址
	private String userid; // 客户id
	private String username; // 客户名称
	private String useraddr; // 客户地址
	private String contact; // 联系人
	private String tel; // 联系电话
	
	/**
	 * Menu collection held only through getVMenu and setVMenu; nothing in this class fills it.
	 */
	private Collection vMenu;

	/**
	 * Position 0 of checkmode: only "1" turns the user-count check on, while a null or empty
	 * checkmode also returns true. check() never calls this, so counting users is left to callers.
	 */
	public boolean needCheckUserNum() {
		if (checkmode == null) {
			return true;
		}
		if (checkmode.length() >= 1) {
			return ("1".equals(checkmode.substring(0, 1)));
		} else {
			return true;
		}
	}

	/**
	 * Position 1 flags the OS check; "1" turns it on, and null or a mode shorter than two
	 * characters also count as on.
	 */
	public boolean needCheckOS() {
		if (checkmode == null) {
			return true;
		}
		if (checkmode.length() >= 2) {
			return ("1".equals(checkmode.substring(1, 2)));
		} else {
			return true;
		}
	}

	/**
	 * Position 2 flags the IP check, with the same defaults as the OS flag.
	 */
	public boolean needCheckIP() {
		if (checkmode == null) {
			return true;
		}
		if (checkmode.length() >= 3) {
			return ("1".equals(checkmode.substring(2, 3)));
		} else {
			return true;
		}
	}

	/**
	 * Position 3 flags the expiry check; unlike the other flags, a mode shorter than four
	 * characters counts as off, while null still counts as on.
	 */
	public boolean needCheckExpireDay() {
		if (checkmode == null) {
			return true;
		}
		if (checkmode.length() >= 4) {
			return ("1".equals(checkmode.substring(3, 4)));
		} else {
			return false;
		}
	}

	/**
	 * Position 4 holds the menu source read by useDbMenu ("0"), useFileMenu ("1") and
	 * useUsbKeyMenu ("2"). Here a null mode gives false but a mode shorter than five characters
	 * gives true, so only a short mode falls back to this source.
	 */
	public boolean useDbMenu() {
		if (checkmode == null) {
			return false;
		}
		if (checkmode.length() >= 5) {
			String s = checkmode.substring(4, 5);
			return "0".equals(s);
		} else {
			return true;
		}
	}

	/**
	 * Only a fifth character of "1" selects this source; null or a short mode gives false.
	 */
	public boolean useFileMenu() {
		if (checkmode == null) {
			return false;
		}
		if (checkmode.length() >= 5) {
			String s = checkmode.substring(4, 5);
			return "1".equals(s);
		} else {
			return false;
		}
	}

	/**
	 * Only "2" at position 4 selects this source; no default leads here.
	 */
	public boolean useUsbKeyMenu() {
		if (checkmode == null) {
			return false;
		}
		if (checkmode.length() >= 5) {
			String s = checkmode.substring(4, 5);
			return "2".equals(s);
		} else {
			return false;
		}
	}

	/**
	 * Position 5 turns sending on for any character other than "0", and null or a shorter mode
	 * leave it on. When it is on, getCurrentTimestamp asks the time servers first.
	 */
	public boolean sendLic() {
		if (checkmode == null) {
			return true;
		}
		if (checkmode.length() >= 6) {
			String s = checkmode.substring(5, 6);
			return !"0".equals(s);
		} else {
			return true;
		}
	}

	/**
	 * 获取安装模式，取验证模式的第6位，未设置时默认为2
	 * @return 返回安装模式
	 */
	public int getSendLicMode() {
	    if (checkmode == null) {
	        return 2;
	    }
	    if (checkmode.length() >= 6) {
	        // Integer.parseInt throws NumberFormatException if the sixth character is not a digit.
	        return Integer.parseInt(checkmode.substring(5, 6));
	    } else {
	        return 2;
	    }
	}

	public String genClsString() {
		return genProductStr();
	}

	/**
	 * Text verified by checkSignature: the product part plus whatever genEditionStr adds, whereas
	 * genClsString omits that addition and is checked against clskey instead.
	 */
	public String genString() {
		return genProductStr() + genEditionStr();
	}

	/**
	 * Empty here, so the signed text equals the product part; an override extends what
	 * checkSignature covers.
	 */
	protected String genEditionStr() {
		return "";
	}

	/**
	 * Fields go in a fixed order with "~" after each, so reordering or adding a field changes
	 * every signature, and a null field appends as "null". Usernum goes through getNum, so the
	 * signed value is the parsed number: "unlimited" becomes 99999999 and non-numeric text becomes
	 * 0.
	 */
	protected String genProductStr() {
		StringBuilder sb = new StringBuilder();
		sb.append(getSn()).append(DELIM);
		sb.append(getCls()).append(DELIM);
		sb.append(getLicVer()).append(DELIM);

		sb.append(getProductid()).append(DELIM);
		sb.append(getProductname()).append(DELIM);
		sb.append(getVer()).append(DELIM);
		
		// For license version "2.0" an "X" follows the checkmode, e.g. "111101" is written as
		// "111101X~", so the same fields sign differently under each version.
		if ("2.0".equals(licVer)) {
		    sb.append(getCheckmode()).append("X").append(DELIM);
		} else {
		    sb.append(getCheckmode()).append(DELIM);
		}

		sb.append(getUsernum()).append(DELIM);

		sb.append(getOs()).append(DELIM);
		sb.append(getIp()).append(DELIM);
		sb.append(getExpireday()).append(DELIM);

		sb.append(getUserid()).append(DELIM);
		sb.append(getUsername()).append(DELIM);
		sb.append(getUseraddr()).append(DELIM);

		sb.append(getContact()).append(DELIM);
		sb.append(getTel()).append(DELIM);

		return sb.toString();
	}

	/**
	 * Builds a checkmode in the layout the need* and use* methods read: flags true, false, true,
	 * true with menu "1" and mode 2 give "101112". Those readers take one character at positions 4
	 * and 5, so only a one-character menu and a mode from 0 to 9 keep the positions aligned.
	 */
	public String genCheckMode(String ver, boolean checkUserNum,
			boolean checkOs, boolean checkIp, boolean checkExpireday,
			String menu, int sendLicMode) {
		StringBuilder sb = new StringBuilder();
		sb.append(checkUserNum ? "1" : "0");
		sb.append(checkOs ? "1" : "0");
		sb.append(checkIp ? "1" : "0");
		sb.append(checkExpireday ? "1" : "0");
		sb.append(menu);
		sb.append(sendLicMode);
		return sb.toString();
	}

	/**
	 * Called with every child of the root after the built-in elements are read; the base version
	 * does nothing, so an override sees each child, text nodes included.
	 */
	protected void handleNode(Node node) {
		if (node == null) {
			return;
		}
	}

	/**
	 * 根据文件名读取license
	 * 
	 * @param fn
	 *            文件名
	 * @throws java.lang.Exception
	 *             如果文件读取失败
	 */
	public void initFromLicenseFile(String fn) throws Exception {
		InputStream is = null;
		// A name containing the platform separator is opened as a file; any other name goes to the
		// context class loader, where a missing resource yields null and parse then throws.
		if (fn.indexOf(File.separator) >= 0) {
			is = new FileInputStream(fn);
		} else {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			is = cl.getResourceAsStream(fn);
		}

		DocumentBuilderFactory dbf = new DocumentBuilderFactoryImpl();
		// 不解析外部实体
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder builder = dbf.newDocumentBuilder();
		Document document = builder.parse(is);
		// The document's first child is taken as the lic element; if a comment or processing
		// instruction comes first, getAttributes returns null and the exception below is thrown.
		Node rootNode = document.getFirstChild();
		NamedNodeMap m = rootNode.getAttributes(); // this is the lic node
		if (m == null) {
			throw new Exception("Error: lic attr is null");
		}
		setLicVer(myGetAttr(m, "licver"));
		setSn(myGetAttr(m, "sn"));
		setCls(myGetAttr(m, "cls"));
		setClskey(myGetAttr(m, "clskey"));

		String nodeName;
		Node node;
		NodeList nl = rootNode.getChildNodes();
		// Element names match case-insensitively, a repeated element overwrites the earlier
		// values, and a missing attribute becomes "" through myGetAttr. Text and comment children
		// have null attribute maps but match no branch.
		for (int i = 0; i < nl.getLength(); i++) {
			node = nl.item(i);
			nodeName = node.getNodeName();
			m = node.getAttributes();
			if ("product".equalsIgnoreCase(nodeName)) {
				setProductid(myGetAttr(m, "productid"));
				setProductname(myGetAttr(m, "productname"));
				setVer(myGetAttr(m, "ver"));
				setCheckmode(myGetAttr(m, "checkmode"));
				setUsernum(myGetAttr(m, "usernum"));
				setExpireday(myGetAttr(m, "expireday"));
				setOs(myGetAttr(m, "os"));
				setIp(myGetAttr(m, "ip"));
			} else if ("user".equalsIgnoreCase(nodeName)) {
				setUserid(myGetAttr(m, "userid"));
				setUsername(myGetAttr(m, "username"));
				setUseraddr(myGetAttr(m, "useraddr"));
				setContact(myGetAttr(m, "contact"));
				setTel(myGetAttr(m, "tel"));
			} else if ("key".equalsIgnoreCase(nodeName)) {
				setKey(myGetAttr(m, "value"));
			}
			handleNode(node);
		}
	}

	/**
	 * 默认读取lic.xml文件中的license信息
	 * 
	 * @throws java.lang.Exception
	 *             如果读取失败
	 */
	public void initFromLicenseFile() throws Exception {
		initFromLicenseFile(XML);
	}

	/**
	 * Turns an absent attribute or a null value into "", so fields read from the file are never
	 * null; m itself must not be null.
	 */
	public static String myGetAttr(NamedNodeMap m, String attr) {
		Node p = m.getNamedItem(attr);
		if (p == null) {
			return "";
		} else {
			String s = p.getNodeValue();
			if (s == null) {
				return "";
			} else {
				return s;
			}
		}
	}

	/**
	 * The fields must already be loaded; check() does this by calling initFromLicenseFile first.
	 */
	public boolean checkSignature() throws Exception {
		return LicenseChecker.verifyString(CER, genString(), getKey());
	}

	public boolean checkClsSignature() throws Exception {
		return LicenseChecker.verifyString(CER, genClsString(), getClskey());
	}

	/**
	 * 检查产品附加的信息签名，不同的产品子类实现
	 * 
	 * @return true - 通过；false - 未通过
	 */
	protected boolean checkEdition() throws Exception {
		return true;
	}

	/**
	 * 获得序列号
	 * 
	 * @return 序列号
	 */
	public String getSn() {
		return sn;
	}

	public String getCls() {
		return cls;
	}

	/**
	 * Rereads the default file on every call, then verifies the class string against clskey before
	 * returning cls.
	 */
	public String getClsWithCheckSign() throws Exception {
		initFromLicenseFile();
		if (!checkClsSignature()) {
			throw new Exception("检查类签名失败!");
		}
		return cls;
	}

	/**
	 * Null, "", "0", "99999999", and "any" or "unlimited" in any case all mean no limit, so an os
	 * or ip attribute left empty disables its check.
	 */
	public static boolean isUnlimited(String s) {
		return (s == null || "0".equals(s) || "".equals(s)
				|| "any".equalsIgnoreCase(s) || "99999999".equals(s) || "unlimited"
				.equalsIgnoreCase(s));
	}

	/**
	 * 检查操作系统信息是否正确
	 * 
	 * @return true -- 通过 false -- 未通过
	 */
	public boolean checkOS() {
		if (!needCheckOS()) {
			return true;
		}
		if (isUnlimited(os)) {
			return true;
		}
		// Reads the system property named "os", not os.name; the test is a case-insensitive
		// substring match, so a license value of "linux" passes a property of "Linux-amd64".
		String o = System.getProperty("os");
		if (o == null) {
			return false;
		}
		return o.toLowerCase().indexOf(os.toLowerCase()) >= 0;
	}

	/**
	 * 检查IP地址信息是否正确
	 * 
	 * @return true -- 通过 false -- 未通过
	 */
	public boolean checkIP() {
		if (!needCheckIP()) {
			return true;
		}
		if (isUnlimited(ip)) {
			return true;
		}
		try {
			// Only the address of the local host name is compared, as exact text, and any lookup
			// failure falls through to false.
			String p = InetAddress.getLocalHost().getHostAddress();
			if (p == null) {
				return false;
			}
			if (p.equals(ip)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 获取当前时间，需发送license时取服务器时间，取不到则以系统时间代替
	 * @return 当前时间
	 */
	protected Timestamp getCurrentTimestamp() {
	    // With sending on, the server time is used when either server answers; otherwise, and
	    // whenever sending is off, the local clock decides.
	    if (sendLic()) {
	        Timestamp ts = getTimestamp();
	        if (ts == null) {
	            return new Timestamp(System.currentTimeMillis());
	        } else {
	            return ts;
	        }
	    } else {
	        return new Timestamp(System.currentTimeMillis());
	    }
	}

	/**
	 * 检查是否过期
	 * 
	 * @return true -- 通过 false -- 未通过
	 */
	public boolean checkExpireDay() {
		if (!needCheckExpireDay()) {
			return true;
		}
		if (isUnlimited(expireday)) {
			return true;
		}
		try {
			// Date.valueOf needs yyyy-[m]m-[d]d and throws on anything else, which the catch turns
			// into a fail. The date is midnight at the start of that day, so the license stops
			// passing once the expiry day begins.
			Date d = Date.valueOf(expireday);
			Timestamp now = getCurrentTimestamp();

			if (now == null) {
				return false;
			}
			return now.before(d);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 检查产品授权
	 * 
	 * @return 0 -- 通过，其他值为未通过的错误码
	 * @throws Exception
	 *             如果读取失败
	 */
	public int check() throws Exception {
		// Each call reloads the file, and the checks run in order with the first failure deciding
		// the code; a bad signature returns 1 even if the license has also expired. The user count
		// is not checked here.
		initFromLicenseFile();
		if (!checkSignature()) { // 签名信息不正确
			return 1;
		}
		if (!checkOS()) { // 操作系统信息不正确
			return 2;
		}
		if (!checkIP()) { // IP地址信息不正确
			return 3;
		}
		if (!checkExpireDay()) {
			return 4;
		}
		if (!checkEdition()) {
			return 5;
		}
		return 0;
	}

	public String getKey() {
		return key;
	}

	public String getProductid() {
		return productid;
	}

	public String getProductname() {
		return productname;
	}

	public String getVer() {
		return ver;
	}

	public String getCheckmode() {
		return checkmode;
	}

	public int getUsernum() {
		return getNum(usernum);
	}

	public String getExpireday() {
		return expireday;
	}

	public String getOs() {
		return os;
	}

	public String getIp() {
		return ip;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUseraddr() {
		return useraddr;
	}

	public String getContact() {
		return contact;
	}

	public String getTel() {
		return tel;
	}

	public static int getNum(String strnum) {
		// "unlimited" in any case maps to 99999999, while null or non-numeric text makes parseInt
		// throw, which yields 0.
		if ("unlimited".equalsIgnoreCase(strnum)) {
			return 99999999;
		}
		try {
			return Integer.parseInt(strnum);
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	/**
	 * Name/value pairs for the product element; usernum is normalized through getNum, and ip comes
	 * before os, unlike the signed text.
	 */
	public String[][] genProductnAttrs() {
		String[][] productAttrs = new String[][] {
				new String[] { "productid", getProductid() },
				new String[] { "productname", getProductname() },
				new String[] { "ver", getVer() },
				new String[] { "checkmode", getCheckmode() },
				new String[] { "usernum", String.valueOf(getUsernum()) },
				new String[] { "ip", getIp() },
				new String[] { "os", getOs() },
				new String[] { "expireday", getExpireday() }, };
		return productAttrs;
	}

	public String[][] genUserAttrs() {
		String[][] userAttrs = new String[][] {
				new String[] { "userid", getUserid() },
				new String[] { "username", getUsername() },
				new String[] { "useraddr", getUseraddr() },
				new String[] { "contact", getContact() },
				new String[] { "tel", getTel() } };
		return userAttrs;
	}

	public String[][] genEditionAttrs() {
		// Null in the base class, which has no edition attributes.
		return null;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setCheckmode(String checkmode) {
		this.checkmode = checkmode;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public void setExpireday(String expireday) {
		this.expireday = expireday;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUseraddr(String useraddr) {
		this.useraddr = useraddr;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getClskey() {
		return clskey;
	}

	public void setClskey(String clskey) {
		this.clskey = clskey;
	}

	public void setLicVer(String licVer) {
		this.licVer = licVer;
	}

	public String getLicVer() {
		return licVer;
	}

	public BaseLicense() {
	}

	public static void main(String[] args) {
		// Loads the default file and prints the serial number and class string without running any
		// check.
		BaseLicense l = new BaseLicense();
		try {
			l.initFromLicenseFile();
			System.out.println(l.getSn());
			System.out.println(l.getCls());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    public Collection getVMenu() {
        return vMenu;
    }

    public void setVMenu(Collection vMenu) {
        this.vMenu = vMenu;
    }
    
    /**
     * Asks the first server and, on any Throwable, the second. No answer, or an answer not in
     * Timestamp.valueOf's yyyy-mm-dd hh:mm:ss[.f] form, yields null.
     */
    private static Timestamp getTimestamp() {
        String ret = null;
        try {
            ret = sendToServer("http://primary.example:8001/app/ts");
        } catch (Throwable t) {
            try {
                ret = sendToServer("http://backup.example:8001/app/ts");
            } catch (Throwable tt) {
                return null;
            }
        }
        
        if (ret == null) {
            return null;
        }
        
        try {
            return Timestamp.valueOf(ret);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Posts one serialized TranUnitData with null sid and obj, then reads back one object and
     * returns its toString. A Timestamp, or a String already in that form, parses in getTimestamp,
     * but a java.util.Date's toString does not and so leads to null.
     */
    private static String sendToServer(String path)
            throws Throwable {
        TranUnitData tud = new TranUnitData();
        tud.sid = null;
        tud.obj = null;

        URLConnection conn = null;
        ObjectInputStream dbStreamIn = null;
        ObjectOutputStream dbStreamOut = null;
        try {
            conn = new URL(path).openConnection();
            conn.setRequestProperty("Content-Type",
                    "application/x-java-serialized-object");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            dbStreamOut = new ObjectOutputStream(conn.getOutputStream());
            dbStreamOut.writeObject(tud);
            dbStreamOut.flush();

            // resolveClass runs for every class named in the stream, nested field types included,
            // so a response referring to any class outside the four accepted names fails with
            // InvalidClassException before that class is loaded.
            dbStreamIn = new ObjectInputStream(conn.getInputStream()) {
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isTimestampResponseClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(),
                                "unexpected class in timestamp response");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object obj = dbStreamIn.readObject();
            return obj == null ? null : obj.toString();
        } catch (Throwable ee) {
            throw ee;
        } finally {
            // Closes both streams and disconnects whether the call succeeded or threw.
            IOUtils.closeInputStream(dbStreamIn);
            IOUtils.closeOutputStream(dbStreamOut);
            colseConnection(conn);
        }
    }

    private static boolean isTimestampResponseClass(String name) {
        // The only class names accepted in the response stream.
        return String.class.getName().equals(name)
                || Timestamp.class.getName().equals(name)
                || java.util.Date.class.getName().equals(name)
                || TranUnitData.class.getName().equals(name);
    }

    private static void colseConnection(URLConnection conn) {
        // Only HTTP connections have a disconnect; other connection types are left alone, and
        // errors while disconnecting are ignored.
        if (conn != null) {
            if (conn instanceof HttpURLConnection) {
                try {
                    ((HttpURLConnection) conn).disconnect();
                } catch (Exception e) {
                }
            }
        }
    }
}
