// Stand-in for epasjni.RTException (ePass USB key JNI): an error reported by the key or its driver.
package epasjni;

public class RTException extends RuntimeException {
	public RTException(String message) {
		super(message);
	}
}
