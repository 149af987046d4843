/*
 * Serves a jar holding one native library from a local HttpServer that answers 503 until up is
 * set. It checks that after a failed first call, appletJnijarCopy downloads the jar again and
 * unpacks the library into bin under a temporary java.home.
 */
package com.dortavo.pub;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The native libraries' jar is fetched again after a first download that failed. */
public class FileNetTransferTest {
	/**
	 * volatile because the server's handler thread reads the flag that the test thread sets.
	 */
	private volatile boolean up = false;

	@Test
	public void appletJnijarCopyRetriesAfterFailedDownload() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		JarOutputStream jos = new JarOutputStream(bos);
		jos.putNextEntry(new JarEntry("libtest.so"));
		jos.write(new byte[] { 1, 2, 3 });
		jos.closeEntry();
		jos.close();
		final byte[] jar = bos.toByteArray();
		// Port 0 asks the system for a free port, and getAddress supplies the real port for the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			if (up) {
				ex.sendResponseHeaders(200, jar.length);
				OutputStream os = ex.getResponseBody();
				os.write(jar);
				os.close();
			} else {
				ex.sendResponseHeaders(503, -1);
				ex.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/lib/jnitest.jar";
		File home = Files.createTempDirectory("jhome").toFile();
		File bin = new File(home, "bin");
		bin.mkdirs();
		String javaHome = System.getProperty("java.home");
		try {
			try {
				FileNetTransfer.loadFromUrl(url); // 先在真正的java.home下连一次, JDK的HTTP客户端从那里读它的设置
			} catch (Exception e) {
				// 服务器暂不可用
			}
			// java.home is switched only after the warm-up call and is restored in finally, so
			// later tests see the real value.
			System.setProperty("java.home", home.getPath());
			try {
				FileNetTransfer.appletJnijarCopy(url, 1);
				// fail throws an Error, which the catch of Exception below does not swallow, so a
				// first download that wrongly succeeds fails the test.
				fail("the first download should fail");
			} catch (Exception e) {
				// 服务器暂不可用
			}
			up = true;
			FileNetTransfer.appletJnijarCopy(url, 1);
			assertTrue(new File(bin, "libtest.so").exists());
		} finally {
			System.setProperty("java.home", javaHome);
			server.stop(0);
		}
	}
}
