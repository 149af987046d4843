/*
 * Builds a throwaway CA keystore at CertOperate's configured path with a 2048-bit DSA key. genCert
 * then issues a user certificate, and doVerify must read back the user id T001.
 */
package eb.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;

import org.junit.Test;

import sun.security.tools.keytool.CertAndKeyGen;
import sun.security.x509.X500Name;

public class CertOperateTest {

	/** With a CA key as keytool makes it today (DSA 2048), a user certificate is signed and verifies. */
	@Test
	public void genCertSignsWithA2048BitDsaCa() throws Exception {
		File f = new File(CertOperate.certKeyStore);
		// Skips rather than overwrite a keystore that already exists at that path, so the finally
		// deletes only the one made here.
		assumeFalse(f.exists());
		try {
			CertAndKeyGen gen = new CertAndKeyGen("DSA", "SHA256withDSA");
			gen.generate(2048);
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(null, null);
			// The key entry uses certCaPassword and the store uses certPassword, as the two
			// CertOperate fields name them.
			ks.setKeyEntry("mykey", gen.getPrivateKey(), CertOperate.certCaPassword.toCharArray(),
					new Certificate[] { gen.getSelfCertificate(new X500Name("CN=CA, O=T, C=CN"), 86400L) });
			OutputStream os = new FileOutputStream(f);
			ks.store(os, CertOperate.certPassword.toCharArray());
			os.close();
			String pem = CertOperate.genCert(1, "T001", "dept", "org");
			// Strips the PEM header and footer lines; the MIME decoder skips the line breaks left
			// in the body.
			byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
			assertEquals("T001", CertOperate.doVerify(der)[1]);
		} finally {
			f.delete();
		}
	}
}
