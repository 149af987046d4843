// Stand-in for chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent (DJ Native Swing): a JWebBrowser moved to a new location.
package chrriis.dj.nativeswing.swtimpl.components;

import java.util.EventObject;

public class WebBrowserNavigationEvent extends EventObject {
	public WebBrowserNavigationEvent(JWebBrowser webBrowser) {
		super(webBrowser);
	}

	public JWebBrowser getWebBrowser() {
		return (JWebBrowser) getSource();
	}
}
