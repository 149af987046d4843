// Stand-in for javax.comm.UnsupportedCommOperationException (Java Communications API): the port does not support the setting.
package javax.comm;

public class UnsupportedCommOperationException extends Exception {
	public UnsupportedCommOperationException(String message) {
		super(message);
	}
}
