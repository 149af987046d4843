// Stand-in for javax.comm.CommPortIdentifier (Java Communications API): no serial port driver is present, so no port is ever found.
package javax.comm;

public class CommPortIdentifier {
	private CommPortIdentifier() {
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		throw new NoSuchPortException("no such port: " + portName);
	}

	public CommPort open(String appname, int timeout) throws PortInUseException {
		throw new PortInUseException("no such port");
	}
}
