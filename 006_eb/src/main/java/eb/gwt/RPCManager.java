/*
 * Contract for getting a service object for a given class.
 */
package eb.gwt;

public interface RPCManager {
    public <T> T create(Class<?> clazz);
}
