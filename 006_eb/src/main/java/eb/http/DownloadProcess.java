/*
 * Callback contract for streaming a download: start with the total length, then chunks, then
 * finish.
 */
package eb.http;

import java.io.IOException;

public interface DownloadProcess {
	public void start(long len);

	public void process(byte[] datas, long processLen) throws IOException;

	public void finish(long len);

	public DownloadProcessMonitor getMonitor();
}
