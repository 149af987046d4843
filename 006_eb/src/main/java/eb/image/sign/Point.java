/*
 * Holds an integer coordinate pair and converts it to and from its text form; toSignString and
 * initFromString are inverses, so (3,-4) survives a round trip.
 */
package eb.image.sign;

import eb.io.Serializable;

/**
 * 签批中的一个点, 签批串中写作 "(x,y)"
 */
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;

	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * 签批串中的写法: (x,y)
	 */
	public String toSignString() {
		return "(" + x + "," + y + ")";
	}

	/**
	 * 从 "(x,y)" 读出坐标
	 */
	public void initFromString(String str) {
		// Each parenthesis is optional and removed on its own, and spaces around both numbers are
		// trimmed, so " ( 12 , 5 " gives x=12, y=5.
		String s = str.trim();
		if (s.startsWith("("))
			s = s.substring(1);
		if (s.endsWith(")"))
			s = s.substring(0, s.length() - 1);
		int idx = s.indexOf(',');
		// A non-numeric part throws NumberFormatException from parseInt; if only y fails, x has
		// already been overwritten.
		if (idx < 0)
			throw new IllegalArgumentException("非法的点: " + str);
		x = Integer.parseInt(s.substring(0, idx).trim());
		y = Integer.parseInt(s.substring(idx + 1).trim());
	}
}
