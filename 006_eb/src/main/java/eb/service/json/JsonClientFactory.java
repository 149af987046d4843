/*
 * Static entry point that creates client service proxies through one JsonRpcFactory shared by all
 * callers.
 */
package eb.service.json;

public class JsonClientFactory {
    private static final JsonRpcFactory factory = new JsonRpcFactory();
	public static <T> T createService(Class<T> serviceClass) {
		return factory.createService(serviceClass);
	}
}
