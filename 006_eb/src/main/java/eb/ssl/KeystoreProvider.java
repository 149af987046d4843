/*
 * Supplies a user keystore and a trust keystore as KeystoreEntity objects.
 */
package eb.ssl;

public interface KeystoreProvider {
	
	public KeystoreEntity getUserKeyStore()  throws Exception ;
	public KeystoreEntity getTrustKeyStore()  throws Exception ;
}
