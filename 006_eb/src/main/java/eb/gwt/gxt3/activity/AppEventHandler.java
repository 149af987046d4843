/*
 * Receives an AppEvent subtype through handle when the event is dispatched.
 */
package eb.gwt.gxt3.activity;

import com.google.gwt.event.shared.EventHandler;

public interface AppEventHandler<E extends AppEvent<?, ?>> extends EventHandler {
	public void handle(E event);
}
