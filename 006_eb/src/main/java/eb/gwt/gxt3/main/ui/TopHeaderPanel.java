/*
 * Builds the top banner of the main window from an HTML template: a 32-pixel row with a background
 * image, a logo and two empty cells that receive widgets. init fills the template with image names
 * read from page-level JavaScript globals, using default names when these are null. It then
 * inserts the application name and a toolbar holding a welcome label, a user-settings menu and a
 * logout button. Logout asks for confirmation and then sends the browser to the server's logout
 * address.
 */
package eb.gwt.gxt3.main.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HTML;
import com.sencha.gxt.core.client.XTemplates;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.AbstractHtmlLayoutContainer;
import com.sencha.gxt.widget.core.client.container.HtmlLayoutContainer;
import com.sencha.gxt.widget.core.client.container.SimpleContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.menu.Item;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.sencha.gxt.widget.core.client.toolbar.FillToolItem;
import com.sencha.gxt.widget.core.client.toolbar.LabelToolItem;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.gxt3.App;
import eb.gwt.ui.resource.Resources;
import eb.user.model.ClientUser;

/** 带背景图片的标题面板 */
public class TopHeaderPanel extends SimpleContainer {
	protected HtmlLayoutContainer container;
	
	/**
	 * This string holds only the opening row, and template adds the closing tags. The {login_bj}
	 * and {logo} placeholders are filled from the BannerTemplate parameters of the same names. The
	 * cells with the classes appName and reset are the slots that init fills.
	 */
	protected static final String banner = 
				"<table width=\"100%\" height=\"100%\" border='0' cellpadding='0' cellspacing='0'>" +
					"<tbody>" +
						"<tr height='32' style='background-image:url(resources/images/bg/{login_bj});background-repeat:repeat; transparent !important;'>" +
							"<td width='35' class=\"imgUrl\" valign=\"middle\">" +
								"<img src='resources/images/{logo}' width='30' height='30'>" +
							"</td>" +
							"<td class=\"appName\" style='font-size:20px; font-weight: bold; color: white; padding-left:0px;text-align:left;'></td>" +
							"<td width='400'  class=\"reset\"></td>" +
						"</tr>";
	
	protected static final String template = 
						banner + 
					"</tbody>" +
				"</table>";

	public TopHeaderPanel() {
		init();
	}
	
	protected Menu getBannerMenu() {
		Menu menu = new Menu();
		MenuItem item1 = new MenuItem("设置参数");
		menu.add(item1);
		MenuItem item2 = new MenuItem("修改密码");
		// Each selection creates and shows a new password window.
		item2.addSelectionHandler(new SelectionHandler<Item>() {
			@Override
			public void onSelection(SelectionEvent<Item> event) {
				AlterPasswordWindow window = new AlterPasswordWindow();
				window.show();
			}
		});
		menu.add(item2);
		return menu;
	}
	
	protected ToolBar getBannerToolBar() {
		// A current user must exist, because getUserName is called on it directly.
		ClientUser user = App.getCurrentUser();
		String welcome = "<span style='font-size: 14px; color:white;'>欢迎您，" + user.getUserName() + "！</span>";
	
		TextButton btnSetup = new TextButton("用户设置");
		btnSetup.setIcon(Resources.INSTANCE.setting());
		btnSetup.setMenu(getBannerMenu());
	
		
		TextButton btn_logout = new TextButton("退出系统");
		btn_logout.setIcon(Resources.INSTANCE.logout());
		btn_logout.addSelectHandler(new SelectEvent.SelectHandler() {//退出按钮的点击事件处理

			@Override
			public void onSelect(SelectEvent event) {
				gotoLoginPage();
			}
		});
		ToolBar toolBar = new ToolBar();
		// The mark class moves from the toolbar to the buttons and their backgrounds are cleared,
		// so the banner image shows behind the toolbar.
		toolBar.removeStyleName("x-toolbar-mark");
		toolBar.getElement().getStyle().setProperty("background", "none");
		btnSetup.addStyleName("x-toolbar-mark");
		btnSetup.getElement().getStyle().setColor("white");
		btnSetup.getElement().getStyle().setProperty("background", "none");
		btnSetup.getElement().getStyle().clearBorderWidth();
		btn_logout.addStyleName("x-toolbar-mark");
		btn_logout.getElement().getStyle().setColor("white");
		btn_logout.getElement().getStyle().setProperty("background", "none");
		toolBar.add(new LabelToolItem(welcome));
		// The fill item pushes the buttons after it to the right edge and keeps the welcome label
		// on the left.
		toolBar.add(new FillToolItem());
		toolBar.add(btnSetup);
		toolBar.add(new SeparatorToolItem());
		toolBar.add(btn_logout);
		toolBar.add(new SeparatorToolItem());
		return toolBar;
	}

	protected void init() {
		BannerTemplate templates = GWT.create(BannerTemplate.class);
		String topBackgrounImage = getTopBackgroundImage();
		
		// The default names are resolved under the image folders that the template prefixes.
		if(topBackgrounImage == null) {
			topBackgrounImage = "bg.jpg";
		}
		String logoPic = getLogoPic();
		if(logoPic == null) {
			logoPic = "logo.jpg";
		}
		// The generated SafeHtml becomes the container's markup. Widgets added below are attached
		// to elements found by CSS selector.
		container = new HtmlLayoutContainer(templates.getTemplate(topBackgrounImage, logoPic));
		ToolBar toolBar = getBannerToolBar();
		String appName = getAppName();
		
		// These selectors match the appName and reset cells in the template row.
		container.add(new HTML(appName), new AbstractHtmlLayoutContainer.HtmlData(".appName"));
		container.add(toolBar, new AbstractHtmlLayoutContainer.HtmlData(".reset"));
		add(container);
	}
	
	protected interface BannerTemplate extends XTemplates {
		/**
		 * The constant is bound as the template, so the parameter names must match its
		 * placeholders.
		 */
		@XTemplate(template)
		SafeHtml getTemplate(String login_bj, String logo);
	}
	
	/**
	 * 确认后跳转到登录页面;<br/>
	 * 采用明确刷新的方式，以确保原主窗的所有东西将被消除<br/>
	 * 退出系统会话时，调用当前方法
	 */
	public void gotoLoginPage() {
		if(Window.confirm("您确定退出系统吗？")) {
			// replace swaps out the current history entry, so Back does not return to the main
			// page. The logout path is resolved one level above the module base URL.
			Window.Location.replace(GWT.getModuleBaseURL() + "../login/logout.do");
		}
	}
	

	public int getHeight() {
		// Matches the 32-pixel height of the template row.
		return 32;
	}
	
	/**
	 * Reads a global from the host page window. Prefixing an empty string turns whatever value is
	 * there, including an absent one, into a JavaScript string.
	 */
	public static native String getTopBackgroundImage() /*-{
		return "" + $wnd.topBackgroundImage;
	}-*/;
	
	public static native String getLogoPic() /*-{
		return "" + $wnd.logoPic;
	}-*/;
	
	public static native String getAppName() /*-{
		return "" + $wnd.appName;
	}-*/;
}
