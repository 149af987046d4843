/*
 * Carries one web annotation marker as a bean of string fields plus a list of line segments, with
 * one getter and one setter per field and no other logic.
 */
package eb.image.sign.web;

import eb.io.Serializable;

import java.util.List;

/**
 * 网页签批的一个标记(转成 JSON 给页面): 分组、线宽、颜色、位置、类型标志、字体、文字, 线条为相邻两点组成的 {x1,y1,x2,y2} 线段
 */
public class PjMarker implements Serializable {
	private static final long serialVersionUID = 1L;

	private String group;
	/**
	 * Stored as text like every other attribute here; this class does no parsing or range
	 * checking.
	 */
	private String width;
	private String color;
	/**
	 * Position is text as well, so numeric use needs a conversion elsewhere.
	 */
	private String x;
	private String y;
	private String flag;
	private String family;
	private String font;
	private String size;
	private String text;
	/**
	 * Each array is one segment; nothing here checks that it has four entries.
	 */
	private List<String[]> lines;

	public PjMarker() {
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<String[]> getLines() {
		return lines;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getLines.
	 */
	public void setLines(List<String[]> lines) {
		this.lines = lines;
	}
}
