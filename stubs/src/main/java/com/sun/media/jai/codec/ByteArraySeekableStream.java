// Stand-in for com.sun.media.jai.codec.ByteArraySeekableStream (JAI codec): an input stream over a byte array.
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;

public class ByteArraySeekableStream extends ByteArrayInputStream {
	public ByteArraySeekableStream(byte[] src) {
		super(src);
	}
}
