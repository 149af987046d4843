/*
 * Builds the left navigation panel as a tree of the current user's menus, taken in order from a
 * flat list and nested by depth. Selecting a leaf navigates to the view whose id is the menu id.
 * locate works the other way: it finds a menu by id in any tree inside the panel and selects it. A
 * single click acts like a double click, and the whole tree is expanded in a deferred step.
 */
package eb.gwt.gxt3.main.ui;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.main.NavigationPanel;
import eb.gwt.ui.resource.Resources;
import eb.gwt.ui.resource.ResourcesUtils;
import eb.user.model.TMenu;

import java.util.List;

/**
 * 主窗口左边导航菜单的实现
 */
public class TreeNavigationPanel extends ContentPanel implements NavigationPanel {
	public TreeNavigationPanel() {
		init();
	}
	
	private void init() {
		setHeaderVisible(true);
		setHeadingText("系统功能");
		initMenu();
	}

	/** 初始化导航菜单，即树 */
	private void initMenu() {
		List<TMenu> vMenu = App.getCurrentUser().getvMenu(); // 获取用户所拥有的菜单权限
		// With no menus the panel keeps only its heading and no tree is added.
		if (vMenu == null || vMenu.isEmpty()) return;
		int size = vMenu.size();
		
		TreeStore<TMenu> store = new TreeStore<TMenu>(new ModelKeyProvider<TMenu>() {
			public String getKey(TMenu item) {
				// The menu id is the store key, which lets findTreeNode look up nodes by view id.
				return item.getMenuid();
			}
		});
		
		/*
		 * 依据树的结构化数据, 构造树
		 * parentMenu: 父菜单(树中的节点)
		 * menu:       当前菜单(可以是树中叶子或节点)
		 */
		TMenu firstMenu = null;
		// Only one parent is tracked, and only a branch menu added at root sets it. For example, A
		// (branch, depth 1), B (leaf, 2), C (branch, 1) and D (leaf, 2) give A with child B and C
		// with child D. An entry that is not deeper than the current parent goes to the root.
		TMenu parentMenu = null;
		for (int i = 0; i < size; i++) {
			TMenu menu = vMenu.get(i);
			// The welcome menu is left out of the tree.
			if("welcome".equals(menu.getMenuid())) {
				continue;
			}
			if(firstMenu == null) {
				firstMenu = menu;
			}
			if (menu.isLeaf()) {
				if(parentMenu != null) {
					if(parentMenu.getDepth() < menu.getDepth()) {
						store.add(parentMenu, menu);
					} else {
						store.add(menu);
					}
				} else {
					store.add(menu);
				}
			} else {
				if (parentMenu != null) {
					// A deeper branch becomes a child but does not become the parent, so the menus
					// after it attach to the outer parent.
					if(parentMenu.getDepth() < menu.getDepth()) {
						store.add(parentMenu, menu);
					} else {
						store.add(menu);
						parentMenu = menu;
					}
				} else {
					parentMenu = menu;
					store.add(menu);
				}
			}
		}

		//重写 Tree 的浏览器事件处理，单击也按双击处理
		final Tree<TMenu, String> tree = new Tree<TMenu, String>(store,
				new ValueProvider<TMenu, String>() {
					@Override
					public String getValue(TMenu menu) {
						return menu.getName();
					}

					@Override
					public void setValue(TMenu object, String value) {

					}

					@Override
					public String getPath() {
						return "name";
					}
				}){
				@Override
				public void onBrowserEvent(Event event) {
					// The default handling runs first, so a click is still processed normally
					// before the double-click action runs.
					super.onBrowserEvent(event);
					switch(event.getTypeInt()) {
					case Event.ONCLICK:
						onDoubleClick(event);
						break;
					}
				}
			
		};
		
		tree.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);// 单选模式
		tree.getStyle().setNodeCloseIcon(ResourcesUtils.getResource("favorite"));// 关闭目录图标
		tree.getStyle().setNodeOpenIcon(ResourcesUtils.getResource("open"));// 打开目录图标
		tree.getStyle().setLeafIcon(Resources.INSTANCE.leaf());

		// 选中事件
		tree.getSelectionModel().addSelectionHandler(new SelectionHandler<TMenu>() {
			public void onSelection(SelectionEvent<TMenu> event) {
				TMenu menu = event.getSelectedItem();
				// 选中叶子菜单时跳转到对应视图
				if (menu.isLeaf()) {
					// Branch nodes are ignored, so selecting a folder only changes the selection.
					App.goTo(menu.getMenuid());
				}
			}
		});
		add(tree);
		
		// Deferred until the current event finishes, after the tree has been added to the panel.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			public void execute() {
				tree.expandAll();
			}
		});
	}

	/**
	 * 传入菜单id来定位树的节点
	 */
	public boolean locate(String viewId) {
		return findTreeNode(this, viewId);
	}
	
	/**
	 * 递归调用，从容器中查找树型组件，并选中viewId表示的树节点
	 * @param con 要查找的容器
	 * @param menuid 选中的树节点 id
	 * @return 是否找到
	 */
	@SuppressWarnings("unchecked")
	private boolean findTreeNode(Container con, String menuid) {
		int cnt = con.getWidgetCount();
		for (int i = 0; i < cnt; i++) {
			Widget widget = con.getWidget(i);

			if (widget instanceof Tree) {
				Tree<TMenu, String> tree = (Tree<TMenu, String>) widget;
				// The lookup uses the menu-id key from the store's key provider.
				TMenu menu = tree.getStore().findModelWithKey(menuid);
				// A match selects the node and returns true.
				if (menu != null) {
					// Expands the node itself but not its subtree, then scrolls to it and makes it
					// the only selection. The selection can trigger the leaf navigation handler
					// set up in initMenu.
					tree.setExpanded(menu, true, false);
					tree.scrollIntoView(menu);
					tree.getSelectionModel().select(menu, false);
					return true;
				}
			} else if (widget instanceof Container) {
				// Nested containers are searched depth first, and the first tree that holds the id
				// wins.
				if (findTreeNode((Container) widget, menuid)) return true;
			}
		}
		return false;
	}
}
