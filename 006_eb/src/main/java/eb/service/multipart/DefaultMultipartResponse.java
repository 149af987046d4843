/*
 * Keeps a response service's multipart output stream and monitor; setMonitor forwards the monitor
 * to that stream, so setMultipartOutputStream must be called first.
 */
package eb.service.multipart;

public class DefaultMultipartResponse implements MultipartResponse {

	protected MultipartOutputStream mos;

	protected MultipartMonitor monitor;

	public void setMultipartOutputStream(MultipartOutputStream mos) {
		this.mos = mos;
	}

	public void setMonitor(MultipartMonitor monitor) {
		this.monitor = monitor;
		mos.setStreamMonitor(monitor);
	}

}
