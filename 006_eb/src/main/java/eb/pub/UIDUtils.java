package eb.pub;

import java.util.UUID;

/**
 * 唯一标识生成
 */
public class UIDUtils {

	/**
	 * 随机 UUID, 36 位(带 -)
	 */
	public static String genUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 随机 UUID, 32 位(去掉 -)
	 */
	public static String genUID32() {
		return UUID32.gen();
	}

	/**
	 * 当前操作系统是否为 Windows
	 */
	public static boolean isWindows() {
		String os = System.getProperty("os.name");
		// A missing property counts as not Windows; the match ignores case.
		return os != null && os.toLowerCase().startsWith("windows");
	}
}
