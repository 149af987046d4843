/*
 * Holds annotation marks for one or more stacked images, grouped by image index in five hash
 * tables of lines and words plus a per-page table of rectangles, and converts them to and from the
 * eb.image.sign text form. serialize() produces only that text form (or no bytes) through
 * toSignString(), which turns each ImageLine or ImageWord into a Shape of an ImageSign;
 * initFromString() does the reverse, splitting the sign by image rectangle and filling the tables
 * through initImageSign(). deserialize() takes the text path when the bytes decode as strict
 * UTF-8, otherwise reads a marker-delimited binary stream or hands off to androidDeserialize()
 * when the first three bytes match TYPE_ANDROID. The tables are mutable state exposed by the
 * getters, and the five line and word tables must exist before toSignString() or
 * androidDeserialize() use them, which init(), initFromString() and deserialize() arrange.
 */
package com.dortavo.swing;

import com.dortavo.pub.TSerializable;

import eb.image.sign.Cbz;
import eb.image.sign.Cha;
import eb.image.sign.Font;
import eb.image.sign.Gou;
import eb.image.sign.ImageInfo;
import eb.image.sign.ImageSign;
import eb.image.sign.LineStyle;
import eb.image.sign.Shape;
import eb.image.sign.Shapes;
import eb.image.sign.SignSerialize;
import eb.image.sign.Tuya;
import eb.image.sign.Version;
import eb.image.sign.Word;
import eb.io.BasicDeserializer;
import eb.io.IOUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Integer keys in htPoint, htError, htGou, htCa and htWord are indexes into vImage, so entry i of
 * every table belongs to the i-th image rectangle.
 */
public class ImageSignData implements TSerializable, SignSerialize
{
	private static final long serialVersionUID = 1L;
	/**
	 * Written into every ImageSign built by toSignString() via toVersion().
	 */
	private static final Version VER = new Version(1, 1);
	/**
	 * Three-byte headers compared against the first three bytes of binary input in deserialize();
	 * only TYPE_ANDROID and TYPE_SWING lead to a different reading path, and TYPE_WEB raises an
	 * IOException.
	 */
	private static final byte[] TYPE_ANDROID = new byte[] { 127, 127, 127 };
	private static final byte[] TYPE_SWING = new byte[] { 127, 127, -128 };
	private static final byte[] TYPE_WEB = new byte[] { 127, -128, 127 };
	/**
	 * Marker strings of the binary format; the readers compare against literal strings with these
	 * same values, so changing a constant here does not change what they accept.
	 */
	public static final String POINT_START = "p{";
	public static final String POINT_END = "}p";
	public static final String ERROR_START = "e{";
	public static final String ERROR_END = "}e";
	public static final String GOU_START = "g{";
	public static final String GOU_END = "}g";
	public static final String CA_START = "c{";
	public static final String CA_END = "}c";
	public static final String WORD_START = "W{";
	public static final String WORD_END = "}W";
	public static final String KEY_START = "K{";
	public static final String KEY_END = "}K";
	public static final String START = "(";
	public static final String END = ")";
	/**
	 * Each element is {startX, startY, endX, endY}; toSignString() writes these as the image info
	 * and uses index 1 of each as the offset passed to Shape.merge.
	 */
	private List<int[]> vImage = null;
	/**
	 * Each of these five tables maps an image index to a Collection (an ArrayList when built here)
	 * of ImageLine objects, or of ImageWord objects for htWord.
	 */
	private Hashtable htPoint = null;
	private Hashtable htError = null;
	private Hashtable htGou = null;
	private Hashtable htCa = null;
	private Hashtable htWord = null;
	/**
	 * Maps a page number to a list of ImageRect; it is filled by addSpecRect() and trimmed by
	 * clean(), but toSignString() does not write it, so it does not survive serialize().
	 */
	private Hashtable htSpecRects = null;
	/**
	 * Set to true at the start of every non-empty deserialize() and to false only when strict
	 * UTF-8 decoding fails and a binary branch is taken.
	 */
	private boolean isNewFormat = true;

	public boolean isNewFormat()
	{
		return this.isNewFormat;
	}

	/**
	 * Replaces every table and the image list with new empty ones, dropping references to the old
	 * ones rather than clearing them.
	 */
	public void init()
	{
		this.vImage = new ArrayList();
		this.htPoint = new Hashtable();
		this.htError = new Hashtable();
		this.htGou = new Hashtable();
		this.htCa = new Hashtable();
		this.htWord = new Hashtable();
		this.htSpecRects = new Hashtable();
	}

	public List<int[]> getImage()
	{
		return this.vImage;
	}

	public Hashtable getHtPoint()
	{
		return this.htPoint;
	}

	public Hashtable getHtError()
	{
		return this.htError;
	}

	public Hashtable getHtGou()
	{
		return this.htGou;
	}

	public Hashtable getHtCa()
	{
		return this.htCa;
	}

	public Hashtable getHtWord()
	{
		return this.htWord;
	}

	public Hashtable getHtSpecRects()
	{
		return this.htSpecRects;
	}

	/**
	 * Unlike clear(), this touches only the image list and leaves it null; addImage() recreates it
	 * on demand.
	 */
	public void clearImageInfo() {
		if (this.vImage != null) {
			this.vImage.clear();
			this.vImage = null;
		}
	}

	/**
	 * Appends one rectangle; the index it lands at becomes the table key for that image's marks.
	 */
	public void addImage(int startX, int startY, int endX, int endY) {
		if (this.vImage == null) {
			this.vImage = new ArrayList();
		}
		this.vImage.add(new int[] { startX, startY, endX, endY });
	}

	public void setImage(List<int[]> vImage) {
		this.vImage = vImage;
	}

	public void setHtPoint(Hashtable htPoint) {
		this.htPoint = htPoint;
	}

	public void setHtError(Hashtable htError) {
		this.htError = htError;
	}

	public void setHtGou(Hashtable htGou) {
		this.htGou = htGou;
	}

	public void setHtCa(Hashtable htCa) {
		this.htCa = htCa;
	}

	public void setHtWord(Hashtable htWord) {
		this.htWord = htWord;
	}

	public void setHtSpecRects(Hashtable htSpecRects) {
		this.htSpecRects = htSpecRects;
	}

	/**
	 * Empties the six tables in place but keeps them, so callers holding a reference see the
	 * change; vImage is left as it is.
	 */
	public void clear()
	{
		if (this.htPoint != null) {
			this.htPoint.clear();
		}
		if (this.htError != null) {
			this.htError.clear();
		}
		if (this.htWord != null) {
			this.htWord.clear();
		}
		if (this.htGou != null) {
			this.htGou.clear();
		}
		if (this.htCa != null) {
			this.htCa.clear();
		}
		if (this.htSpecRects != null)
			this.htSpecRects.clear();
	}

	/**
	 * Rectangles are grouped per page; the list for a page is created and stored the first time
	 * that page number appears, later calls append to it.
	 */
	public void addSpecRect(int pageNo, int x, int y, int width, int height, String title)
	{
		if (this.htSpecRects == null) {
			this.htSpecRects = new Hashtable();
		}
		Collection vRec = null;

		if (this.htSpecRects.containsKey(Integer.valueOf(pageNo)))
			vRec = (Collection)this.htSpecRects.get(Integer.valueOf(pageNo));
		else {
			vRec = new ArrayList();
			this.htSpecRects.put(Integer.valueOf(pageNo), vRec);
		}
		ImageRect rect = new ImageRect();
		rect.setParam(x, y, width, height, title);
		vRec.add(rect);
	}

	/**
	 * Drops entries that carry nothing to draw, checking each List value of every table; values
	 * that are not Lists are left alone, and keys stay even when their list ends up empty.
	 */
	public void clean()
	{
		if ((this.htPoint != null) && (!this.htPoint.isEmpty())) {
			Enumeration en = this.htPoint.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vPoint = (Collection)this.htPoint.get(key);
				if ((vPoint != null) && (!vPoint.isEmpty()) && ((vPoint instanceof List))) {
					List l = (List)vPoint;
					int size = l.size();
					// Walking from the end means removing index i does not shift the elements
					// still to be visited; for size 3 it checks 2, 1, 0.
					for (int i = size - 1; i >= 0; i--) {
						ImageLine line = (ImageLine)l.get(i);
						// Point entries are kept only when isLine() is true, a stricter test than
						// the null-point test used for the other three line tables.
						if ((line == null) || (!line.isLine())) {
							l.remove(i);
						}
					}
				}
			}
		}
		if ((this.htError != null) && (!this.htError.isEmpty())) {
			Enumeration en = this.htError.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vPoint = (Collection)this.htError.get(key);
				if ((vPoint != null) && (!vPoint.isEmpty()) && ((vPoint instanceof List))) {
					List l = (List)vPoint;
					int size = l.size();
					for (int i = size - 1; i >= 0; i--) {
						ImageLine line = (ImageLine)l.get(i);
						// Error, gou and ca entries survive as long as the line exists and has an
						// anchor point.
						if ((line == null) || (line.getPoint() == null)) {
							l.remove(i);
						}
					}
				}
			}
		}
		if ((this.htGou != null) && (!this.htGou.isEmpty())) {
			Enumeration en = this.htGou.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vPoint = (Collection)this.htGou.get(key);
				if ((vPoint != null) && (!vPoint.isEmpty()) && ((vPoint instanceof List))) {
					List l = (List)vPoint;
					int size = l.size();
					for (int i = size - 1; i >= 0; i--) {
						ImageLine line = (ImageLine)l.get(i);
						if ((line == null) || (line.getPoint() == null)) {
							l.remove(i);
						}
					}
				}
			}
		}
		if ((this.htCa != null) && (!this.htCa.isEmpty())) {
			Enumeration en = this.htCa.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vPoint = (Collection)this.htCa.get(key);
				if ((vPoint != null) && (!vPoint.isEmpty()) && ((vPoint instanceof List))) {
					List l = (List)vPoint;
					int size = l.size();
					for (int i = size - 1; i >= 0; i--) {
						ImageLine line = (ImageLine)l.get(i);
						if ((line == null) || (line.getPoint() == null)) {
							l.remove(i);
						}
					}
				}
			}
		}
		if ((this.htWord != null) && (!this.htWord.isEmpty())) {
			Enumeration en = this.htWord.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vWord = (Collection)this.htWord.get(key);
				if ((vWord != null) && (!vWord.isEmpty()) && ((vWord instanceof List))) {
					List l = (List)vWord;
					int size = l.size();
					for (int i = size - 1; i >= 0; i--) {
						ImageWord word = (ImageWord)l.get(i);
						// A word with null or empty text is removed.
						if ((word == null) || (word.getWords() == null) || ("".equals(word.getWords()))) {
							l.remove(i);
						}
					}
				}
			}
		}
		if ((this.htSpecRects != null) && (!this.htSpecRects.isEmpty())) {
			Enumeration en = this.htSpecRects.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vSpec = (Collection)this.htSpecRects.get(key);
				if ((vSpec != null) && (!vSpec.isEmpty()) && ((vSpec instanceof List))) {
					List l = (List)vSpec;
					int size = l.size();
					for (int i = size - 1; i >= 0; i--) {
						ImageRect rect = (ImageRect)l.get(i);
						// A rectangle is removed when its point list is empty.
						if (rect.getVPoint().isEmpty())
							l.remove(i);
					}
				}
			}
		}
	}

	/**
	 * An empty object gives a zero-length array, which deserialize() in turn treats as a request
	 * to clear.
	 */
	public byte[] serialize() throws IOException {
		String str = toSignString();
		if (str == null)
			return new byte[0];
		return str.getBytes("UTF-8");
	}

	/**
	 * Reads the Android layout: a three-byte header, then repeated sections each announced by a -2
	 * byte, a start marker, an item count, the items and a closing string.
	 */
	private void androidDeserialize(byte[] data) throws IOException
	{
		BasicDeserializer bd = new BasicDeserializer(data);
		// Skips the three header bytes already matched by deserialize().
		bd.skipBytes(3);
		byte b = bd.readByte();
		// A -1 right after the header means no sections; any byte other than -2 also stops the
		// loop below.
		if (b == -1) return;
		// Every item read here goes under image index 0, since this layout carries no per-image
		// keys.
		Integer key = new Integer(0);
		while (b == -2) {
			String start = bd.readString();
			if ("p{".equals(start)) {
				int size = bd.readInt();
				for (int i = 0; i < size; i++) {
					ImageLine pd = new ImageLine();
					pd.androidDeserialize(bd.readBytes());
					// Lines for which isLine() is false are dropped, and a table entry is created
					// only when the first accepted line arrives.
					if (pd.isLine()) {
						Collection vPoint = (Collection)this.htPoint.get(key);
						if (vPoint == null) {
							vPoint = new ArrayList();
							this.htPoint.put(key, vPoint);
						}
						vPoint.add(pd);
					}
				}
			} else if ("e{".equals(start)) {
				int size = bd.readInt();
				for (int i = 0; i < size; i++) {
					ImageLine pd = new ImageLine();
					pd.androidDeserialize(bd.readBytes());
					if (pd.isLine()) {
						Collection vError = (Collection)this.htError.get(key);
						if (vError == null) {
							vError = new ArrayList();
							this.htError.put(key, vError);
						}
						vError.add(pd);
					}
				}
			} else if ("W{".equals(start)) {
				int size = bd.readInt();
				for (int i = 0; i < size; i++) {
					ImageWord iw = new ImageWord();
					iw.androidDeserialize(bd.readBytes());
					Collection vWord = (Collection)this.htWord.get(key);
					if (vWord == null) {
						vWord = new ArrayList();
						this.htWord.put(key, vWord);
					}
					vWord.add(iw);
				}
			} else if ("g{".equals(start)) {
				// Gou and ca items are each wrapped in their own byte block, and the line bytes
				// are the first field inside that block.
				int size = bd.readInt();
				for (int i = 0; i < size; i++) {
					byte[] bs = bd.readBytes();
					BasicDeserializer de = new BasicDeserializer(bs);
					ImageLine pd = new ImageLine();
					pd.androidDeserialize(de.readBytes());
					if (pd.isLine()) {
						Collection vGou = (Collection)this.htGou.get(key);
						if (vGou == null) {
							vGou = new ArrayList();
							this.htGou.put(key, vGou);
						}
						vGou.add(pd);
					}
				}
			} else if ("c{".equals(start)) {
				int size = bd.readInt();
				for (int i = 0; i < size; i++) {
					byte[] bs = bd.readBytes();
					BasicDeserializer de = new BasicDeserializer(bs);
					ImageLine pd = new ImageLine();
					pd.androidDeserialize(de.readBytes());
					if (pd.isLine()) {
						Collection vCa = (Collection)this.htCa.get(key);
						if (vCa == null) {
							vCa = new ArrayList();
							this.htCa.put(key, vCa);
						}
						vCa.add(pd);
					}
					// Each ca block holds one more byte after the line data, read here so the
					// inner reader is fully consumed.
					de.readByte();
				}
			}
			// The closing marker of the section is read and not checked.
			bd.readString();

			b = bd.readByte();
		}
	}

	/**
	 * Strict decoding makes malformed UTF-8 throw, which is what separates text input from binary
	 * input; text goes entirely to initFromString().
	 */
	public void deserialize(byte[] data) throws IOException
	{
		// Null or empty input clears the tables and leaves vImage untouched.
		if ((data == null) || (data.length == 0)) {
			clear();
			return;
		}
		this.isNewFormat = true;
		String str = null;
		try {
			// Strict UTF-8 decoding is tried first; isNewFormat stays true and the text path is
			// taken whenever decoding succeeds, and the binary branches below run only if it
			// throws.
			str = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
		} catch (Exception e) {
			this.isNewFormat = false;
		}
		if (this.isNewFormat) {
			initFromString(str);

			return;
		}
		// The binary path calls clean() rather than clear(), so keys already present stay unless a
		// section below writes the same key again.
		clean();
		// Tables are created here if missing because every reader below stores into them without
		// null checks.
		if (this.htPoint == null) {
			this.htPoint = new Hashtable();
		}
		if (this.htError == null) {
			this.htError = new Hashtable();
		}
		if (this.htGou == null) {
			this.htGou = new Hashtable();
		}
		if (this.htCa == null) {
			this.htCa = new Hashtable();
		}
		if (this.htWord == null) {
			this.htWord = new Hashtable();
		}

		// Inputs shorter than three bytes, or with an unknown header, are read as plain binary
		// sections from the first byte.
		boolean mustSkip = false;
		if ((data != null) && (data.length >= 3)) {
			byte[] types = new byte[3];
			types[0] = data[0];
			types[1] = data[1];
			types[2] = data[2];
			if (IOUtils.byteEquals(types, TYPE_ANDROID)) {
				androidDeserialize(data);
				return;
			}
			// For TYPE_SWING the same section reader runs, after skipping the three header bytes.
			if (IOUtils.byteEquals(types, TYPE_SWING))
				mustSkip = true;
			else if (IOUtils.byteEquals(types, TYPE_WEB)) {
				throw new IOException("未实现Web");
			}
		}

		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		DataInputStream din = new DataInputStream(bin);
		try {
			String tmp = null;
			String start = null;
			if (mustSkip) {
				din.skipBytes(3);
			}
			try
			{
				// Running out of input before a section marker is a normal end; an EOF inside a
				// section is not caught and leaves deserialize() as an IOException.
				start = din.readUTF();
			} catch (EOFException e) {
				start = null;
			}

			// An empty marker string also ends reading.
			while ((start != null) && (!"".equals(start))) {
				if ("p{".equals(start)) {
					// Each section is: count of keys, then per key "K{", int key, count of items,
					// each item as "(" int length, bytes ")", then "}K"; after the keys comes the
					// closing marker. For example one key 0 with a 20-byte line reads as "p{", 1,
					// "K{", 0, 1, "(", 20, the 20 bytes, ")", "}K", "}p".
					int size = din.readInt();
					for (int i = 0; i < size; i++) {
						tmp = din.readUTF();
						// Any marker mismatch ends reading quietly, keeping whatever was already
						// stored.
						if (!"K{".equals(tmp))
							return;
						Integer key = new Integer(din.readInt());
						Collection vPoint = new ArrayList();

						int psize = din.readInt();
						for (int p = 0; p < psize; p++) {
							tmp = din.readUTF();
							if (!"(".equals(tmp))
								return;
							int len = din.readInt();
							// An item whose length is zero or negative yields no line, but its
							// brackets are still read.
							if (len > 0) {
								byte[] linedata = new byte[len];
								din.read(linedata);
								ImageLine line = new ImageLine();
								line.deserialize(linedata);
								if (line != null)
									vPoint.add(line);
							}
							tmp = din.readUTF();
							if (!")".equals(tmp))
								return;
						}
						tmp = din.readUTF();
						if (!"}K".equals(tmp))
							return;
						// Storing replaces any list already kept under the same key instead of
						// appending to it.
						this.htPoint.put(key, vPoint);
					}

					tmp = din.readUTF();
					if (!"}p".equals(tmp))
						return;
				}
				else if ("e{".equals(start)) {
					int size = din.readInt();
					for (int i = 0; i < size; i++) {
						tmp = din.readUTF();
						if (!"K{".equals(tmp))
							return;
						Integer key = new Integer(din.readInt());
						Collection vPoint = new ArrayList();

						int psize = din.readInt();
						for (int p = 0; p < psize; p++) {
							tmp = din.readUTF();
							if (!"(".equals(tmp))
								return;
							int len = din.readInt();
							if (len > 0) {
								byte[] linedata = new byte[len];
								din.read(linedata);
								ImageLine line = new ImageLine();
								line.deserialize(linedata);
								if (line != null)
									vPoint.add(line);
							}
							tmp = din.readUTF();
							if (!")".equals(tmp))
								return;
						}
						tmp = din.readUTF();
						if (!"}K".equals(tmp))
							return;
						this.htError.put(key, vPoint);
					}

					tmp = din.readUTF();
					if (!"}e".equals(tmp))
						return;
				}
				else if ("W{".equals(start)) {
					int size = din.readInt();
					for (int i = 0; i < size; i++) {
						tmp = din.readUTF();
						if (!"K{".equals(tmp))
							return;
						Integer key = new Integer(din.readInt());
						Collection vWord = new ArrayList();

						int wsize = din.readInt();
						for (int w = 0; w < wsize; w++) {
							tmp = din.readUTF();
							if (!"(".equals(tmp))
								return;
							int len = din.readInt();
							if (len > 0) {
								byte[] worddata = new byte[len];
								din.read(worddata);
								ImageWord word = new ImageWord();
								word.deserialize(worddata);
								if (word != null)
									vWord.add(word);
							}
							tmp = din.readUTF();
							if (!")".equals(tmp))
								return;
						}
						tmp = din.readUTF();
						if (!"}K".equals(tmp))
							return;
						this.htWord.put(key, vWord);
					}

					tmp = din.readUTF();
					if (!"}W".equals(tmp))
						return;
				}
				else if ("g{".equals(start)) {
					int size = din.readInt();
					for (int i = 0; i < size; i++) {
						tmp = din.readUTF();
						if (!"K{".equals(tmp))
							return;
						Integer key = new Integer(din.readInt());
						Collection vPoint = new ArrayList();

						int psize = din.readInt();
						for (int p = 0; p < psize; p++) {
							tmp = din.readUTF();
							if (!"(".equals(tmp))
								return;
							int len = din.readInt();
							if (len > 0) {
								byte[] linedata = new byte[len];
								din.read(linedata);
								ImageLine line = new ImageLine();
								line.deserialize(linedata);
								if (line != null)
									vPoint.add(line);
							}
							tmp = din.readUTF();
							if (!")".equals(tmp))
								return;
						}
						tmp = din.readUTF();
						if (!"}K".equals(tmp))
							return;
						this.htGou.put(key, vPoint);
					}

					tmp = din.readUTF();
					if (!"}g".equals(tmp))
						return;
				}
				else {
					// Only a start marker that matches none of the five sections raises an
					// exception; bad markers inside a section just return.
					if (!"c{".equals(start)) {
						throw new IOException("起始标志不存在:" + start);
					}
					int size = din.readInt();
					for (int i = 0; i < size; i++) {
						tmp = din.readUTF();
						if (!"K{".equals(tmp))
							return;
						Integer key = new Integer(din.readInt());
						Collection vPoint = new ArrayList();

						int psize = din.readInt();
						for (int p = 0; p < psize; p++) {
							tmp = din.readUTF();
							if (!"(".equals(tmp))
								return;
							int len = din.readInt();
							if (len > 0) {
								byte[] linedata = new byte[len];
								din.read(linedata);
								ImageLine line = new ImageLine();
								line.deserialize(linedata);
								if (line != null)
									vPoint.add(line);
							}
							tmp = din.readUTF();
							if (!")".equals(tmp))
								return;
						}
						tmp = din.readUTF();
						if (!"}K".equals(tmp))
							return;
						this.htCa.put(key, vPoint);
					}

					tmp = din.readUTF();
					if (!"}c".equals(tmp)) {
						return;
					}
				}

				try
				{
					// The next section marker is read the same way as the first, so EOF here ends
					// the loop normally.
					start = din.readUTF();
				} catch (EOFException e) {
					start = null;
				}
			}
		} finally {
			// Closing the data stream also closes the byte array stream under it; a failure to
			// close is ignored.
			if (din != null)
				try {
					din.close(); } catch (IOException e) {
				}
		}
	}

	/**
	 * Reads the binary layout with all five sections required in the fixed order p, e, W, g, c; a
	 * missing or different marker stops reading quietly with the earlier sections already stored.
	 */
	public void deserialize2(byte[] data) throws IOException {
		// Clearing first means a failed or partial read never mixes with earlier content; with
		// null or empty data the tables stay cleared.
		clear();
		if ((data == null) || (data.length == 0)) return;

		if (this.htPoint == null) {
			this.htPoint = new Hashtable();
		}
		if (this.htError == null) {
			this.htError = new Hashtable();
		}
		if (this.htGou == null) {
			this.htGou = new Hashtable();
		}
		if (this.htCa == null) {
			this.htCa = new Hashtable();
		}
		if (this.htWord == null) {
			this.htWord = new Hashtable();
		}

		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		DataInputStream din = new DataInputStream(bin);
		try {
			// No header bytes are handled here; the first string must be the point marker itself.
			String tmp = din.readUTF();
			if (!"p{".equals(tmp)) {
				return;
			}
			int size = din.readInt();
			for (int i = 0; i < size; i++) {
				tmp = din.readUTF();
				if (!"K{".equals(tmp)) return;
				Integer key = new Integer(din.readInt());
				Collection vPoint = new ArrayList();

				int psize = din.readInt();
				for (int p = 0; p < psize; p++) {
					tmp = din.readUTF();
					if (!"(".equals(tmp)) return;
					int len = din.readInt();
					if (len > 0) {
						byte[] linedata = new byte[len];
						din.read(linedata);
						ImageLine line = new ImageLine();
						line.deserialize(linedata);
						if (line != null)
							vPoint.add(line);
					}
					tmp = din.readUTF();
					if (!")".equals(tmp)) return;
				}

				tmp = din.readUTF();
				if (!"}K".equals(tmp)) return;
				this.htPoint.put(key, vPoint);
			}

			tmp = din.readUTF();
			if (!"}p".equals(tmp)) return;

			tmp = din.readUTF();
			if (!"e{".equals(tmp)) {
				return;
			}
			size = din.readInt();
			for (int i = 0; i < size; i++) {
				tmp = din.readUTF();
				if (!"K{".equals(tmp)) return;
				Integer key = new Integer(din.readInt());
				Collection vPoint = new ArrayList();

				int psize = din.readInt();
				for (int p = 0; p < psize; p++) {
					tmp = din.readUTF();
					if (!"(".equals(tmp)) return;
					int len = din.readInt();
					if (len > 0) {
						byte[] linedata = new byte[len];
						din.read(linedata);
						ImageLine line = new ImageLine();
						line.deserialize(linedata);
						if (line != null)
							vPoint.add(line);
					}
					tmp = din.readUTF();
					if (!")".equals(tmp)) return;
				}

				tmp = din.readUTF();
				if (!"}K".equals(tmp)) return;
				this.htError.put(key, vPoint);
			}

			tmp = din.readUTF();
			if (!"}e".equals(tmp)) return;

			tmp = din.readUTF();
			if (!"W{".equals(tmp)) {
				return;
			}
			size = din.readInt();
			for (int i = 0; i < size; i++) {
				tmp = din.readUTF();
				if (!"K{".equals(tmp)) return;
				Integer key = new Integer(din.readInt());
				Collection vWord = new ArrayList();

				int wsize = din.readInt();
				for (int w = 0; w < wsize; w++) {
					tmp = din.readUTF();
					if (!"(".equals(tmp)) return;
					int len = din.readInt();
					if (len > 0) {
						byte[] worddata = new byte[len];
						din.read(worddata);
						ImageWord word = new ImageWord();
						word.deserialize(worddata);
						if (word != null)
							vWord.add(word);
					}
					tmp = din.readUTF();
					if (!")".equals(tmp)) return;
				}

				tmp = din.readUTF();
				if (!"}K".equals(tmp)) return;
				this.htWord.put(key, vWord);
			}

			tmp = din.readUTF();
			if (!"}W".equals(tmp)) return;

			tmp = din.readUTF();
			if (!"g{".equals(tmp)) {
				return;
			}
			size = din.readInt();
			for (int i = 0; i < size; i++) {
				tmp = din.readUTF();
				if (!"K{".equals(tmp)) return;
				Integer key = new Integer(din.readInt());
				Collection vPoint = new ArrayList();

				int psize = din.readInt();
				for (int p = 0; p < psize; p++) {
					tmp = din.readUTF();
					if (!"(".equals(tmp)) return;
					int len = din.readInt();
					if (len > 0) {
						byte[] linedata = new byte[len];
						din.read(linedata);
						ImageLine line = new ImageLine();
						line.deserialize(linedata);
						if (line != null)
							vPoint.add(line);
					}
					tmp = din.readUTF();
					if (!")".equals(tmp)) return;
				}

				tmp = din.readUTF();
				if (!"}K".equals(tmp)) return;
				this.htGou.put(key, vPoint);
			}

			tmp = din.readUTF();
			if (!"}g".equals(tmp)) return;

			tmp = din.readUTF();
			if (!"c{".equals(tmp)) {
				return;
			}
			size = din.readInt();
			for (int i = 0; i < size; i++) {
				tmp = din.readUTF();
				if (!"K{".equals(tmp)) return;
				Integer key = new Integer(din.readInt());
				Collection vPoint = new ArrayList();

				int psize = din.readInt();
				for (int p = 0; p < psize; p++) {
					tmp = din.readUTF();
					if (!"(".equals(tmp)) return;
					int len = din.readInt();
					if (len > 0) {
						byte[] linedata = new byte[len];
						din.read(linedata);
						ImageLine line = new ImageLine();
						line.deserialize(linedata);
						if (line != null)
							vPoint.add(line);
					}
					tmp = din.readUTF();
					if (!")".equals(tmp)) return;
				}

				tmp = din.readUTF();
				if (!"}K".equals(tmp)) return;
				this.htCa.put(key, vPoint);
			}

			tmp = din.readUTF();
			if (!"}c".equals(tmp)) return;
		}
		catch (IOException e) {
			// The exception is passed on unchanged; the catch exists only alongside the finally
			// block that closes the stream.
			throw e;
		} finally {
			if (din != null)
				try {
					din.close(); } catch (IOException e) {
				}
		}
	}

	/**
	 * Merges another object's line and word tables into this one key by key; its vImage and
	 * htSpecRects are not merged.
	 */
	public void addFromOther(ImageSignData isd) {
		if (isd == null) return;
		Hashtable ht = isd.getHtError();
		if ((ht != null) && (!ht.isEmpty())) {
			Enumeration en = ht.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vError = null;
				// For a key present on both sides the other object's items are appended to this
				// object's existing collection.
				if (this.htError.containsKey(key)) {
					vError = (Collection)this.htError.get(key);
					Iterator iter = ((Collection)ht.get(key)).iterator();
					while (iter.hasNext())
						vError.add(iter.next());
				} else {
					// For a key only the other side has, its collection object itself is stored
					// here, so later changes through either object affect both.
					this.htError.put(key, ht.get(key));
				}
			}
		}
		ht = isd.getHtGou();
		if ((ht != null) && (!ht.isEmpty())) {
			Enumeration en = ht.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vError = null;
				if (this.htGou.containsKey(key)) {
					vError = (Collection)this.htGou.get(key);
					Iterator iter = ((Collection)ht.get(key)).iterator();
					while (iter.hasNext())
						vError.add(iter.next());
				} else {
					this.htGou.put(key, ht.get(key));
				}
			}
		}
		ht = isd.getHtCa();
		if ((ht != null) && (!ht.isEmpty())) {
			Enumeration en = ht.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vError = null;
				if (this.htCa.containsKey(key)) {
					vError = (Collection)this.htCa.get(key);
					Iterator iter = ((Collection)ht.get(key)).iterator();
					while (iter.hasNext())
						vError.add(iter.next());
				} else {
					this.htCa.put(key, ht.get(key));
				}
			}
		}
		ht = isd.getHtPoint();
		if ((ht != null) && (!ht.isEmpty())) {
			Enumeration en = ht.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vError = null;
				if (this.htPoint.containsKey(key)) {
					vError = (Collection)this.htPoint.get(key);
					Iterator iter = ((Collection)ht.get(key)).iterator();
					while (iter.hasNext())
						vError.add(iter.next());
				} else {
					this.htPoint.put(key, ht.get(key));
				}
			}
		}
		ht = isd.getHtWord();
		if ((ht != null) && (!ht.isEmpty())) {
			Enumeration en = ht.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Collection vError = null;
				if (this.htWord.containsKey(key)) {
					vError = (Collection)this.htWord.get(key);
					Iterator iter = ((Collection)ht.get(key)).iterator();
					while (iter.hasNext())
						vError.add(iter.next());
				} else
					this.htWord.put(key, ht.get(key));
			}
		}
	}

	/**
	 * Builds an ImageSign with one image rectangle per vImage entry and adds, per rectangle, the
	 * shapes of its point, gou, ca and error lines and then its words, returning that sign's text.
	 */
	public String toSignString()
	{
		// Returns null only when all five line and word tables are null or empty; htSpecRects and
		// vImage play no part in this test.
		if (((this.htError == null) || (this.htError.isEmpty())) && ((this.htPoint == null) || (this.htPoint.isEmpty())) && ((this.htWord == null) || (this.htWord.isEmpty())) && ((this.htGou == null) || (this.htGou.isEmpty())) && ((this.htCa == null) || (this.htCa.isEmpty()))) {
			return null;
		}
		ImageSign is = new ImageSign();
		is.setVersion(toVersion());
		ImageInfo info = new ImageInfo();
		// When no rectangles were recorded, a single {0,0,0,0} rectangle is written, so only marks
		// under key 0 are emitted.
		if ((this.vImage != null) && (!this.vImage.isEmpty())) {
			for (int[] ii : this.vImage)
				info.addImage(ii[0], ii[1], ii[2], ii[3]);
		}
		else {
			info.addImage(0, 0, 0, 0);
		}
		is.setInfo(info);
		List<int[]> imageRects = info.getImage();
		int size = imageRects.size();

		// Since the loop runs over rectangle indexes, marks stored under keys at or above the
		// rectangle count are never written.
		for (int i = 0; i < size; i++) {
			// Index 1 of each rectangle is the offset given to merge; initFromString() passes the
			// same index-1 value as the first split argument, keeping the two directions paired.
			int height = imageRects.get(i)[1];

			// Tables are visited in the order htPoint, htGou, htCa, htError, which fixes the order
			// of shapes within one image in the output.
			for (int k = 0; k < 4; k++) {
				Collection v = null;
				// From here on the five tables are read without null checks, so each must be
				// non-null once any of them has content.
				if ((k == 0) && (this.htPoint.containsKey(Integer.valueOf(i))))
					v = (Collection)this.htPoint.get(Integer.valueOf(i));
				else if ((k == 1) && (this.htGou.containsKey(Integer.valueOf(i))))
					v = (Collection)this.htGou.get(Integer.valueOf(i));
				else if ((k == 2) && (this.htCa.containsKey(Integer.valueOf(i))))
					v = (Collection)this.htCa.get(Integer.valueOf(i));
				else if ((k == 3) && (this.htError.containsKey(Integer.valueOf(i)))) {
					v = (Collection)this.htError.get(Integer.valueOf(i));
				}
				if (v != null) {
					Iterator iter = v.iterator();
					while (iter.hasNext()) {
						ImageLine il = (ImageLine)iter.next();
						// Lines whose type maps to no shape come back null and are skipped.
						Shape s = toShape(il);
						if (s != null) {
							s.merge(0, height);
							is.addShape(s);
						}
					}
				}
			}

			// Words are added after all line shapes of the same image.
			if (this.htWord.containsKey(Integer.valueOf(i))) {
				Collection v = (Collection)this.htWord.get(Integer.valueOf(i));
				Iterator iter = v.iterator();
				while (iter.hasNext()) {
					ImageWord iw = (ImageWord)iter.next();
					Shape s = toShape(iw);
					if (s != null) {
						s.merge(0, height);
						is.addShape(s);
					}
				}
			}
		}

		return is.toSignString();
	}

	/**
	 * The line type picks the shape class: 0 gives a Tuya carrying all of the line's points, 1 a
	 * Gou, 2 a Cha, 3 a Cbz; any other type returns null.
	 */
	private static Shape toShape(ImageLine il) {
		int type = il.getType();
		Object o = null;
		switch (type) {
		case 0:
			Tuya tuya = new Tuya();
			List vPoint = il.getVPoint();
			if ((vPoint != null) && (!vPoint.isEmpty())) {
				Iterator iter = vPoint.iterator();
				while (iter.hasNext()) {
					Point p = (Point)iter.next();
					tuya.addPoint(p.x, p.y);
				}
			}
			o = tuya;
			break;
		case 1:
			Gou gou = new Gou();
			o = gou;
			break;
		case 2:
			Cha cha = new Cha();
			o = cha;
			break;
		case 3:
			Cbz cbz = new Cbz();
			o = cbz;
		}

		// Every shape gets the line's anchor point; a style is created only when a paint or a
		// stroke is set, otherwise the style stays null.
		if (o != null) {
			((Shape)o).setPoint(toEPoint(il.getPoint()));
			LineStyle style = null;
			if (il.getPaint() != null) {
				style = new LineStyle();
				style.setColor(toColor(il.getPaint()));
			}
			if (il.getStroke() != null) {
				if (style == null) {
					style = new LineStyle();
				}
				// The stroke must be a BasicStroke; its width is cut to an int, so 2.7 becomes 2.
				style.setWidth(new Float(((BasicStroke)il.getStroke()).getLineWidth()).intValue());
			}
			((Shape)o).setStyle(style);
		}
		return (Shape)o;
	}

	/**
	 * Words always produce a Word shape; the style carries only the colour, and the font is set
	 * only when one exists.
	 */
	private static Shape toShape(ImageWord word) {
		Word w = new Word();
		w.setPoint(new eb.image.sign.Point(word.getX(), word.getY()));
		w.setText(word.getWords());
		if (word.getPaint() != null) {
			LineStyle style = new LineStyle();
			style.setColor(toColor(word.getPaint()));
			w.setStyle(style);
		}
		if (word.getFont() != null) {
			w.setFont(toFont(word.getFont()));
		}
		return w;
	}

	private static Version toVersion() {
		return VER;
	}

	/**
	 * Replaces all content with the marks of a sign text; with more than one image rectangle each
	 * rectangle's part of the sign is stored under its own index.
	 */
	public void initFromString(String str)
	{
		// clear(), clearImageInfo() and init() together leave fresh, empty tables and an empty
		// vImage before anything is added.
		clear();
		clearImageInfo();
		init();
		ImageSign is = new ImageSign();
		is.initFromString(str);
		ImageInfo info = is.getInfo();
		if (info != null) {
			List<int[]> v = info.getImage();
			int imageNum = v == null ? 0 : v.size();
			// With zero or one rectangle nothing is added to vImage, so it stays empty and a later
			// toSignString() writes the default {0,0,0,0} rectangle.
			if (imageNum > 1) {
				for (int i = 0; i < imageNum; i++) {
					int[] ii = v.get(i);
					addImage(ii[0], ii[1], ii[2], ii[3]);

					// An endY of 0 is replaced by 2147483647; for rectangles {0,0,800,600} and
					// {0,600,800,0} the calls are split(0, 600) for key 0 and split(600,
					// 2147483647) for key 1.
					ImageSign is0 = is.split(ii[1], ii[3] == 0 ? 2147483647 : ii[3]);
					initImageSign(is0, i);
				}
				return;
			}
		}
		initImageSign(is, 0);
	}

	/**
	 * Turns each shape into an ImageLine or ImageWord and appends it under the given key to the
	 * table chosen by its class, creating that key's list on first use.
	 */
	private void initImageSign(ImageSign is, int key)
	{
		Shapes ss = is.getShapes();
		if (ss != null) {
			List<Shape> vShape = ss.getvShape();
			if ((vShape != null) && (!vShape.isEmpty()))
				for (Shape s : vShape) {
					LineStyle style = s.getStyle();
					ImageLine il = new ImageLine();
					if (style != null) {
						if (style.getColor() != null) {
							il.setPaint(toAwtColor(style.getColor()));
						}
						// A width of zero or less leaves the stroke unset, so toShape() later
						// writes no width for that line.
						if (style.getWidth() > 0) {
							il.setStroke(new BasicStroke(style.getWidth()));
						}
					}
					il.setPoint(toPoint(s.getPoint()));
					// The type comes from the shape, which is what toShape() switches on when
					// writing back.
					il.setType(s.getTy());
					// Only Tuya shapes carry a point list, copied into new AWT points.
					if (((Object)s instanceof Tuya)) {
						Collection vPoint = null;
						if (this.htPoint.containsKey(Integer.valueOf(key))) {
							vPoint = (Collection)this.htPoint.get(Integer.valueOf(key));
						} else {
							vPoint = new ArrayList();
							this.htPoint.put(Integer.valueOf(key), vPoint);
						}
						Tuya tuya = (Tuya)(Object)s;
						List<eb.image.sign.Point> v = tuya.getPoints();
						if ((v != null) && (!v.isEmpty())) {
							ArrayList<Point> vLinePoint = new ArrayList<Point>();
							for (eb.image.sign.Point p : v) {
								vLinePoint.add(new Point(p.x, p.y));
							}
							il.setVPoint(vLinePoint);
						}
						vPoint.add(il);
					}
					else if (((Object)s instanceof Gou)) {
						Collection vGou = null;
						if (this.htGou.containsKey(Integer.valueOf(key))) {
							vGou = (Collection)this.htGou.get(Integer.valueOf(key));
						} else {
							vGou = new ArrayList();
							this.htGou.put(Integer.valueOf(key), vGou);
						}
						vGou.add(il);
					}
					else if (((Object)s instanceof Cha)) {
						Collection vCha = null;
						if (this.htCa.containsKey(Integer.valueOf(key))) {
							vCha = (Collection)this.htCa.get(Integer.valueOf(key));
						} else {
							vCha = new ArrayList();
							this.htCa.put(Integer.valueOf(key), vCha);
						}
						vCha.add(il);
					}
					else if (((Object)s instanceof Cbz)) {
						Collection vCbz = null;
						if (this.htError.containsKey(Integer.valueOf(key))) {
							vCbz = (Collection)this.htError.get(Integer.valueOf(key));
						} else {
							vCbz = new ArrayList();
							this.htError.put(Integer.valueOf(key), vCbz);
						}
						vCbz.add(il);
					}
					else if ((s instanceof Word)) {
						Collection vWord = null;
						if (this.htWord.containsKey(Integer.valueOf(key))) {
							vWord = (Collection)this.htWord.get(Integer.valueOf(key));
						} else {
							vWord = new ArrayList();
							this.htWord.put(Integer.valueOf(key), vWord);
						}
						// The ImageLine built above is used only to carry the converted colour
						// over to the word.
						Word w = (Word)s;
						ImageWord word = new ImageWord();
						word.setWords(w.getText());
						word.setPaint(il.getPaint());
						word.setX(w.getPoint().getX());
						word.setY(w.getPoint().getY());
						// The font is passed on only when present, so a Word with no font
						// keeps the ImageWord default.
						if (w.getFont() != null) {
							word.setFont(toAwtFont(w.getFont()));
						}
						vWord.add(word);
					}
				}
		}
	}

	/**
	 * AWT point coordinates are ints widened to double, so the conversion back to int loses
	 * nothing.
	 */
	private static eb.image.sign.Point toEPoint(Point p)
	{
		eb.image.sign.Point ep = new eb.image.sign.Point();
		ep.setX(new Double(p.getX()).intValue());
		ep.setY(new Double(p.getY()).intValue());
		return ep;
	}

	private static Point toPoint(eb.image.sign.Point ePoint) {
		return new Point(ePoint.getX(), ePoint.getY());
	}

	private static String toColor(Color color) {
		return ImageSign.toColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Expects exactly six hex digits as RRGGBB; "1A2B3C" gives 1*16+10=26, 2*16+11=43, 3*16+12=60,
	 * and a string of any other length gives red.
	 */
	private static Color toAwtColor(String color) {
		String str = color;
		if (str.length() == 6) {
			int r = hexToInt(str.charAt(0)) * 16 + hexToInt(str.charAt(1));
			int g = hexToInt(str.charAt(2)) * 16 + hexToInt(str.charAt(3));
			int b = hexToInt(str.charAt(4)) * 16 + hexToInt(str.charAt(5));
			return new Color(r, g, b);
		}
		return Color.RED;
	}

	/**
	 * Accepts upper and lower case; any character outside 0-9, A-F and a-f counts as 0, so "zz"
	 * reads as 0.
	 */
	private static int hexToInt(char ch) {
		int hex = 0;
		if ((ch >= '0') && (ch <= '9'))
			hex = ch - '0';
		else if ((ch >= 'A') && (ch <= 'F'))
			hex = 10 + (ch - 'A');
		else if ((ch >= 'a') && (ch <= 'f'))
			hex = 10 + (ch - 'a');
		return hex;
	}

	/**
	 * Copies name, style flags and point size; toAwtFont() rebuilds an AWT font from the same
	 * three values.
	 */
	public static Font toFont(java.awt.Font f) {
		Font font = new Font();
		font.setFontName(f.getName());
		font.setFontStyle(f.getStyle());
		font.setFontSize(f.getSize());
		return font;
	}

	public static java.awt.Font toAwtFont(Font f) {
		return new java.awt.Font(f.getFontName(), f.getFontStyle(), f.getFontSize());
	}

	/**
	 * Reports the number of keys in each table and of image rectangles, not their contents, and
	 * treats null as 0.
	 */
	@Override
	public String toString()
	{
		return "ImageSignData{vImage=" + (this.vImage != null ? this.vImage.size() : 0) + ", htPoint=" + (this.htPoint != null ? this.htPoint.size() : 0) + ", htError=" + (this.htError != null ? this.htError.size() : 0) + ", htGou=" + (this.htGou != null ? this.htGou.size() : 0) + ", htCa=" + (this.htCa != null ? this.htCa.size() : 0) + ", htWord=" + (this.htWord != null ? this.htWord.size() : 0) + ", htSpecRects=" + (this.htSpecRects != null ? this.htSpecRects.size() : 0) + '}';
	}
}
