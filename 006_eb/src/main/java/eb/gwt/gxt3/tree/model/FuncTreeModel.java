/*
 * Tree node whose two-argument constructor sets the inherited type to "F"; it also holds a
 * settable mid string.
 */
package eb.gwt.gxt3.tree.model;

public class FuncTreeModel extends BaseTreeModel {
	private static final long serialVersionUID = 1L;
	private String mid;
	
	public FuncTreeModel(){
	}
	
	public FuncTreeModel(String id,String name){
		super(id,name);
		this.type = "F";
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
