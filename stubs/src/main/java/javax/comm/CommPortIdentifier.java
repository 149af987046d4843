// Stand-in for javax.comm.CommPortIdentifier (Java Communications API): no serial port driver is present, so no port is ever found.
package javax.comm;

public class CommPortIdentifier {
	public static final int PORT_SERIAL = 1;

	private CommPortIdentifier() {
	}

	public static java.util.Enumeration getPortIdentifiers() {
		return java.util.Collections.emptyEnumeration();
	}

	public int getPortType() {
		return PORT_SERIAL;
	}

	public String getName() {
		return null;
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		// Never finds a port, unlike the real lookup.
		throw new NoSuchPortException("no such port: " + portName);
	}

	public CommPort open(String appname, int timeout) throws PortInUseException {
		throw new PortInUseException("no such port");
	}
}
