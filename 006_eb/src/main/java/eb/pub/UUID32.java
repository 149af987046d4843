package eb.pub;

import java.util.UUID;

/**
 * 32 位的 UUID (去掉 - 的小写十六进制)
 */
public class UUID32 {

	public static String gen() {
		// Removing the four dashes turns 36 characters into 32.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
