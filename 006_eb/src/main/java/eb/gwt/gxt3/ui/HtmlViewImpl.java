/*
 * Shows a configured page URL as a view. A URL containing the isOpenWin marker leaves the app: it
 * opens in a new window or replaces the current page, and the view then closes itself. Any other
 * URL is embedded in a full-size iframe. setPageUrl must run before initViewUI, which does nothing
 * while the URL is null.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.http.client.URL;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.Window.Location;
import com.sencha.gxt.core.client.XTemplates;
import com.sencha.gxt.widget.core.client.container.HtmlLayoutContainer;

import eb.gwt.gxt3.App;

public class HtmlViewImpl extends AbstractView<HtmlView.Presenter,Object> implements HtmlView {
	private String url;

	/**
	 * XTemplate markup where {v.url} is filled from PageURL.getUrl, so PageURL must keep that
	 * getter.
	 */
	protected final static String template = "<iframe id='rfFrame'  name='rfFrame' width='100%' height='100%' frameborder='no' border='0' marginwidth='0' marginheight='0' scrolling='auto' src='{v.url}'></iframe>'";
	
	public class PageURL {
		private String url;

		public PageURL(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public HtmlViewImpl(String viewId) {
		super(viewId);
	}

	public HtmlViewImpl(String viewId, String viewName) {
		super(viewId, viewName);
	}

	@Override
	public void initViewUI() {
		if (url != null) {
			if (url.contains("isOpenWin")) {
				int ww = Window.getClientWidth();
				int hh = Window.getClientHeight();

				// This is read before placeholder substitution: isOpenWin=1 opens a new window
				// sized to the current client area, and any other isOpenWin value replaces the
				// current page.
				boolean isOpenWin = url.contains("isOpenWin=1");
				if (url.contains("#userid")) {
					// Only the user id is URL-encoded; the account is inserted as is, and only the
					// first occurrence of each placeholder is replaced.
					String userid = URL
							.encode(App.getCurrentUser().getUserid());
					url = url.replaceFirst("#userid", userid);
				}
				if (url.contains("#account")) {
					String account = App.getCurrentUser().getUser()
							.getAccount();
					url = url.replaceFirst("#account", account);
				}
				if (isOpenWin) {
					String features = "toolbar=no,location=no,directories=no,menubar=no,resizable=yes,status=no,top=0,left=0,"
							+ "width=" + ww + ",height=" + hh;
					Window.open(url, "_blank", features);
				} else {
					Location.replace(url);
				}
				// Closing is deferred until the current event finishes, so the view is not removed
				// while initViewUI is still running.
				Scheduler.get().scheduleDeferred(new ScheduledCommand() {

					@Override
					public void execute() {
						close();
					}
				});
			} else {// 内部页面
				MyTemplate templates = GWT.create(MyTemplate.class);

				// Relative paths resolve against the parent of the module base: with base B, both
				// '/a.html' and 'a.html' become B + '../a.html'. Anything starting with http,
				// including https, is kept unchanged.
				if (!url.startsWith("http")) {
					if (url.startsWith("/")) {
						url = GWT.getModuleBaseURL() + ".." + url;
					} else {
						url = GWT.getModuleBaseURL() + "../" + url;
					}
				}

				PageURL pageUrl = new PageURL(url);
				HtmlLayoutContainer container = new HtmlLayoutContainer(
						templates.getTemplate(pageUrl));

				setWidget(container);
			}
		}
	}

	protected interface MyTemplate extends XTemplates {
		@XTemplate(template)
		SafeHtml getTemplate(PageURL v);
	}

	@Override
	public void setPageUrl(String url) {
		this.url = url;
	}
}
