/*
 * Describes the column header of an export as an ordered list of HeaderField entries plus an
 * optional background colour. Column ids, names, count and depth are derived by walking the fields
 * in order and combining each field's own values, so a field that spans several columns
 * contributes all of them at its position. gwtSerialize writes the field count, each field's own
 * serialized string, and then the colour string or null; gwtDeserizlize reads them back in that
 * order.
 */
package eb.excel;

import eb.gwt.BasicDeserialize;
import eb.gwt.BasicSerialize;
import eb.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义Excel头信息对象。
 *
 */
public class ExcelHeader implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<HeaderField> vField;
	private ExcelColor backgroup;
	
	/**
	 * 判断本头数据是否为多级标题
	 * @return
	 */
	public boolean isGroup() {
		// An empty or missing field list is not a group; a single grouped field is enough to make
		// the whole header grouped.
		if (vField == null || vField.isEmpty()) {
			return false;
		}
		
		int size = vField.size();
		for (int i = 0; i < size; i++) {
			HeaderField hf = vField.get(i);
			if (hf.isGroup()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 返回本标题头的所有Id元素
	 * @return
	 */
	public List<String> getColumnIds() {
		// Returns null rather than an empty list when the field list was never created.
		if (vField == null) {
			return null;
		}
		
		List<String> ids = new ArrayList<String>();
		int size = vField.size();
		for (int i = 0; i < size; i++) {
			HeaderField hf = vField.get(i);
			ids.addAll(hf.getIds());
		}
		
		return ids;
	}
	
	/**
	 * 返回本标题头的所有列标题的名称
	 * @return
	 */
	public List<String> getColumnNames() {
		if (vField == null) {
			return null;
		}
		
		List<String> names = new ArrayList<String>();
		int size = vField.size();
		for (int i = 0; i < size; i++) {
			HeaderField hf = vField.get(i);
			names.addAll(hf.getNames());
		}
		
		return names;
	}
	
	/**
	 * 返回本头信息的深度,即各头字段深度的最大值,没有头字段时为0
	 * @return
	 */
	public int getDepth() {
		// Takes the maximum over fields, not the sum; for example, fields of depth 1, 2 and 1 give
		// 2.
		if (vField == null || vField.isEmpty()) {
			return 0;
		}
		
		int depth = 0;
		int size = vField.size();
		for (int i = 0; i < size; i++) {
			HeaderField hf = vField.get(i);
			depth = Math.max(depth, hf.getDepth());
		}
		
		return depth;
	}
	
	/**
	 * 返回本头信息所包含的列数
	 * @return
	 */
	public int getColumnCount() {
		// Sums over fields, so fields spanning 1, 3 and 2 columns give 6; ExcelGrid.getColCount
		// relies on this value.
		if (vField == null) {
			return 0;
		}
		
		int columnCount = 0;
		int size = vField.size();
		for (int i = 0; i < size; i++) {
			HeaderField field = vField.get(i);
			columnCount += field.getColumnCount();
		}
		
		return columnCount;
	}
	
	public void addHeaderField(HeaderField field) {
		if (vField == null) {
			vField = new ArrayList<HeaderField>(); 
		}
		
		vField.add(field);
	}
	
	public void addHeaderField(String name, int width) {
		addHeaderField(new HeaderField(name, width));
	}
	
	/**
	 * Indexes the top-level field list, so when a field spans several columns this position
	 * differs from the leaf column number.
	 */
	public HeaderField getHeaderField(int column) {
		return vField.get(column);
	}

	public List<HeaderField> getvField() {
		return vField;
	}

	public void setvField(List<HeaderField> vField) {
		this.vField = vField;
	}

	public ExcelColor getBackgroup() {
		return backgroup;
	}

	public void setBackgroup(ExcelColor backgroup) {
		this.backgroup = backgroup;
	}

	public String gwtSerialize() {
		BasicSerialize bs = new BasicSerialize();
		
		int size = vField == null ? 0 : vField.size();
		bs.writeInt(size);
		
		if (size>0) {
			for (int i = 0; i < size; i++) {
				HeaderField hf = vField.get(i);
				bs.writeString(hf.gwtSerialize());
			}
		}
		
		String str = backgroup == null ? null : backgroup.gwtSerialize();
		bs.writeString(str);
		
		return bs.toString();
	}

	public void gwtDeserizlize(String str) {
		if (str == null || "".equals(str.trim())) {
			return;
		}
		
		BasicDeserialize bd = new BasicDeserialize(str);
		
		// A count of 0 sets vField to null, so a header holding an empty list comes back with no
		// list at all.
		int size = bd.readInt();
		if (size>0) {
			vField = new ArrayList<HeaderField>();
			
			for (int i = 0; i < size; i++) {
				HeaderField hf = new HeaderField();
				hf.gwtDeserizlize(bd.readString());
				vField.add(hf);
			}
		} else {
			vField = null;
		}
		
		String s = bd.readString();
		if (s == null) {
			backgroup = null;
		} else {
			backgroup = new ExcelColor();
			backgroup.gwtDeserizlize(s);
		}
	}

}
