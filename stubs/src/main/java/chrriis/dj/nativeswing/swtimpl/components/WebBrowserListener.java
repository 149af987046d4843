// Stand-in for chrriis.dj.nativeswing.swtimpl.components.WebBrowserListener (DJ Native Swing): hears a JWebBrowser's navigation.
package chrriis.dj.nativeswing.swtimpl.components;

import java.util.EventListener;

public interface WebBrowserListener extends EventListener {
	void locationChanged(WebBrowserNavigationEvent e);
}
