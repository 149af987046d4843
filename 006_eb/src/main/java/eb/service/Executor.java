/*
 * A single-method callback that runs one unit of work and may throw any exception.
 */
package eb.service;

public interface Executor {
	void exec() throws Exception;
}
