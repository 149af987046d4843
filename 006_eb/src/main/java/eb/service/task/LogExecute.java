/*
 * Deferred log work; LogThread calls execute and only logs failures.
 */
package eb.service.task;

public interface LogExecute {
	public void execute()throws Exception;
}
