/*
 * Adapts an InputStream to StreamSource under an optional name, null for the one-argument
 * constructor, delegating each read directly.
 */
package eb.io;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamSource implements StreamSource {

	private InputStream is;
	private String name;

	public InputStreamSource(InputStream is, String name) {
		this.is = is;
		this.name = name;
	}

	public InputStreamSource(InputStream is) {
		this(is, null);
	}

	public String getName() {
		return this.name;
	}

	public int read(byte[] buf) throws IOException {
		return is.read(buf);
	}

}
