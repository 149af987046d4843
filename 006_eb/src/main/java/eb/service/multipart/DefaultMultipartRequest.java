/*
 * Keeps a request service's multipart input stream and monitor; setMonitor forwards the monitor to
 * that stream, so setMultipartInputStream must be called first.
 */
package eb.service.multipart;

public class DefaultMultipartRequest implements MultipartRequest {

	protected MultipartInputStream mis;

	protected MultipartMonitor monitor;

	public void setMultipartInputStream(MultipartInputStream mis) {
		this.mis = mis;
	}

	public void setMonitor(MultipartMonitor monitor) {
		this.monitor = monitor;
		mis.setStreamMonitor(monitor);
	}

}
