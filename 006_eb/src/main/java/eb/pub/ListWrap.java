/*
 * Serializable holder for a single List, set through the constructor or the setter and read back
 * with getList.
 */
package eb.pub;

import eb.io.Serializable;

import java.util.List;

/**
 * 对List进行包装，以用于GWT的序列化
 */
public class ListWrap<M> implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<M> list;

	public ListWrap() {
	}

	public ListWrap(List<M> list) {
		this.list = list;
	}

	public void setList(List<M> list) {
		this.list = list;
	}

	public List<M> getList() {
		return list;
	}
}
