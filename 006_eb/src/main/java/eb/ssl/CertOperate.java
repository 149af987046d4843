/*
 * Issues and verifies X.509 certificates using a JKS keystore file opened by relative name, so it
 * is resolved against the process working directory. genCert loads the keystore and takes both the
 * CA key and the template certificate from the alias "mykey". It rewrites the template's validity,
 * issuer, subject, algorithm and serial, signs the result with the CA key and returns it as PEM
 * text. doVerify parses the given bytes, checks the signature against the CA public key and the
 * current validity window, and returns serial and subject fields built by getCertMsg and getItem,
 * or null on any failure.
 */
package eb.ssl;

import eb.pub.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

/**
* <p>Title: 证书验证</p>
* <p>Description: 
* 提供证书生成、证书验证功能</p>
*/

public class CertOperate {
	// keystore的文件名
	public static final String certKeyStore = "mykeystore";
	/**
	 * Password for loading the keystore. It is also used as the key password of the template
	 * entry.
	 */
	public static final String certPassword = "12345678";
	/**
	 * Password for recovering the CA private key.
	 */
	public static final String certCaPassword = "12345678";
	
	/**
	* 证书生成
	* 
	* @param serial 未使用，序列号取当前时间
	* @param uid 该证书的所有者
	* @param unit 所在部门
	* @param org 所在单位
	* 
	* @return 用户证书
	*/
	public static String genCert(int serial, String uid, String unit, String org) throws Exception{
		// 要用来签这个证书的私钥文件
		String keystoreFile = certKeyStore;
		String caAlias = "mykey";
		// Both aliases name the same entry, so the new certificate starts from a copy of the CA
		// certificate's own info.
		String certToSignAlias = "mykey";
		char[] password = certPassword.toCharArray();
		char[] caPassword = certCaPassword.toCharArray();
		char[] certPwd = certPassword.toCharArray();
		
		PrivateKey caPrivateKey = null;
		Certificate caCert = null;
		FileInputStream input = new FileInputStream(keystoreFile);
		KeyStore keyStore = KeyStore.getInstance("JKS");
		// 装入私钥文件
		keyStore.load(input, password);
		input.close();
		caPrivateKey = (PrivateKey)keyStore.getKey(caAlias, caPassword);
		caCert = keyStore.getCertificate(caAlias);
		
		byte[] encoded = caCert.getEncoded();
		X509CertImpl caCertImpl = new X509CertImpl(encoded);
		X509CertInfo caCertInfo = (X509CertInfo)caCertImpl.get(X509CertImpl.NAME + "." + X509CertImpl.INFO);
		// The CA's subject name becomes the issuer of the new certificate.
		X500Name issuer = (X500Name) caCertInfo.get(X509CertInfo.SUBJECT + "." + X509CertInfo.DN_NAME);
		Certificate cert = keyStore.getCertificate(certToSignAlias);
		PrivateKey privateKey = (PrivateKey)keyStore.getKey(certToSignAlias, certPwd);
		encoded = cert.getEncoded();
		X509CertImpl certImpl = new X509CertImpl(encoded);
		X509CertInfo certInfo = (X509CertInfo)certImpl.get(X509CertImpl.NAME + "." + X509CertImpl.INFO);
		
		// make certificate valid from now till one year later
		Date firstDate = new Date();
		// 86400000 ms × 365 = 31,536,000,000 ms, about one year. The long suffix keeps the product
		// from overflowing int.
		Date lastDate = new Date(firstDate.getTime() + 86400000L * 365);
		CertificateValidity interval = new CertificateValidity(firstDate, lastDate);
		certInfo.set(X509CertInfo.VALIDITY, interval);
		// make issuer same as the ca certificate's one
		certInfo.set(X509CertInfo.ISSUER+"."+X509CertInfo.DN_NAME, issuer);
		// make subject as given
		try{
			// The arguments are common name, organisational unit, organisation and country, with
			// the country fixed to the literal "CN". If construction fails, the trace is printed
			// and the template's subject is kept.
			X500Name nm = new X500Name(uid, unit, org, "CN");
			certInfo.set(X509CertInfo.SUBJECT+"."+X509CertInfo.DN_NAME, nm);
		}
		catch(Exception ww) {
			ww.printStackTrace();
		}
		// make algorithm used for signing as SHA256withDSA
		AlgorithmId algorithm = AlgorithmId.get("SHA256withDSA");
		certInfo.set("algorithmID.algorithm", algorithm);
		// set different serial number
		CertificateSerialNumber csn = new CertificateSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
		certInfo.set(X509CertInfo.SERIAL_NUMBER, csn);
		X509CertImpl newCert = new X509CertImpl(certInfo);
		// sign the certificate with the specified algorithm and ca's private key
		newCert.sign(caPrivateKey, "SHA256withDSA");
		String ret = Base64.encode(newCert.getEncoded());
		ret = "-----BEGIN CERTIFICATE-----\n" + ret + "\n-----END CERTIFICATE-----\n"; 
		return ret;
	}


	/**
	* 证书验证
	* 
	* @param bCert 要验证的证书
	* 
	* @return 该证书的信息｛ID，CN(用户名)，OU(部门)，O(单位)，C(国家)｝
	*/
	public static Object[] doVerify(byte[] bCert){
		// Null or empty input returns null without touching the keystore.
		if ( bCert == null 
			|| bCert.length == 0 ){
			return null;
		}
		Certificate r_cert;
		Certificate c_cert;
		PublicKey caPublicKey;
		// 要用来签这个证书的私钥文件
		String keystoreFile = certKeyStore;
		try{
			String caAlias = "mykey";
			String certToSignAlias = "mykey";
			char[] password = certPassword.toCharArray();
			char[] certPwd = certPassword.toCharArray();
			FileInputStream input = new FileInputStream(keystoreFile);
			KeyStore keyStore = KeyStore.getInstance("JKS");
			// 装入私钥文件
			keyStore.load(input, password);
			input.close();
	    	r_cert = keyStore.getCertificate(caAlias);
	    	// The CA certificate's public key is what every signature is checked against.
	    	caPublicKey = r_cert.getPublicKey();
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream byteIS = new ByteArrayInputStream(bCert);
			// The X.509 CertificateFactory accepts both DER bytes and PEM text with BEGIN/END
			// lines.
			c_cert = certFactory.generateCertificate(byteIS);
			try {
				// A signature or validity failure is swallowed here and returns null. Keystore or
				// parse errors reach the outer catch, are printed, and also return null.
				c_cert.verify(caPublicKey);
				((X509Certificate)c_cert).checkValidity();
				return getCertMsg(c_cert);
			}
			catch(Exception e){
			}
		}
		catch(Exception e){
			System.out.println("Cert Verify fail : " + e.toString());
		}
		return null;	
	}
	
	/**
	* 证书验证
	* 
	* @param cCert 要验证的证书(字符串)
	* 
	* @return 该证书的信息｛ID，CN(用户名)，OU(部门)，O(单位)，C(国家)｝
	*/
	public static Object[] doVerify(String cCert){
		if ( cCert == null ){
			return null;
		}
		// getBytes uses the platform default charset.
		return doVerify(cCert.getBytes());	
	}

	/**
	 * Example: for dn "CN=u1, OU=dev, O=org, C=CN", "OU" yields "dev", cut at the next comma. "C"
	 * yields "CN", because no comma follows and the rest of the string is taken. A missing key
	 * gives null.
	 */
	private static String getItem( String dn, String fmt )
	{
		int start = dn.indexOf(fmt+ "=" );
		if ( start == -1 )
			return null;
		int end = dn.indexOf( ',', start );
		if ( end == -1 )
			return dn.substring(start + fmt.length() + 1);
		return dn.substring(start + fmt.length() + 1, end );		
	}

	/**
	 * Returns the CN value of the subject, or null for a null certificate or an absent CN.
	 */
	private static String getUserName( Certificate clientCert )
	{
		if ( clientCert == null )
			return null;
		String subjectDN = ((X509Certificate)clientCert).getSubjectDN().getName();
		return getItem( subjectDN, "CN" );		
	}
	
	private static Object[] getCertMsg( Certificate cert){
		if ( cert == null )
			return null;

		String subjectDN = ((X509Certificate)cert).getSubjectDN().getName();
		// Slot order: serial as BigInteger, then CN, OU, O and C. Absent fields stay null.
		Object[] strs = new Object[5];

		strs[0] = ((X509Certificate)cert).getSerialNumber();
		strs[1] = getItem( subjectDN, "CN" );
		strs[2] = getItem( subjectDN, "OU" );
		strs[3] = getItem( subjectDN, "O" );
		strs[4] = getItem( subjectDN, "C" );
		
		return strs;
	}

	
	public static void main(String[] arg){
	}
}
