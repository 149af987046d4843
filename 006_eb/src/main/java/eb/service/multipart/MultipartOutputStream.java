/*
 * Adapts an object output stream to the eb output stream type and returns it through
 * getOutputStream.
 */
package eb.service.multipart;

import eb.io.OutStream;

import java.io.ObjectOutputStream;

public class MultipartOutputStream extends OutStream {

	public MultipartOutputStream(ObjectOutputStream oos) {
		super(oos);
	}

	public ObjectOutputStream getOutputStream() {
		return (ObjectOutputStream) out;
	}

}
