// Stand-in for chrriis.dj.nativeswing.swtimpl.components.WebBrowserAdapter (DJ Native Swing): a WebBrowserListener that does nothing.
package chrriis.dj.nativeswing.swtimpl.components;

public abstract class WebBrowserAdapter implements WebBrowserListener {
	public void locationChanged(WebBrowserNavigationEvent e) {
	}
}
