// Stand-in for com.borland.dx.dataset.Variant (Borland DataExpress): the data type codes.
package com.borland.dx.dataset;

public class Variant {
	public static final int BYTE = 2;
	public static final int SHORT = 3;
	public static final int INT = 4;
	public static final int LONG = 5;
	public static final int FLOAT = 6;
	public static final int DOUBLE = 7;
	public static final int BIGDECIMAL = 10;
	public static final int BOOLEAN = 11;
	public static final int DATE = 13;
	public static final int TIME = 14;
	public static final int TIMESTAMP = 15;
	public static final int STRING = 16;
	public static final int OBJECT = 17;
	public static final int BYTE_ARRAY = 18;
}
