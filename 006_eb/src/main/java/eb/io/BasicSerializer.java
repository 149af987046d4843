/*
 * Collects everything written through the inherited OutStream methods in memory. The buffer starts
 * at 1024 bytes and grows as needed, and reset empties it for reuse.
 */
package eb.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 基础的序列化对象
 */
public class BasicSerializer extends OutStream {

	protected ByteArrayOutputStream bos;

	public BasicSerializer() {
		super(null);
		bos = new ByteArrayOutputStream(1024);
		out = new DataOutputStream(bos);
	}

	public int size() {
		return bos.size();
	}

	public void reset() {
		bos.reset();
	}

	public byte[] toByteArray() {
		return bos.toByteArray();
	}

}
