/*
 * Callbacks for a stream copy: start, each chunk, interruption, finish.
 */
package eb.io;

public interface StreamMonitor {
	void fireStreamStart(String name);
	void fireStreamProcess(String name,long times,long total);
	void fireInterruped(String name,long times,long total);
	void fireStreamFinish(String name,long total);
	
}
