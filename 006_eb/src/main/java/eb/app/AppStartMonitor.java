package eb.app;

/**
 * Progress sink for App: setMaxNum sets the scale, refresh reports position and message (-1 on
 * error), close ends the display.
 */
public interface AppStartMonitor {

	public void setMaxNum(long maxNum);
	
	/**
	 * 重置进度
	 * @param num
	 * @param msg
	 */
	public void refresh(long num, String msg);
	
	public void close();
}
