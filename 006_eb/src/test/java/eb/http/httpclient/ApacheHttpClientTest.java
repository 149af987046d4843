package eb.http.httpclient;

import static org.junit.Assert.*;
import static eb.http.apache.ApacheHttpClientTest.call;

import eb.http.HttpException;

import java.io.File;
import java.sql.Timestamp;

import org.junit.Test;

public class ApacheHttpClientTest {

	@Test
	public void replyReadsOnlyTheAllowedClasses() throws Exception {
		Timestamp ts = Timestamp.valueOf("2024-01-02 03:04:05");
		assertEquals(ts, call(new ApacheHttpClient(), ts));
		try {
			call(new ApacheHttpClient(), new File("a.txt"));
			fail();
		} catch (HttpException e) {
		}
	}
}
