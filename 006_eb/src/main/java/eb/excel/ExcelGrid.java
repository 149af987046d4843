/*
 * Collects one sheet of export data: sheet name, title, page header and footer, an ExcelHeader
 * describing the columns, a list of row objects, and per-cell background and font colours keyed by
 * the string "row.col". Colours can be given as ExcelColor values or as "#rrggbb" text or a colour
 * name, which genColor parses with toHex and getHexLen. The background map also carries the
 * reserved keys "odd" and "even" for alternating row colours. gwtSerialize flattens the whole grid
 * into one string, nesting the header and colour strings, and gwtDeserizlize must read the fields
 * in that same order.
 */
package eb.excel;

import eb.gwt.BasicDeserialize;
import eb.gwt.BasicSerialize;
import eb.io.Serializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 定义一个导出到Excel中的数据对象
 *
 * @param <D> 数据对象行
 */
public class ExcelGrid<D> implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String sheetName;
	private String title;
	private String pageHeader;
	private String pageFooter;
	private ExcelHeader header;
	private List<D> vData;
	
	/** 指定背景颜色 */
	private Map<String, ExcelColor> mCellBackgroupColor;
	/** 指定字体颜色 */
	private Map<String, ExcelColor> mCellColor;
	
	/**
	 * 获取相应单元格的背景颜色,如果没有指定返回null
	 * @param r
	 * @param c
	 * @return
	 */
	public ExcelColor getCellBackupgroupColor(int r, int c) {
		if (mCellBackgroupColor == null) {
			return null;
		}
		
		// For example, row 3 and column 2 give the key "3.2", the same form that the add methods
		// build.
		String key = r + "." + c;
		return mCellBackgroupColor.get(key);
	}
	
	/**
	 * 获取相应单元格的字体颜色,如果没有指定返回null
	 * @param r
	 * @param c
	 * @return
	 */
	public ExcelColor getCellColor(int r, int c) {
		if (mCellColor == null) {
			return null;
		}
		
		String key = r + "." + c;
		return mCellColor.get(key);
	}
	
	/**
	 * Returns null for null input or an unrecognised name, which makes the string-based add
	 * methods skip the cell. Names are trimmed and compared case-insensitively, but the "#" form
	 * is not trimmed.
	 */
	private ExcelColor genColor(String colorStr) {
		if (colorStr == null) {
			return null;
		}
		
		// 指定的颜色是 #xxxxxx形式
		if (colorStr.startsWith("#")) {
			String str = colorStr.substring(1);
			String s_r = str.substring(0, 2);
			String s_g = str.substring(2, 4);
			String s_b = str.substring(4);
			
			return new ExcelColor(toHex(s_r), toHex(s_g), toHex(s_b));
		}
		
		
		String str = colorStr;
		
		str = str.trim();
		if ("red".equalsIgnoreCase(str)) {
			return ExcelColor.RED;
		} else if ("blue".equalsIgnoreCase(str)) {
			return ExcelColor.BLUE;
		} else if ("green".equalsIgnoreCase(str)) {
			return ExcelColor.GREEN;
		} else if ("white".equalsIgnoreCase(str)) {
			return ExcelColor.WHITE;
		} else if ("lightGray".equalsIgnoreCase(str)) {
			return ExcelColor.LIGHT_GRAY;
		} else if ("gray".equalsIgnoreCase(str)) {
			return ExcelColor.GRAY;
		} else if ("darkGray".equalsIgnoreCase(str)) {
			return ExcelColor.DARK_GRAY;
		} else if ("black".equalsIgnoreCase(str)) {
			return ExcelColor.BLACK;
		} else if ("pink".equalsIgnoreCase(str)) {
			return ExcelColor.PINK;
		} else if ("orange".equalsIgnoreCase(str)) {
			return ExcelColor.ORANGE;
		} else if ("yellow".equalsIgnoreCase(str)) {
			return ExcelColor.YELLOW;
		} else if ("MAGENTA".equalsIgnoreCase(str)) {
			return ExcelColor.MAGENTA;
		} else if ("CYAN".equalsIgnoreCase(str)) {
			return ExcelColor.CYAN;
		}
		
		return null;
	}
	
	/**
	 * Combines the two digits as high*16 + low; for example, "c8" gives 12*16+8 = 200.
	 */
	private short toHex(String s) {
		char c1 = s.charAt(0);
		char c2 = s.charAt(1);
		
		short h = (short)(16 * getHexLen(c1));
		h += getHexLen(c2);
		
		return h;
	}
	
	/**
	 * Classifies the character by range only: anything at or above 'a' is treated as a lowercase
	 * letter, anything from 'A' as an uppercase letter, and the rest as a decimal digit. So 'F'
	 * gives 15, 'f' gives 15 and '7' gives 7.
	 */
	private short getHexLen(char c) {
		if (c >= 'a') {
			return (short)(10 + (c-'a'));
		} else if (c >= 'A') {
			return (short)(10 + (c-'A'));
		} else {
			return (short)(c - '0');
		}
	}

	/**
	 * When genColor cannot parse the text, nothing is stored for the cell.
	 */
	public void addCellBackgroupColor(int r, int c, String colorStr) {
		ExcelColor color = genColor(colorStr);
		if (color != null) {
			addCellBackgroupColor(r, c, color);
		}
		
	}
	
	/**
	 * 添加某个单元格的背景颜色
	 * @param r
	 * @param c
	 * @param color
	 */
	public void addCellBackgroupColor(int r, int c, ExcelColor color) {
		if (mCellBackgroupColor == null) {
			mCellBackgroupColor = new HashMap<String, ExcelColor>();
		}
		
		String key = r + "." + c;
		mCellBackgroupColor.put(key, color);
	}
	
	/**
	 * 按指定键添加背景颜色
	 * @param key
	 * @param color
	 */
	private void addCellBackgroupColor(String key, ExcelColor color) {
		if (mCellBackgroupColor == null) {
			mCellBackgroupColor = new HashMap<String, ExcelColor>();
		}
		
		mCellBackgroupColor.put(key, color);
	}
	
	/**
	 * 增加奇数行的颜色
	 * @param color
	 */
	public void addOddRowColor(ExcelColor color){
		addCellBackgroupColor("odd", color);
	}
	
	/**
	 * 增加偶数行的颜色
	 * @param color
	 */
	public void addEvenRowColor(ExcelColor color){
		addCellBackgroupColor("even", color);
	}
	
	/**
	 * Returns whatever is stored under "odd"; deciding which rows count as odd is left to the code
	 * that renders the grid.
	 */
	public ExcelColor getOddRowColor(){
		return mCellBackgroupColor == null ? null : mCellBackgroupColor.get("odd");
	}
	
	public ExcelColor getEvenColor(){
		return mCellBackgroupColor == null ? null : mCellBackgroupColor.get("even");
	}
	
	public void addCellColor(int r, int c, String colorStr) {
		ExcelColor color = genColor(colorStr);
		if (color != null) {
			addCellColor(r, c, color);
		}
		
	}
	
	/**
	 * 添加某个单元格的字体颜色
	 * @param r
	 * @param c
	 * @param color
	 */
	public void addCellColor(int r, int c, ExcelColor color) {
		if (mCellColor == null) {
			mCellColor = new HashMap<String, ExcelColor>();
		}
		
		String key = r + "." + c;
		mCellColor.put(key, color);
	}
	
	public void addRowData(D d) {
		if (vData == null) {
			vData = new ArrayList<D>();
		}
		
		vData.add(d);
	}
	
	/**
	 * Requires rows to exist: vData stays null until addRowData or setvData is called, and row
	 * must be below getRowCount().
	 */
	public D getRowData(int row) {
		return vData.get(row);
	}
	
	/**
	 * Only rows stored as Object[] can be indexed by column, and col must lie within that array;
	 * any other row type yields null.
	 */
	public Object getValue(int row, int col) {
		D d = getRowData(row);
		
		if (d instanceof Object[]) {
			Object[] values = (Object[]) d;
			return values[col];
		}
		
		return null;
	}
	
	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPageHeader() {
		return pageHeader;
	}

	public void setPageHeader(String pageHeader) {
		this.pageHeader = pageHeader;
	}

	public String getPageFooter() {
		return pageFooter;
	}

	public void setPageFooter(String pageFooter) {
		this.pageFooter = pageFooter;
	}

	public int getRowCount(){
		if (vData == null) {
			return 0;
		}
		return vData.size();
	}
	
	/**
	 * The count comes from the header, not from the row arrays, so a grid with no header reports 0
	 * columns even when its rows hold data.
	 */
	public int getColCount() {
		if (header == null) {
			return 0;
		}
		return header.getColumnCount();
	}
	
	public ExcelHeader getHeader() {
		return header;
	}

	public void setHeader(ExcelHeader header) {
		this.header = header;
	}

	public List<D> getvData() {
		return vData;
	}

	public void setvData(List<D> vData) {
		this.vData = vData;
	}

	/**
	 * Writes four strings, then the header string or null, then the row count. If there are rows,
	 * it writes the first row's length followed by every value of every row. Each colour map
	 * follows as a count and then key and colour-string pairs.
	 */
	public String gwtSerialize() {
		BasicSerialize bs = new BasicSerialize();
		
		bs.writeString(sheetName);
		bs.writeString(title);
		bs.writeString(pageHeader);
		bs.writeString(pageFooter);
		
		String str = header == null ? null : header.gwtSerialize();
		bs.writeString(str);
		
		int size = vData == null ? 0 : vData.size();
		bs.writeInt(size);
		if (size>0) {
			for (int i = 0; i < size; i++) {
				D d = vData.get(i);
				// Rows must be Object[]; any other row type stops serialization with
				// IllegalArgumentException.
				if (!(d instanceof Object[])) {
					throw new IllegalArgumentException("暂时只支持Object[]," + d.getClass());
				}
				
				Object[] values = (Object[]) d;
				// Only the first row's length is written, and every row is read back with that
				// many values, so all rows must share one length to round-trip correctly.
				if (i == 0) {
					bs.writeInt(values.length);
				}
				
				for (int j = 0; j < values.length; j++) {
					bs.writeObject(values[j]);
				}
			}
		}
		
		size = mCellBackgroupColor == null ? 0 : mCellBackgroupColor.size();
		bs.writeInt(size);
		if (size > 0) {
			// HashMap iteration order is unspecified, so the order of pairs in the output can
			// vary, but each key is always written right before its own colour.
			Iterator<String> iter = mCellBackgroupColor.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				ExcelColor ec = mCellBackgroupColor.get(key);
				bs.writeString(key);
				bs.writeString(ec.gwtSerialize());
			}
		}
		
		size = mCellColor == null ? 0 : mCellColor.size();
		bs.writeInt(size);
		if (size > 0) {
			Iterator<String> iter = mCellColor.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				ExcelColor ec = mCellColor.get(key);
				bs.writeString(key);
				bs.writeString(ec.gwtSerialize());
			}
		}
		
		return bs.toString();
	}

	/**
	 * A null or blank string leaves the grid unchanged; otherwise every field is replaced, and an
	 * empty list or map in the stream becomes null rather than an empty collection. Rows come back
	 * as Object[] cast to D, which is why the unchecked warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	public void gwtDeserizlize(String str) {
		if (str == null || "".equals(str.trim())) {
			return;
		}
		
		BasicDeserialize bd = new BasicDeserialize(str);
		sheetName = bd.readString();
		title = bd.readString();
		pageHeader = bd.readString();
		pageFooter = bd.readString();
		
		String s = bd.readString();
		if (s != null) {
			header = new ExcelHeader();
			header.gwtDeserizlize(s);
		} else {
			header = null;
		}
		
		int size = bd.readInt();
		if (size>0) {
			vData = new ArrayList<D>();
			
			// The row length is read once and reused for every row, mirroring the single length
			// that gwtSerialize writes.
			int len = bd.readInt();
			for (int i = 0; i<size; i++) {
				Object[] values = new Object[len];
				for (int j = 0; j<len; j++) {
					values[j] = bd.readObject();
				}
				vData.add((D)values);
			}
		} else {
			vData = null;
		}
		
		size = bd.readInt();
		if (size > 0) {
			mCellBackgroupColor = new HashMap<String, ExcelColor>();
			for (int i = 0; i < size; i++) {
				String key = bd.readString();
				ExcelColor ec = new ExcelColor();
				ec.gwtDeserizlize(bd.readString());
				mCellBackgroupColor.put(key, ec);
			}
		} else {
			mCellBackgroupColor = null;
		}
		
		size = bd.readInt();
		if (size > 0) {
			mCellColor = new HashMap<String, ExcelColor>();
			for (int i = 0; i < size; i++) {
				String key = bd.readString();
				ExcelColor ec = new ExcelColor();
				ec.gwtDeserizlize(bd.readString());
				mCellColor.put(key, ec);
			}
		} else {
			mCellColor = null;
		}
	}
	
	/**
	 * Prints the parse of "#0000fF", which works out to R=0, G=0, B=255.
	 */
	public static void main(String[] args) {
		ExcelGrid<Object[]> eg = new ExcelGrid<Object[]>();
		ExcelColor ec = eg.genColor("#0000fF");
		System.out.println(ec.toString());
	}
}
