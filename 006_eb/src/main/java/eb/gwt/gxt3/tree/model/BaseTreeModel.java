/*
 * Mutable tree node holding an id, name, code and type. Children are kept in insertion order in a
 * list that always exists, so a node is a leaf exactly when that list is empty.
 */
package eb.gwt.gxt3.tree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点的基本实现：id、显示名称、编码、节点类型(如组织机构"O"、部门"D"、功能"F"),
 * 下级节点按加入的顺序保存.
 */
public class BaseTreeModel implements TreeModel {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String code;
	/** 节点类型 */
	protected String type;
	/**
	 * Created empty and never replaced, so getChildren never returns null.
	 */
	private List<BaseTreeModel> children = new ArrayList<BaseTreeModel>();

	public BaseTreeModel() {
	}

	public BaseTreeModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void addChild(BaseTreeModel child) {
		children.add(child);
	}

	/**
	 * 下级节点(没有时为空列表)
	 */
	@Override
	public List<BaseTreeModel> getChildren() {
		// Returns the live list, so changes made by callers alter this node's children directly.
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * 没有下级节点的是叶子
	 */
	@Override
	public boolean isLeaf() {
		return !hasChildren();
	}

	@Override
	public TreeModel getData() {
		return this;
	}

	/**
	 * 复制id、名称、编码和类型,不复制下级节点
	 */
	@Override
	public TreeModel copy() {
		// Shallow copy: the result starts with an empty child list even when this node has
		// children, and both nodes keep sharing the same field values.
		BaseTreeModel tm = new BaseTreeModel(id, name);
		tm.setCode(code);
		tm.setType(type);
		return tm;
	}
}
