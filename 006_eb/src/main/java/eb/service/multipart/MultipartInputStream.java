/*
 * Adapts an object input stream to the eb input stream type and returns it through getInputStream.
 */
package eb.service.multipart;

import eb.io.InStream;

import java.io.ObjectInputStream;

public class MultipartInputStream extends InStream {

	public MultipartInputStream(ObjectInputStream ois) {
		super(ois);
	}

	public ObjectInputStream getInputStream() {
		return (ObjectInputStream) in;
	}
}
