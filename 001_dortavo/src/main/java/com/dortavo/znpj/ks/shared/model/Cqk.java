/*
 * Crop rectangle on a numbered page, kept as a page number and two corner points, with a plain
 * text form for storage. serialize writes the five numbers comma-separated and deSerialize parses
 * them back in the same order, so the two must change together; toString reuses serialize.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

/**
 * 裁切框：页号 pageno 与矩形的左上 (x1,y1)、右下 (x2,y2) 坐标。
 * serialize 写成 "pageno,x1,y1,x2,y2"（多个裁切框由调用方以 ";" 连接），deSerialize 读回。
 */
public class Cqk implements Serializable {
	private static final long serialVersionUID = 1L;
	// 页数
	private short pageno;
	// x1坐标
	private int x1;
	// y1坐标
	private int y1;
	// x2坐标
	private int x2;
	// y2坐标
	private int y2;

	public Cqk() {
	}

	/**
	 * The int page number is cast to short, so values outside -32768..32767 wrap, e.g. 32768 is
	 * stored as -32768.
	 */
	public Cqk(int pageno, int x1, int y1, int x2, int y2) {
		this.pageno = (short) pageno;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public short getPageno() {
		return pageno;
	}

	public void setPageno(short pageno) {
		this.pageno = pageno;
	}

	public int getX1() {
		return x1;
	}

	public void setX1(int x1) {
		this.x1 = x1;
	}

	public int getY1() {
		return y1;
	}

	public void setY1(int y1) {
		this.y1 = y1;
	}

	public int getX2() {
		return x2;
	}

	public void setX2(int x2) {
		this.x2 = x2;
	}

	public int getY2() {
		return y2;
	}

	public void setY2(int y2) {
		this.y2 = y2;
	}

	/**
	 * Example: page 2 with corners (10,20) and (110,220) gives "2,10,20,110,220".
	 */
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		sb.append(pageno).append(",");
		sb.append(x1).append(",");
		sb.append(y1).append(",");
		sb.append(x2).append(",");
		sb.append(y2);
		return sb.toString();
	}

	/**
	 * 读 serialize 写出的五个数；null 不改变本对象，个数不足五个时抛出 IllegalArgumentException。
	 */
	public void deSerialize(String str) {
		if (str == null)
			return;
		// Pieces past the fifth are ignored and each piece is trimmed; a non-numeric piece throws
		// NumberFormatException, and fields parsed before it stay updated.
		String[] ss = str.split(",");
		if (ss.length < 5)
			throw new IllegalArgumentException("裁切框格式有误：" + str);
		this.pageno = Short.parseShort(ss[0].trim());
		this.x1 = Integer.parseInt(ss[1].trim());
		this.y1 = Integer.parseInt(ss[2].trim());
		this.x2 = Integer.parseInt(ss[3].trim());
		this.y2 = Integer.parseInt(ss[4].trim());
	}

	@Override
	public String toString() {
		return "Cqk{" + serialize() + "}";
	}
}
