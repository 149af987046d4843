/*
 * Verifies SHA1withDSA signatures over text using the public key of an X.509 certificate read from
 * the classpath or a file path.
 */
package eb.lic;

import eb.pub.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class LicenseChecker {
	
	 public static PublicKey readPublicKey(String keyFile) throws Exception {
		 InputStream is = null;
		 
		 // A name with no slash or backslash is looked up as a classpath resource; anything else
		 // is opened as a file, and a missing resource returns null.
		 if ((keyFile.indexOf("/")<0)&&(keyFile.indexOf("\\")<0)) {
		 	ClassLoader cl = Thread.currentThread().getContextClassLoader();
	 		is = cl.getResourceAsStream(keyFile);
		 } else {
		 	is = new FileInputStream(keyFile);
		 }
		 
		 if (is == null) return null;
		 
		 CertificateFactory cf = CertificateFactory.getInstance("X.509");
		 Certificate cert = null;
		 while(is.available()>0) cert = cf.generateCertificate(is);
		 is.close();

		 return cert.getPublicKey();
	 }
	 
	 public static boolean verifyString(PublicKey pub, String sss, String s64)  throws Exception {
		 Signature dsa = Signature.getInstance("SHA1withDSA");
		 dsa.initVerify(pub);
		 // The signed bytes are the GBK encoding of the text, so the signature only matches if the
		 // same bytes were signed; the signature itself arrives as Base64.
		 byte[] data = sss.getBytes("GBK");
		 dsa.update(data);
		 byte[] sig = Base64.decode(s64);
		 return dsa.verify(sig);
	 }

	 public static boolean verifyString(String keyFile, String sss, String s64)  throws Exception {
		 PublicKey pub = readPublicKey(keyFile);
		 return verifyString(pub,sss,s64);
	 }
}
