/*
 * Eager singleton that holds one KeystoreProvider for all callers. getProvider returns null until
 * setProvider is called.
 */
package eb.ssl;

public class KeystoreProviderFactory {

	private static KeystoreProviderFactory instance = new KeystoreProviderFactory();

	private KeystoreProviderFactory() {
	}

	public static KeystoreProviderFactory getInstance() {
		return instance;
	}

	private KeystoreProvider provider = null;

	public KeystoreProvider getProvider() {
		return provider;
	}

	public void setProvider(KeystoreProvider provider) {
		this.provider = provider;
	}

}
