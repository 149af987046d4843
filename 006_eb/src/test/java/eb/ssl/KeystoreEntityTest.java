/*
 * Writes an empty JKS keystore to a temporary file. A KeystoreEntity pointed at it by URL must
 * return a store on two successive loadKeyStore calls.
 */
package eb.ssl;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import org.junit.Test;

public class KeystoreEntityTest {

	/** A keystore given by URL loads again on a second call. */
	@Test
	public void urlKeystoreLoadsTwice() throws Exception {
		File f = File.createTempFile("keystore", ".jks");
		f.deleteOnExit();
		KeyStore ks = KeyStore.getInstance("jks");
		ks.load(null, null);
		OutputStream os = new FileOutputStream(f);
		ks.store(os, "123456".toCharArray());
		os.close();
		KeystoreEntity ke = new KeystoreEntity();
		ke.setUrl(f.toURI().toString());
		ke.setKeypass("123456");
		assertNotNull(ke.loadKeyStore());
		// The second load must also return a store, not fail or give null.
		assertNotNull(ke.loadKeyStore());
	}
}
