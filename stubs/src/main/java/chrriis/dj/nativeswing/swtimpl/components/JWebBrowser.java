// Stand-in for chrriis.dj.nativeswing.swtimpl.components.JWebBrowser (DJ Native Swing): no native browser; the panel shows the address it was sent to.
package chrriis.dj.nativeswing.swtimpl.components;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JWebBrowser extends JPanel {
	private final JLabel label = new JLabel("", SwingConstants.CENTER);
	private final List<WebBrowserListener> listeners = new ArrayList<WebBrowserListener>();

	public JWebBrowser() {
		super(new BorderLayout());
		add(label, BorderLayout.CENTER);
	}

	public void addWebBrowserListener(WebBrowserListener listener) {
		listeners.add(listener);
	}

	/**
	 * Only shows the address as text and returns true; DJ Native Swing loads the page in a native
	 * browser.
	 */
	public boolean navigate(String resourceLocation) {
		label.setText(resourceLocation);
		WebBrowserNavigationEvent e = new WebBrowserNavigationEvent(this);
		for (WebBrowserListener l : new ArrayList<WebBrowserListener>(listeners))
			l.locationChanged(e);
		return true;
	}

	public void reloadPage() {
	}

	public void disposeNativePeer(boolean isReinitializationAllowed) {
	}
}
