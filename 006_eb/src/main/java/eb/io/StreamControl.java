/*
 * Flag asking a running stream copy to stop; reset clears it.
 */
package eb.io;

public class StreamControl {

	private boolean isInterrupted = false;

	public void interrupt() {
		isInterrupted = true;
	}

	public boolean isInterrupted() {
		return isInterrupted;
	}

	public void reset() {
		isInterrupted = false;
	}
}
