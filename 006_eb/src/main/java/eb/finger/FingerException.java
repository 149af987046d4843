/*
 * Checked exception for fingerprint-device failures, with an optional underlying cause.
 */
package eb.finger;

/**
 * 指纹设备操作的异常
 */
public class FingerException extends Exception {
	private static final long serialVersionUID = 1L;

	public FingerException(String msg) {
		super(msg);
	}

	public FingerException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
