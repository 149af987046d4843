/*
 * Callback that decides transaction use and whether a multi-statement run continues after each
 * indexed result or exception.
 */
package eb.dao;

public interface MultiExecResultOperator{

	public boolean useTransaction();
	public boolean opResult(int index,Object result);
	public boolean opException(int index,Throwable tr);
}
