package eb.gwt.gxt3.chart;

import eb.pub.Utils;

/**
 * @ClassName: Data
 * @Description: 用于图表展示的数据对象
 */
public class Data {

	private String name;

	private String description;

	/** 若有多项统计数据，该属性即为其统计值 */
	private Double[] datas;

	/**
	 * A single value is wrapped in a one-element array. The array passed to the array constructors
	 * is kept as given; loadData scales copies and leaves its values as they are.
	 */
	public Data(String name, Double data) {
		this(name, new Double[] { data }, null);
	}

	public Data(String name, Double data, String desc) {
		this(name, new Double[] { data }, desc);
	}

	public Data(String name, Double[] datas) {
		this(name, datas, null);
	}

	public Data(String name, Double[] datas, String desc) {
		this.name = name;
		this.datas = datas;
		this.description = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getData(int index) {
		return datas[index];
	}
	
	public void setData(int index, Double val) {
		datas[index] = val;
	}

	public int getIntData(int index) {
		// Truncates toward zero and throws if the entry is null.
		return datas[index].intValue();
	}

	public Double[] getDatas() {
		return datas;
	}

	public void setDatas(Double[] datas) {
		this.datas = datas;
	}

	public String getDescription() {
		// An empty description falls back to the name, which is also the store key.
		if (Utils.isEmpty(description)) {
			return name;
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
