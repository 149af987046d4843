/*
 * Describes a column header tree: a leaf is one sheet column, and a group holds child headers in
 * vField and spans all leaf columns beneath it. The recursive queries walk children in list order,
 * so getIds, getNames, getColumnCount and getColumnWidth reflect leaves left to right, while
 * getDepth gives how many header rows the tree needs. gwtSerialize and gwtDeserizlize convert the
 * tree to and from a string, nesting each child's own serialized form.
 */
package eb.excel;

import eb.gwt.BasicDeserialize;
import eb.gwt.BasicSerialize;
import eb.io.Serializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeaderField implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private int width;

	/**
	 * 分组区域所包括的列头
	 */
	private List<HeaderField> vField;

	public HeaderField() {

	}

	public HeaderField(String id, String name, int width) {
		this.id = id;
		this.name = name;
		this.width = width;
	}

	public HeaderField(String name, int width) {
		this(null, name, width);
	}

	public void addField(HeaderField field) {
		if (vField == null) {
			vField = new ArrayList<HeaderField>();
		}
		vField.add(field);
	}

	/**
	 * Leaf ids in left-to-right order; a group's own id is not included.
	 */
	public List<String> getIds() {
		List<String> ids = new ArrayList<String>();
		if (vField == null || vField.isEmpty()) {
			ids.add(id);
		} else {
			Iterator<HeaderField> iter = vField.iterator();
			while (iter.hasNext()) {
				HeaderField hf = iter.next();
				ids.addAll(hf.getIds());
			}
		}
		return ids;
	}

	/**
	 * 所有叶子列头的名称集合
	 * 
	 * @return
	 */
	public List<String> getNames() {
		List<String> names = new ArrayList<String>();
		if (vField == null || vField.isEmpty()) {
			names.add(name);
		} else {
			Iterator<HeaderField> iter = vField.iterator();
			while (iter.hasNext()) {
				HeaderField hf = iter.next();
				names.addAll(hf.getNames());
			}
		}
		return names;
	}

	public boolean isGroup() {
		return vField != null && !vField.isEmpty();
	}

	/**
	 * Number of leaf columns under this header; a leaf counts as 1.
	 */
	public int getColumnCount() {
		if (vField == null || vField.isEmpty()) {
			return 1;
		}

		int count = 0;
		Iterator<HeaderField> iter = vField.iterator();
		while (iter.hasNext()) {
			HeaderField hf = iter.next();
			count += hf.getColumnCount();
		}

		return count;
	}

	/**
	 * 该列包括的最深分组级数量
	 * 
	 * @return
	 */
	public int getDepth() {
		if (vField == null || vField.isEmpty()) {
			return 1;
		}

		// A leaf has depth 1 and each group level adds 1 to its deepest child.
		int depth = 0;
		Iterator<HeaderField> iter = vField.iterator();
		while (iter.hasNext()) {
			HeaderField hf = iter.next();
			depth = Math.max(depth, hf.getDepth() + 1);
		}

		return depth;
	}

	/**
	 * 所有叶子列宽度之和
	 * 
	 * @return
	 */
	public int getColumnWidth() {
		// A group's own width is ignored; only leaf widths are summed.
		if (vField == null || vField.isEmpty()) {
			return width;
		}

		int w = 0;
		int size = vField.size();
		for (int i = 0; i < size; i++) {
			HeaderField hf = vField.get(i);
			w += hf.getColumnWidth();
		}
		return w;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public List<HeaderField> getvField() {
		return vField;
	}

	public void setvField(List<HeaderField> vField) {
		this.vField = vField;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String gwtSerialize() {
		BasicSerialize bs = new BasicSerialize();
		bs.writeString(id);
		bs.writeString(name);
		bs.writeInt(width);

		// Layout is id, name, width, child count, then each child as one nested string;
		// gwtDeserizlize must read in this same order.
		int size = vField == null ? 0 : vField.size();
		bs.writeInt(size);

		if (size > 0) {
			for (int i = 0; i < size; i++) {
				HeaderField f = vField.get(i);
				bs.writeString(f.gwtSerialize());
			}
		}

		return bs.toString();
	}

	public void gwtDeserizlize(String str) {
		// Blank input leaves the current fields unchanged.
		if (str == null || "".equals(str.trim())) {
			return;
		}

		BasicDeserialize bd = new BasicDeserialize(str);
		id = bd.readString();
		name = bd.readString();
		width = bd.readInt();

		int size = bd.readInt();
		if (size > 0) {
			vField = new ArrayList<HeaderField>();
			for (int i = 0; i < size; i++) {
				String childSerialized = bd.readString();
				HeaderField child = new HeaderField();
				child.gwtDeserizlize(childSerialized);
				vField.add(child);
			}
		} else {
			// A count of zero resets vField to null, so a deserialized leaf never holds an empty
			// list.
			vField = null;
		}
	}

	/**
	 * Builds f > f1 > (f2, f3 > (f4, f5, f6)). Then f gives depth 4, 4 columns and width
	 * 20+50+60+70 = 200; f1 gives 3, 4, 200; f3 gives 2, 3, 180; leaves give 1, 1 and their own
	 * width. Ids print as f2,f4,f5,f6 and names as f2n,f4n,f5n,f6n.
	 */
	public static void main(String args[]) {
		HeaderField f = new HeaderField();
		f.setId("f");
		f.setName("fn");
		f.setWidth(40);

		HeaderField f1 = new HeaderField();
		f1.setId("f1");
		f1.setName("f1n");
		f1.setWidth(30);

		HeaderField f2 = new HeaderField();
		f2.setId("f2");
		f2.setName("f2n");
		f2.setWidth(20);

		HeaderField f3 = new HeaderField();
		f3.setId("f3");
		f3.setName("f3n");
		f3.setWidth(10);

		HeaderField f4 = new HeaderField();
		f4.setId("f4");
		f4.setName("f4n");
		f4.setWidth(50);

		HeaderField f5 = new HeaderField();
		f5.setId("f5");
		f5.setName("f5n");
		f5.setWidth(60);

		HeaderField f6 = new HeaderField();
		f6.setId("f6");
		f6.setName("f6n");
		f6.setWidth(70);

		f.addField(f1);
		f1.addField(f2);
		f1.addField(f3);

		f3.addField(f4);
		f3.addField(f5);
		f3.addField(f6);

		System.out.println("f=" + f.getDepth() + "," + f.getColumnCount() + "," + f.getColumnWidth());
		System.out.println("f1=" + f1.getDepth() + "," + f1.getColumnCount() + "," + f1.getColumnWidth());
		System.out.println("f2=" + f2.getDepth() + "," + f2.getColumnCount() + "," + f2.getColumnWidth());
		System.out.println("f3=" + f3.getDepth() + "," + f3.getColumnCount() + "," + f3.getColumnWidth());
		System.out.println("f4=" + f4.getDepth() + "," + f4.getColumnCount() + "," + f4.getColumnWidth());
		System.out.println("f5=" + f5.getDepth() + "," + f5.getColumnCount() + "," + f5.getColumnWidth());
		System.out.println("f6=" + f6.getDepth() + "," + f6.getColumnCount() + "," + f6.getColumnWidth());

		List<String> ids = f.getIds();
		int size = ids.size();
		for (int i = 0; i < size; i++) {
			System.out.print(ids.get(i) + ",");
		}
		System.out.println();

		List<String> names = f.getNames();
		size = names.size();
		for (int i = 0; i < size; i++) {
			System.out.print(names.get(i) + ",");
		}
		System.out.println();
	}

}
