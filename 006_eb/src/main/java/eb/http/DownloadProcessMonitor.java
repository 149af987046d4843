/*
 * Receives progress events for a download: total length, progress so far and completion.
 */
package eb.http;

public interface DownloadProcessMonitor {
	public void fireTotalLen(long len);

	public void fireProcessLen(long len);

	public void fireFinish(long len);
}
