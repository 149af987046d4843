/*
 * Contract for nodes held in a GXT TreeStore: each node is serializable, has an id, a code and a
 * display name, reports whether it is a leaf, and can return a copy of itself.
 */
package eb.gwt.gxt3.tree.model;

import com.sencha.gxt.data.shared.TreeStore;

import eb.io.Serializable;

/**
 * 树的提供的树形数据模型
 * 
 */
public interface TreeModel extends Serializable, TreeStore.TreeNode<TreeModel> {

	/**
	 * 显示的文本。
	 * @return
	 */
	public String getName();
	
	public String getId();
	
	/**
	 * 编码，用于前端业务逻辑处理。
	 * @return
	 */
	public String getCode();
	
	public void setId(String id);
	
	public void setCode(String code);
	
	public void setName(String name);
	
	/**
	 * select 标签将会用到次方法
	 * @return
	 */
	public boolean isLeaf();
	
	public TreeModel copy();
}
