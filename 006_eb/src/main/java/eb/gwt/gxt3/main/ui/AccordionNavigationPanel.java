/*
 * Left-side menu built from the current user's flat menu list as an accordion of trees. Each
 * depth-1 non-leaf item opens a new section with its own tree store, and the items that follow
 * fill that store until the next such item. Selecting a leaf navigates with App.goTo using its
 * menu id. locate walks the widget tree to find the tree that holds a menu id, then selects and
 * reveals it.
 */
package eb.gwt.gxt3.main.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.IconProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.container.AccordionLayoutContainer;
import com.sencha.gxt.widget.core.client.container.Container;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.main.NavigationPanel;
import eb.gwt.ui.resource.ResourcesUtils;
import eb.pub.Utils;
import eb.user.model.TMenu;

import java.util.List;

public class AccordionNavigationPanel extends ContentPanel implements NavigationPanel {

	public AccordionNavigationPanel() {
		init();
	}
	
	private void init() {

		setHeaderVisible(true);
		setHeadingText("系统功能");
		
		initMenu();
	}
	
	@SuppressWarnings("deprecation")
	private void initMenu() {

		final AccordionLayoutContainer con = new AccordionLayoutContainer();
		con.setExpandMode(AccordionLayoutContainer.ExpandMode.SINGLE_FILL);
		add(con);
		
		// Items are read in list order; any that come before the first depth-1 non-leaf item are
		// never added, because store is still null.
		List<TMenu> vMenu = App.getCurrentUser().getvMenu();

		ContentPanel cp = null;
		ContentPanel firstCp = null;
		
		if(vMenu != null && !vMenu.isEmpty()) {

			int size = vMenu.size();
			
			TreeStore<TMenu> store = null;
			
			// The last folder added at the root of the current section; deeper items become its
			// children.
			TMenu parentMenu = null;
			for (int i = 0; i < size; i++) {
				TMenu menu = vMenu.get(i);

				if(menu.getDepth() == (short)1 && !menu.isLeaf()) {

					// Store keys are menu ids, which findTreeNode relies on when it looks an item
					// up.
					store = new TreeStore<TMenu>(new ModelKeyProvider<TMenu>() {

						@Override
						public String getKey(TMenu item) {
							return item.getMenuid();
						}
					});
					
					Tree<TMenu, String> tree = new Tree<TMenu, String>(store, new ValueProvider<TMenu, String>() {

						@Override
						public String getValue(TMenu object) {
							return object.getName();
						}

						@Override
						public void setValue(TMenu object, String value) {
						}

						@Override
						public String getPath() {
							return "name";
						}
					}) {
						@Override
						public void onBrowserEvent(Event event) {
							super.onBrowserEvent(event);

							switch (event.getTypeInt()) {
							case Event.ONCLICK:
								// A single click also runs the tree's double-click handling.
								onDoubleClick(event);
								break;
							}
						}
					};
					
					tree.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);

					tree.setIconProvider(new IconProvider<TMenu>() {

						@Override
						public ImageResource getIcon(TMenu menu) {

							ImageResource res = null;
							
							// Falls back to the leaf or open resource when the item has no icon
							// name or the name resolves to nothing.
							String iconName = menu.getIcon();
							if(iconName != null) {
								res = ResourcesUtils.getResource(iconName);
							}
							
							if(res == null) {
								if(menu.isLeaf()) {
									res = ResourcesUtils.getResource("leaf");
								}
								else {
									res = ResourcesUtils.getResource("open");
								}
							}
							
							return res;
						}
					});

					tree.getSelectionModel().addSelectionHandler(new SelectionHandler<TMenu>() {

						@Override
						public void onSelection(SelectionEvent<TMenu> event) {

							TMenu menu = event.getSelectedItem();
							
							// Only leaves navigate; selecting a folder does nothing here.
							if(menu.isLeaf()) {
								App.goTo(menu.getMenuid());
							}
						}
					});

					AccordionLayoutContainer.AccordionLayoutAppearance appearance = GWT.create(AccordionLayoutContainer.AccordionLayoutAppearance.class);
					cp = new ContentPanel(appearance);
					cp.setAnimCollapse(false);
					cp.setHeadingText(menu.getName());
					cp.add(tree);
					
					String icon = menu.getIcon();
					if(!Utils.isEmpty(icon)) {
						ImageResource res = ResourcesUtils.getResource(icon);
						if(res != null) {
							cp.getHeader().setIcon(res);
						}
					}
					
					con.add(cp);

					// Each new section starts without a parent.
					parentMenu = null;
					
					if(firstCp == null) {
						firstCp = cp;
					}
				}
				else if(store != null){
					
					// Only two levels are built, because parentMenu is always a root folder: an
					// item deeper than it becomes its child, and any other item goes to the root.
					// E.g. B(2, folder), C(3, leaf), G(3, folder), H(4, leaf), D(2, leaf), E(2,
					// folder), F(3, leaf): B becomes the parent, C, G and H all go under B, D goes
					// to the root, E goes to the root and becomes the parent, and F goes under E.
					if(menu.isLeaf()) {
						/*
						 * 如果 parent 不能投靠，直接放到 root 即可
						 */
						if(parentMenu != null) {

							if(parentMenu.getDepth() < menu.getDepth()) {
								store.add(parentMenu, menu);
							}
							else {
								store.add(menu);
							}
						}
						else {
							store.add(menu);
						}
					}
					else {
						/*
						 * 如果 parent 不能投靠，只有将自己升级为 parent
						 */
						if(parentMenu != null) {
							
							if(parentMenu.getDepth() < menu.getDepth()) {
								store.add(parentMenu, menu);
							}
							else {
								store.add(menu);
								parentMenu = menu;
							}
						}
						else {
							parentMenu = menu;
							store.add(menu);
						}
					}
				}
			}
		}
		
		final ContentPanel fcp = firstCp;
		
		// Runs after the constructor returns; when no section was built, fcp is null and nothing
		// is activated.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand(){   

			@Override
			public void execute() {

				if(fcp != null) {
					con.setActiveWidget(fcp);
				}
			}   
		});
	}

	@Override
	public boolean locate(String viewId) {
		return findTreeNode(this, viewId);
	}

	/**
	 * Depth-first search over child widgets. Trees visited before the match are deselected, and
	 * trees after it are not touched. On a match the node is expanded without its children,
	 * scrolled into view and made the only selection, and its collapsed section is expanded.
	 */
	private boolean findTreeNode(Container con, String menuid) {

		int cnt = con.getWidgetCount();
		for(int i = 0; i < cnt; i++) {
 
			Widget widget = con.getWidget(i);
			
			if(widget instanceof Tree) {
				@SuppressWarnings("rawtypes")
				Tree tree = (Tree)widget;

				@SuppressWarnings("unchecked")
				TMenu menu = ((TreeStore<TMenu>)tree.getStore()).findModelWithKey(menuid);
				
				if(menu != null) {
					tree.setExpanded(menu, true, false);
					tree.scrollIntoView(menu);
					tree.getSelectionModel().select(menu, false);
					
					// Relies on the tree's direct parent being the section panel, as initMenu adds
					// it.
					ContentPanel cp = (ContentPanel)tree.getParent();
					if(!cp.isExpanded()) {
						cp.expand();
					}
					return true;
				}
				else {
					tree.getSelectionModel().deselectAll();
				}
			}
			else if(widget instanceof Container && findTreeNode((Container)widget, menuid)){
				return true;
			}
		}
		
		return false;
	}
}
