/*
 * Supplies empty bodies for every multipart and stream monitor callback, so a subclass overrides
 * only the events it cares about.
 */
package eb.service.multipart;

public class AbstractMultipartMonitor implements MultipartMonitor {

	public void fireStart() {
	}

	public void fireProcess(String service, Object data) {
	}

	public void fireFinish(Object data) {
	}

	public void fireStreamStart(String name) {
	}

	public void fireStreamProcess(String name, long t, long pos) {
	}

	public void fireStreamFinish(String name, long pos) {
	}

	public void fireInterruped(String name, long t, long pos) {
	}
}
