/*
 * Appends fixed 128-byte records to a file and reads byte ranges back through a FileChannel. Each
 * record holds a serialized name, start and size, padded with zeros. FileThread times a series of
 * random block reads against one large file, and main writes a single record to a test file.
 */
package eb.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Random;

public class FileTest {

	private static class EBFile {

		private String path;

		public EBFile(String path) {
			this.path = path;
		}

		/**
		 * Appends one record after any existing ones. The serialized name, start and size must fit
		 * in 128 bytes, or buf.put overflows the buffer.
		 */
		public void writeRow(String name, long start, long size) throws Exception {
			FileChannel fc = null;

			try {
				RandomAccessFile raf = new RandomAccessFile(path, "rw");
				fc = raf.getChannel();
				fc.position(fc.size());
				ByteBuffer buf = ByteBuffer.allocate(128);
				BasicSerializer bs = new BasicSerializer();
				bs.writeString(name);
				bs.writeLong(start);
				bs.writeLong(size);
				byte[] datas = bs.toByteArray();
				buf.put(datas);
				// Zero padding keeps each record exactly 128 bytes. A 30-byte serialization is
				// followed by 98 zeros, so record n begins at offset n*128.
				buf.put(new byte[128 - datas.length]);
				buf.flip();
				// A channel write may consume only part of the buffer, so it repeats until nothing
				// remains.
				while (buf.hasRemaining()) {
					fc.write(buf);
				}
			} finally {
				if (fc != null)
					fc.close();
			}

		}

		/**
		 * Reads from start inclusive to end exclusive with a single channel read. It throws when
		 * fewer bytes arrive, for example near the end of the file. The span must fit in an int.
		 */
		public byte[] readByte(long start, long end) throws Exception {
			FileInputStream fis = null;
			try {
				RandomAccessFile raf = new RandomAccessFile(path, "r");
				if (start == 0) {
					System.out.println("is lock");
				}
				FileChannel fc = raf.getChannel();
				fc = fc.position(start);
				int len = (int) (end - start);
				ByteBuffer buf = ByteBuffer.allocate(len);
				int len0 = fc.read(buf);
				if(len != len0) {
					throw new Exception("预期读取长度不对:"+len+","+len0);
				}
				buf.flip();
				fc.close();
				return buf.array();
			} catch (Exception e) {
				throw e;
			} finally {
				IOUtils.closeInputStream(fis);
			}
		}
	}

	private static class FileThread extends Thread {

		public void run() {
			String path = "E:\\Soft\\PDA_N7000_4.0.3.tar";
			File f = new File(path);
			EBFile ebfile = new EBFile(path);
			long max = f.length();
			System.out.println("文件大小:"+max);
			long t = System.currentTimeMillis();
			int num = 10;
			int size = 2048000;
			Random rd = new Random();
			for (int i = 0; i < num; i++) {

				long start = rd.nextInt();
				// Keeps drawing until the offset leaves room for a full block, i.e. lies in
				// 0..max-size.
				while(start < 0 || start > max-size) {
					start = rd.nextInt();
				}
				long end = start + size;
				end = end > max ? max : end;

				try {
					// The thread named "2" reads the first block each time; every other thread
					// reads a random block.
					if("2".equals(getName())) {
						System.out.println(" is 2");
						ebfile.readByte(0, size);
					} else {
						ebfile.readByte(start, end);
						System.out.println(getName()+"read");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			long t2 = System.currentTimeMillis();
			// Prints the average milliseconds per read over num reads.
			System.out.println((t2 - t) / num);
		}

	}

	public static void main(String[] args) {
		try {
			EBFile f = new EBFile("E:\\test.txt");
			f.writeRow("001/001/20", 0, 1024);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
