/*
 * Supplies SSL sockets to the Apache Commons HttpClient library from one TLS context. The context
 * is built once in the constructor from a client key store, which proves this side's identity, and
 * a trust store, which decides which server certificates are accepted. Every createSocket variant
 * draws from that context's socket factory. Only the variant with connection parameters and a
 * nonzero timeout connects by hand, so that the timeout applies.
 */
package eb.http.apache;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * 双向认证的https: 用户证书库(客户端证书)和信任证书库(服务器证书)
 */
public class AuthSSLProtocolSocketFactory implements SecureProtocolSocketFactory {
	private final SSLContext sslContext;

	public AuthSSLProtocolSocketFactory(InputStream keystore, String keystorePassword, InputStream truststore,
			String truststorePassword) throws Exception {
		// Each stream is closed once loaded, so the caller must not reuse either stream.
		sslContext = createSSLContext(keystore, keystorePassword, truststore, truststorePassword);
	}

	static SSLContext createSSLContext(InputStream keystore, String keystorePassword, InputStream truststore,
			String truststorePassword) throws Exception {
		KeyStore ks = loadKeyStore(keystore, keystorePassword);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The key store password also unlocks the private keys. A null password is passed on as
		// null.
		kmf.init(ks, keystorePassword != null ? keystorePassword.toCharArray() : null);
		KeyStore ts = loadKeyStore(truststore, truststorePassword);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ts);
		SSLContext ctx = SSLContext.getInstance("TLS");
		// A null SecureRandom makes the context use its default source of randomness.
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	static KeyStore loadKeyStore(InputStream is, String password) throws Exception {
		// Only the JKS format is read, so stores in other formats fail to load.
		KeyStore ks = KeyStore.getInstance("jks");
		try {
			ks.load(is, password != null ? password.toCharArray() : null);
		} finally {
			// Closing in finally releases the stream even when loading throws, for example on a
			// wrong password.
			if (is != null) is.close();
		}
		return ks;
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException {
		// Without parameters, or with timeout 0, the socket is created and connected in one step,
		// with no timeout.
		int timeout = params == null ? 0 : params.getConnectionTimeout();
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		SocketFactory sf = sslContext.getSocketFactory();
		Socket socket = sf.createSocket();
		// The socket is created unconnected so it can be bound to the requested local address and
		// port and then connected with the timeout in milliseconds.
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException {
		return sslContext.getSocketFactory().createSocket(host, port, clientHost, clientPort);
	}

	public Socket createSocket(String host, int port) throws IOException {
		return sslContext.getSocketFactory().createSocket(host, port);
	}

	/**
	 * Layers SSL over an already connected socket. autoClose decides whether closing the SSL
	 * socket also closes the underlying one.
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
