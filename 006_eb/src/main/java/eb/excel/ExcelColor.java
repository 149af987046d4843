/*
 * Holds an RGB colour for Excel export as three short components, with constants for common
 * colours. It converts to and from a string through the shared basic serializer so it can be
 * nested inside ExcelGrid and ExcelHeader strings. gwtSerialize writes r, g and b in that order,
 * and gwtDeserizlize reads them back in the same order.
 */
package eb.excel;

import eb.gwt.BasicDeserialize;
import eb.gwt.BasicSerialize;
import eb.io.Serializable;

/**
 * 在导出Excel表格中标识Excel的颜色。本类为简化版的Color，包含一些常规的基本颜色。如果本类没提供的颜色，则
 * 可以使用#ff12ef形式指定
 *
 */
public class ExcelColor implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 白色 */
	public static final ExcelColor WHITE = new ExcelColor((short)255, (short)255, (short)255);
	/** 淡灰色 */
    public static final ExcelColor LIGHT_GRAY = new ExcelColor((short)192, (short)192, (short)192);
    /** 灰色 */
    public static final ExcelColor GRAY = new ExcelColor((short)128, (short)128, (short)128);
    /** 深灰色 */
    public static final ExcelColor DARK_GRAY = new ExcelColor((short)64, (short)64, (short)64);
    /** 黑色 */
    public static final ExcelColor BLACK = new ExcelColor((short)0, (short)0, (short)0);
    /** 红色 */
    public static final ExcelColor RED = new ExcelColor((short)255, (short)0, (short)0);
    /** 粉红色*/
    public static final ExcelColor PINK = new ExcelColor((short)255, (short)175, (short)175);
    /** 橙色 */
    public static final ExcelColor ORANGE = new ExcelColor((short)255, (short)200, (short)0);
    /** 黄色 */
    public static final ExcelColor YELLOW = new ExcelColor((short)255, (short)255, (short)0);
    /** 绿色 */
    public static final ExcelColor GREEN = new ExcelColor((short)0, (short)255, (short)0);
    /** 洋红色 */
    public static final ExcelColor MAGENTA = new ExcelColor((short)255, (short)0, (short)255);
    /** 蓝绿色 */
    public static final ExcelColor CYAN = new ExcelColor((short)0, (short)255, (short)255);
    /** 蓝色 */
    public static final ExcelColor BLUE =  new ExcelColor((short)0, (short)0, (short)255);
	
	/**
	 * Components are stored as short; the constants use 0 to 255, the same range ExcelGrid's hex
	 * parser produces for valid digits.
	 */
	private short r;
	private short g;
	private short b;
	
	/**
	 * Leaves all components at 0 (black); the deserializing code in ExcelGrid and ExcelHeader
	 * creates colours this way and then fills them.
	 */
	public ExcelColor() {
		
	}
	
	public ExcelColor(short r, short g, short b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
	
	public short getR() {
		return r;
	}
	
	public void setR(short r) {
		this.r = r;
	}

	public short getG() {
		return g;
	}

	public void setG(short g) {
		this.g = g;
	}

	public short getB() {
		return b;
	}

	public void setB(short b) {
		this.b = b;
	}
	
	@Override
	public String toString() {
		return "R=" + r + ", G=" + g + ", B=" + b;
	}

	public String gwtSerialize() {
		BasicSerialize bs = new BasicSerialize();
		
		bs.writeShort(r);
		bs.writeShort(g);
		bs.writeShort(b);
		
		return bs.toString();
	}

	/**
	 * A null or blank string returns early and keeps the current components, so a freshly created
	 * instance stays black.
	 */
	public void gwtDeserizlize(String str) {
		if (str == null || "".equals(str.trim())) {
			return;
		}
		
		BasicDeserialize bd = new BasicDeserialize(str);
		
		r = bd.readShort();
		g = bd.readShort();
		b = bd.readShort();
	}
}
