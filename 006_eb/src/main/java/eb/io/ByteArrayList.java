/*
 * Keeps byte-array chunks in order and joins them into one array. count is the total number of
 * bytes, while size is the number of chunks; null chunks are ignored.
 */
package eb.io;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 自动增长的byte数组
 */
public class ByteArrayList {

	protected ArrayList<byte[]> buf;

	protected int count;

	public ByteArrayList() {
		this(128);
	}

	public ByteArrayList(int size) {
		buf = new ArrayList<>(size);
		count = 0;
	}

	public int getCount() {
		return count;
	}

	public int size() {
		return buf.size();
	}

	public void add(byte[] bs) {
		if (bs == null) return;
		buf.add(bs);
		count += bs.length;
	}

	public void addFront(byte[] bs) {
		if (bs == null) return;
		buf.add(0, bs);
		count += bs.length;
	}

	public byte[] toByteArray() {
		// count sizes the result exactly; chunks of 3 and 5 bytes give an 8-byte array. Chunks are
		// held by reference, so changing one after adding it changes the output.
		byte[] bs = new byte[count];
		int inc = 0;
		Iterator<byte[]> iter = buf.iterator();
		while (iter.hasNext()) {
			byte[] b = iter.next();
			System.arraycopy(b, 0, bs, inc, b.length);
			inc += b.length;
		}
		return bs;
	}
}
