/*
 * Adds whole-transfer start, service progress and finish events to the stream monitor callbacks.
 */
package eb.service.multipart;

import eb.io.StreamMonitor;

public interface MultipartMonitor extends StreamMonitor {
	public void fireStart();

	public void fireProcess(String service, Object data);

	public void fireFinish(Object data);

}
