/*
 * Hands each chunk from process straight to the wrapped OutputStream and forwards flush; the name
 * is only reported.
 */
package eb.io;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamProcess implements StreamProcess {

	private OutputStream os;
	private String name;

	public OutputStreamProcess(OutputStream os, String name) {
		this.os = os;
		this.name = name;
	}

	public OutputStreamProcess(OutputStream os) {
		this(os, null);
	}

	public String getName() {
		return name;
	}

	public void process(byte[] datas) throws IOException {
		os.write(datas);
	}

	public void flush() throws IOException {
		os.flush();
	}

}
