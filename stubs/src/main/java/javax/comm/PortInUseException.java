// Stand-in for javax.comm.PortInUseException (Java Communications API): the port is owned by another application.
package javax.comm;

public class PortInUseException extends Exception {
	public PortInUseException(String message) {
		super(message);
	}
}
