/*
 * Builds a toolbar menu of up to three levels from the current user's menu map, where "menu_top"
 * holds the first level and each menu id keys the list of its children. Top entries become
 * buttons, and the second and third levels become items in drop-down menus and sub-menus. Leaf
 * entries at every level navigate with App.goTo, and each widget's id is set to its menu id.
 * Levels below the third are not read.
 */
package eb.gwt.gxt3.main.ui;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.menu.Item;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.sencha.gxt.widget.core.client.menu.SeparatorMenuItem;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.main.NavigationPanel;
import eb.gwt.gxt3.ui.MenuTextButton;
import eb.gwt.gxt3.ui.MyMenu;
import eb.gwt.ui.resource.ResourcesUtils;
import eb.user.model.TMenu;

import java.util.List;
import java.util.Map;

public class MenuBarNavigationPanel extends ToolBar implements
		NavigationPanel {

	public MenuBarNavigationPanel() {
		super();
		init();
	}

	private void init() {
		Style style = this.getElement().getStyle();
		style.setProperty("backgroundImage", "url(" + getBackgroupImage() + ")");
		style.setProperty("backgroupRepeat", "repeat");
		
		Map<String,List<TMenu>> mMenu=App.getCurrentUser().getMapMenu();// 列表
		// With no map, or no "menu_top" list, the toolbar stays empty apart from its background.
		if (mMenu==null||mMenu.isEmpty()) return;
		List<TMenu> vTop=mMenu.get("menu_top");//第一级
		if (vTop==null||vTop.isEmpty()) return;
		for (final TMenu topMenu:vTop){
			final MenuTextButton btTop=new MenuTextButton();
			btTop.setId(topMenu.getMenuid());
			btTop.setHTML(topMenu.getName());
			btTop.setIcon(ResourcesUtils.getResource(topMenu.getIcon()));
			// Non-leaf top buttons get no select handler, so they act only through a drop-down if
			// one is built below.
			if (topMenu.isLeaf()) {
				btTop.addSelectHandler(new SelectEvent.SelectHandler(){
					public void onSelect(SelectEvent event) {
						App.goTo(btTop.getId());
					};
				});
			}

			// A key that is present but maps to a null or empty list is treated as having no
			// children.
			if (mMenu.containsKey(topMenu.getMenuid())) { //有子菜单
				List<TMenu> vMenu2=mMenu.get(topMenu.getMenuid());
				if (vMenu2!=null&&!vMenu2.isEmpty()) {
			
					MyMenu mTop=new MyMenu();
					mTop.setAutoClose(true);
					for (TMenu menu2:vMenu2){
						MenuItem mi2=new MenuItem();
						mi2.setId(menu2.getMenuid());
						mi2.setText(menu2.getName());
						mi2.setIcon(ResourcesUtils.getResource(menu2.getIcon()));
						if (menu2.isLeaf()) {
							// Leaf items navigate on selection; a leaf that also has children in
							// the map still gets a submenu.
							mi2.addSelectionHandler(new SelectionHandler<Item>(){
								public void onSelection(SelectionEvent<Item> event){
									App.goTo(event.getSelectedItem().getItemId());
								}
							});
						}

						if (!mMenu.containsKey(menu2.getMenuid())) {//没有第三级
						} else {
							List<TMenu> vMenu3=mMenu.get(menu2.getMenuid());
							if (vMenu3==null||vMenu3.isEmpty()){
							}else {//有第三级
								MyMenu mSecond=new MyMenu();
								for (TMenu menu3:vMenu3){
									MenuItem mi3=new MenuItem();
									mi3.setId(menu3.getMenuid());
									mi3.setText(menu3.getName());
									mi3.setIcon(ResourcesUtils.getResource(menu3.getIcon()));
									if (menu3.isLeaf()) {
										mi3.addSelectionHandler(new SelectionHandler<Item>(){
											@Override
											public void onSelection(SelectionEvent<Item> event) {
												App.goTo(event.getSelectedItem().getItemId());
											}
										});
									}
									mSecond.add(mi3);
								}
								mi2.setSubMenu(mSecond);
							}
						}
						mTop.add(mi2);
						// A separator follows any second-level item whose type is TYPE_SEP_AFTER,
						// which splits the drop-down into groups.
						if (TMenu.TYPE_SEP_AFTER==menu2.getType()){//分组分割线
							mTop.add(new SeparatorMenuItem());
						}
						
					}
					btTop.setMenu(mTop);
					btTop.removeArrowIcon();
				}
			}
			
			this.add(btTop);
			// Every top button, including the last, is followed by a toolbar separator.
			this.add(new SeparatorToolItem());
			
		}
	}

	@Override
	public boolean locate(String viewId) {
		// Always false, so this bar never reports that it located a view.
		return false;
	}

	public void setBackgroupImage(String url) {
		this.getElement().getStyle()
				.setProperty("backgroundImage", "url(" + url + ")");
	}

	protected String getBackgroupImage() {
		return "resources/images/bg/menu.gif";
	}


}
