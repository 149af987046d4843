/*
 * Callback for ViewEvent; dispatch passes the event itself to handleViewEvent.
 */
package eb.gwt.gxt3.activity;

import com.google.gwt.event.shared.EventHandler;

public interface ViewHandler extends EventHandler {
	void handleViewEvent(ViewEvent event);
}
