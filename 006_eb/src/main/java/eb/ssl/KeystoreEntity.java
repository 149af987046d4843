/*
 * Holds where a keystore comes from (an open stream or a URL) and the password to load it with. It
 * also reads certificate details out of the loaded store. loadKeyStore takes its bytes from
 * getInputStream, then closes and forgets the stream. Each certificate helper reloads the store
 * from scratch, so every call uses up one stream.
 */
package eb.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

public class KeystoreEntity {
	private String keyStoreType;
	private String url;
	private InputStream inputStream;
	private String storepass;
	private String keypass;
	public KeyStore loadKeyStore() throws KeyStoreException,
			NoSuchAlgorithmException, CertificateException, IOException {
		java.security.KeyStore keystore = java.security.KeyStore
				.getInstance(keyStoreType == null ? "jks" : keyStoreType);
		InputStream is = null;
		try {
			is = getInputStream();
			if (is == null) {
				throw new IllegalArgumentException(
						"Keystore url is null\n");
			}
			keystore.load(is, keypass != null ? keypass.toCharArray() : null);
		} finally {
			if (is != null) {
				// The stream is closed and cleared after every load, so a URL is reopened on the
				// next load; a directly supplied stream must be set again.
				is.close();
				inputStream = null;
			}
		}
		return keystore;
	}

	//获取证书
	public java.security.cert.Certificate getCert(String alias) throws Exception{
		// getCertificate yields null for an unknown alias, and the callers below turn that into an
		// exception.
		java.security.KeyStore ks = loadKeyStore();
		if(ks==null) return null;
		return ks.getCertificate(alias);
	}
	//获取证书编号
	public String getCertNo(String alias)throws Exception{
		java.security.cert.Certificate cert = getCert(alias);
		if(cert!=null&&cert instanceof X509Certificate){
			// The serial number is written in decimal; for example, serial 0x1F gives "31".
			return "" + ((X509Certificate) cert).getSerialNumber().toString();
		}
		throw new Exception("Cert is null or is not X509");
	}
	
	//获取证书主题名
	public X500Name getX500Name(String alias)throws Exception{
		X500Name xn = null;
		java.security.cert.Certificate cert = getCert(alias);
		if(cert==null){
			throw new Exception("Cert is null");
		}
	    byte[] encoded = cert.getEncoded();
	    // The encoded form is parsed again with the JDK-internal X509CertImpl so the subject can
	    // be read as an X500Name. The lookup uses the attribute names that X509CertImpl and
	    // X509CertInfo define.
	    X509CertImpl certImpl = new X509CertImpl(encoded);
	    X509CertInfo caCertInfo = (X509CertInfo) certImpl.get(X509CertImpl.NAME + "." +X509CertImpl.INFO);
	    xn = (X500Name) caCertInfo.get(X509CertInfo.SUBJECT + "." + X509CertInfo.DN_NAME);
	    return xn;
	}
	//获取证书通用名 
	public String getCommonName(String alias)throws Exception{
		X500Name xn = getX500Name(alias);
		if(xn==null)throw new Exception("Cert is not exit");
		return xn.getCommonName();
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public InputStream getInputStream() {
		// A stream set directly takes priority over the URL. The URL is opened only when no stream
		// is held, and any failure to open it becomes an IllegalArgumentException.
		if ((inputStream == null) && (this.url != null)) {
			try {
				URL u = new URL(this.url);
				this.inputStream = u.openStream();
			} catch (Exception e) {
				throw new IllegalArgumentException(
						"Keystore url is null\n" + e.getMessage());
			}
		}
		return inputStream;
	}
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	public String getStorepass() {
		return storepass;
	}

	public void setStorepass(String storepass) {
		this.storepass = storepass;
	}

	public String getKeypass() {
		return keypass;
	}

	public void setKeypass(String keypass) {
		this.keypass = keypass;
	}

}
