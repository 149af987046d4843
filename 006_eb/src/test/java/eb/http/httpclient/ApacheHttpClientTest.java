/*
 * Runs the shared reply-class check from eb.http.apache against this package's ApacheHttpClient.
 */
package eb.http.httpclient;

import static eb.http.apache.ApacheHttpClientTest.readsOnlyTheAllowedClasses;

import org.junit.Test;

public class ApacheHttpClientTest {

	@Test
	public void replyReadsOnlyTheAllowedClasses() throws Exception {
		readsOnlyTheAllowedClasses(new ApacheHttpClient());
	}
}
