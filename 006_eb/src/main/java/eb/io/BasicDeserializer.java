/*
 * Reads the given byte array through the inherited InStream methods by way of a DataInputStream.
 */
package eb.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 基本的二进制反序列化
 */
public class BasicDeserializer extends InStream {

	public BasicDeserializer(byte[] datas) {
		super(new DataInputStream(new ByteArrayInputStream(datas)));
	}

}
