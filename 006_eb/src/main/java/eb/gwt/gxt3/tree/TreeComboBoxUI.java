/*
 * A tree and a toolbar with confirm and clear buttons, laid out in a panel of fixed height. It
 * holds the current pick and fires a ValueChangeEvent whenever the pick is set. In single mode,
 * clicking a leaf sets the value at once; in multi mode the tree shows checkboxes, and the value
 * is built only when confirm is pressed. Several checked nodes are merged into one copied node
 * with separator-joined fields. The constructor builds the tree before the panel, because buildUI
 * places the tree into the layout.
 */
package eb.gwt.gxt3.tree;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HasValue;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.data.shared.loader.ChildTreeStoreBinding;
import com.sencha.gxt.data.shared.loader.TreeLoader;
import com.sencha.gxt.widget.core.client.Component;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.toolbar.FillToolItem;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.gwt.gxt3.tree.model.TreeModel;
import eb.gwt.ui.resource.Resources;

import java.util.List;

public class TreeComboBoxUI<T extends TreeModel> extends Component
	implements HasValue<T>
{
	private Tree<T, String> tree;
	
	private boolean isSingleMode;
	
	/**
	 * Last value set by selectValue, clearValue or a caller; null means nothing is picked.
	 */
	private T value;
	
	private ContentPanel panel;
	
	private int treeWidth;
	private int treeHeight;
	
	public TreeComboBoxUI(TreeStore<T> store,TreeLoader<T> loader,boolean isSingleMode,int treeWidth,int treeHeight){
		this.isSingleMode = isSingleMode;
		this.treeWidth = treeWidth;
		this.treeHeight = treeHeight;
		
		initTree(store,loader);
		buildUI();
	}
	
	private void initTree(TreeStore<T> store,TreeLoader<T> loader){
		// Tree labels come from getName. setValue is empty, so the tree never writes back into
		// nodes.
		ValueProvider<T, String> vp = new ValueProvider<T, String>() {

			@Override
			public String getValue(T object) {
				return object.getName();
			}

			@Override
			public void setValue(T object, String value) {
			}

			@Override
			public String getPath() {
				return "name";
			}
		};
		tree = new Tree<T, String>(store, vp);
		// With a loader, loaded children are added to the store through ChildTreeStoreBinding;
		// without one, the tree shows only what the store already holds.
		if (loader != null) {
			loader.addLoadHandler(new ChildTreeStoreBinding<T>(store));
			tree.setLoader(loader);
		}
		// 设置树的宽度
		tree.setWidth(treeWidth);
		if (isSingleMode) {
			tree.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
			tree.getStyle().setNodeCloseIcon(Resources.INSTANCE.favorite());
			tree.getStyle().setNodeOpenIcon(Resources.INSTANCE.open());
			tree.getStyle().setLeafIcon(Resources.INSTANCE.leaf());
			// The leaf test uses the model's own isLeaf flag.
			tree.getSelectionModel().addSelectionHandler(
					new SelectionHandler<T>() {
						@Override
						public void onSelection(SelectionEvent<T> event) {
							// 判断选中节点是否是叶子节点
							boolean isLeaf = event.getSelectedItem()
									.isLeaf();
							// 选中叶子节点,直接关闭树窗口
							// 选中父节点,不做任何处理
							if (isLeaf) {
								selectValue();
							}
						}
					});
		} else {
			// Checkboxes do not cascade, so each node is checked on its own.
			tree.setCheckable(true);
			tree.setCheckStyle(Tree.CheckCascade.NONE);
		}
	}
	
	public ContentPanel getTreePanel(){
		return panel;
	}
	
	public Tree<T,String> getTree(){
		return tree;
	}
	
	@SuppressWarnings("unchecked")
	private void selectValue(){
		if(isSingleMode){
			T tm = tree.getSelectionModel().getSelectedItem();
			if(tm != null){
				setValue(tm);
			}
		}else{
			List<T> list = tree.getCheckedSelection();
			if(list == null || list.isEmpty()){
			 	setValue(null);
			}else if(list.size() == 1){
				T tm = list.iterator().next();
				setValue(tm);
			}else{
				StringBuilder ids = new StringBuilder();
				StringBuilder codes = new StringBuilder();
				StringBuilder names = new StringBuilder();
				T val = null;
				for(T tm : list){
					if(val == null){
						val = (T) tm.copy();
					}
					ids.append(tm.getId()).append(TreeComboBox.VAL_SEPARATOR);
					String code = tm.getCode();
					codes.append(code).append(TreeComboBox.VAL_SEPARATOR);
					names.append(tm.getName()).append(TreeComboBox.VAL_SEPARATOR);
				}
				ids.deleteCharAt(ids.length() - 1);
				codes.deleteCharAt(codes.length() - 1);
				names.deleteCharAt(names.length() - 1);
				
				val.setId(ids.toString());
				val.setName(names.toString());
				val.setCode(codes.toString());
				setValue(val);
			}
		}
		
		
	}
	
	/**
	 * After unchecking or deselecting, a null value is fired; the cell renders it as empty text
	 * and hides the menu.
	 */
	private void clearValue(){
		if(isSingleMode){//单选
			tree.getSelectionModel().deselectAll();
		}else{//多选
			for(T tm : tree.getCheckedSelection()){
				tree.setChecked(tm, Tree.CheckState.UNCHECKED);
			}
		}
		setValue(null);
	}
	
	/**
	 * The FillToolItem pushes both buttons to the right. The toolbar keeps its natural height
	 * (-1), and the tree fills the rest of the panel's treeHeight.
	 */
	private void buildUI(){
		ToolBar tBar = new ToolBar();
		TextButton tbOk = new TextButton("确认",Resources.INSTANCE.submit());
		tbOk.addSelectHandler(new SelectEvent.SelectHandler(){

			@Override
			public void onSelect(SelectEvent event) {
				selectValue();
			}
			
		});
		TextButton tbClear = new TextButton("清空",Resources.INSTANCE.delete());
		tbClear.addSelectHandler(new SelectEvent.SelectHandler(){

			@Override
			public void onSelect(SelectEvent event) {
				clearValue();
			}
			
		});
		tBar.add(new FillToolItem());
		tBar.add(tbOk);
		tBar.add(new SeparatorToolItem());
		tBar.add(tbClear);
		
		panel = new ContentPanel();
		panel.setHeaderVisible(false);
		panel.setBorders(false);
		//设置背景颜色为白色
		panel.setBodyStyle("background-color: white; padding: 0px");
		panel.setHeight(treeHeight);
		
		VerticalLayoutContainer vlc = new VerticalLayoutContainer();
		vlc.add(tBar,new VerticalLayoutContainer.VerticalLayoutData(1,-1));
		vlc.add(tree,new VerticalLayoutContainer.VerticalLayoutData(1,1));
		
		panel.setWidget(vlc);
	}

	@Override
	public HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler) {
		return addHandler(handler, ValueChangeEvent.getType());
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(T value) {
		setValue(value,true);
	}

	/**
	 * Fires whenever fireEvents is true, even when the value is unchanged, so every confirm
	 * updates the field and closes the menu.
	 */
	@Override
	public void setValue(T value, boolean fireEvents) {
		this.value = value;
		if (fireEvents) {
	      ValueChangeEvent.fire(this, value);
	    }
	}
}
