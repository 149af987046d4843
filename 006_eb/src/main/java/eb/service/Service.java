/*
 * A marker interface with no methods; DestroyService extends it.
 */
package eb.service;

public interface Service {
	 
}
