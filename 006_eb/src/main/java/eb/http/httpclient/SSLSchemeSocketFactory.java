/*
 * Builds an HttpClient SSL socket factory from two JKS streams, one for the client's own key and
 * one for trusted server certificates; the keystore password also unlocks the private key.
 */
package eb.http.httpclient;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 双向认证的https: 用户证书库(客户端证书)和信任证书库(服务器证书)
 */
public class SSLSchemeSocketFactory extends SSLSocketFactory {

	public SSLSchemeSocketFactory(InputStream keystore, String keystorePassword, InputStream truststore,
			String truststorePassword) throws Exception {
		super(loadKeyStore(keystore, keystorePassword), keystorePassword, loadKeyStore(truststore, truststorePassword));
	}

	/**
	 * Loads a JKS store and closes the stream even when loading fails; a null stream yields an
	 * empty store.
	 */
	private static KeyStore loadKeyStore(InputStream is, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("jks");
		try {
			ks.load(is, password != null ? password.toCharArray() : null);
		} finally {
			if (is != null) is.close();
		}
		return ks;
	}
}
