// Stand-in for javax.comm.NoSuchPortException (Java Communications API): the named port does not exist.
package javax.comm;

public class NoSuchPortException extends Exception {
	public NoSuchPortException(String message) {
		super(message);
	}
}
