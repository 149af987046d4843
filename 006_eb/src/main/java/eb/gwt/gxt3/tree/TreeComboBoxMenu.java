/*
 * Popup menu that holds the tree panel of a TreeComboBoxUI and remembers whether selection is
 * single or multiple. The constructor builds the UI from the given store, loader, mode and size,
 * then adds the UI's panel to the menu. The cell reaches the UI through getTreeComboBoxUI.
 */
package eb.gwt.gxt3.tree;

import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.data.shared.loader.TreeLoader;

import eb.gwt.gxt3.tree.model.TreeModel;
import eb.gwt.gxt3.ui.MyMenu;

public class TreeComboBoxMenu<T extends TreeModel> extends MyMenu 
	implements HasValueChangeHandlers<T>
{
	private TreeComboBoxUI<T> ui;
	private boolean isSingleMode;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public TreeComboBoxMenu(TreeStore<TreeModel> store,TreeLoader<TreeModel> loader,boolean isSingleMode,
			int treeWidth,int treeHeight){
		appearance.applyDateMenu(getElement());

	    plain = true;
	    showSeparator = false;
	    this.isSingleMode = isSingleMode;
	    // The raw casts narrow the TreeModel-typed store and loader back to T.
	    ui = new TreeComboBoxUI<T>((TreeStore<T>) (TreeStore) store, (TreeLoader<T>) (TreeLoader) loader,
	    		isSingleMode, treeWidth, treeHeight);
	    add(ui.getTreePanel());
	}
	
	public TreeComboBoxUI<T> getTreeComboBoxUI(){
		return ui;
	}
	
	public boolean isSingleMode(){
		return isSingleMode;
	}

	/**
	 * Registers on the menu's own handler manager, which is separate from the UI's; TreeComboBox
	 * and the cell subscribe on the UI instead.
	 */
	@Override
	public HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler) {
		return addHandler(handler, ValueChangeEvent.getType());
	}
}
