/*
 * Contract for making a service object from a class; null means unsupported.
 */
package eb.gwt;

/**
 * 工厂类
 * */
public interface RPCFactory {
    public <T> T create(Class<?> clazz);
}
