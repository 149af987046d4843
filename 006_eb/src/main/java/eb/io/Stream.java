/*
 * Marker bytes of the binary format: frame markers delimit records and copied streams, and value
 * markers precede each nullable value.
 */
package eb.io;

public interface Stream {

	public static final byte START = (byte) 0x81;
	public static final byte END = (byte) 0x7F;
	public static final byte STREAM_START = (byte) 0x82;
	public static final byte STREAM_END = (byte) 0x7E;

	public static final byte BYTE_NULL = (byte) 0xFF;
	public static final byte BYTE_NOTNULL = (byte) 0xFE;
	public static final byte BYTE_STRING_EMPTY = (byte) 0xFD;
	public static final byte BYTE_ARRAY_LENGTH0 = (byte) 0xFC;
	
}
