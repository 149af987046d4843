/*
 * Event describing a view action, identified by one of the static Type constants rather than by a
 * class per action. The source is a view id string for show, close, force close, close other and
 * reset, and null for close all. For activate and closed the source is the View itself, and
 * getViewId reads the id back from either form. Events are built only through the gen factory
 * methods, and each is-method compares the stored type with its constant. Handlers registered for
 * any of these types receive the event through handleViewEvent.
 */
package eb.gwt.gxt3.activity;

import com.google.gwt.event.shared.GwtEvent;

import eb.gwt.gxt3.ui.View;

public class ViewEvent extends GwtEvent<ViewHandler> {
	/**
	 * Each Type instance is distinct, so a handler registered on the event bus under one constant
	 * receives only events created with that constant.
	 */
	public static final Type<ViewHandler> SHOW = new Type<ViewHandler>();
	public static final Type<ViewHandler> CLOSE = new Type<ViewHandler>();
	public static final Type<ViewHandler> FORCE_CLOSE = new Type<ViewHandler>();
	public static final Type<ViewHandler> CLOSE_ALL = new Type<ViewHandler>();
	public static final Type<ViewHandler> CLOSE_OTHER = new Type<ViewHandler>();
	
	public static final Type<ViewHandler> ACTIVATE = new Type<ViewHandler>();
	public static final Type<ViewHandler> CLOSED = new Type<ViewHandler>();
	public static final Type<ViewHandler> RESET = new Type<ViewHandler>();
	
	/**
	 * Returned by getAssociatedType; set once by the private constructors.
	 */
	private Type<ViewHandler> type;
	
	/**
	 * Returns null for a close-all event, whose source is null, and for any source that is neither
	 * a String nor a View.
	 */
	public String getViewId() {
		Object source = getSource();
		
		if (source instanceof String) {
			return (String)source;
		} else if (source instanceof View) {
			return ((View<?,?>) source).getViewId();
		}
		
		return null;
	}
	
	private ViewEvent(View<?, ?> view, Type<ViewHandler> type) {
		this.type = type;
		this.setSource(view);
	}
	
	private ViewEvent(String viewId, Type<ViewHandler> type) {
		this.type = type;
		this.setSource(viewId);
	}
	
	public static ViewEvent genShowEvent(String viewId) {
		return new ViewEvent(viewId, SHOW);
	}
	
	public static ViewEvent genCloseEvent(String viewId) {
		return new ViewEvent(viewId, CLOSE);
	}
	
	public static ViewEvent genForceCloseEvent(String viewId) {
		return new ViewEvent(viewId, FORCE_CLOSE);
	}
	
	public static ViewEvent genActivateEvent(View<?, ?> view) {
		return new ViewEvent(view, ACTIVATE);
	}
	
	public static ViewEvent genClosedEvent(View<?, ?> view) {
		return new ViewEvent(view, CLOSED);
	}
	
	public static ViewEvent genCloseAllEvent() {
		// The cast selects the String constructor, since a bare null would match both private
		// constructors.
		return new ViewEvent((String)null, CLOSE_ALL);
	}
	
	public static ViewEvent genCloseOtherEvent(String viewId) {
		return new ViewEvent(viewId, CLOSE_OTHER);
	}
	
	public static ViewEvent genResetEvent(String viewId) {
		return new ViewEvent(viewId, RESET);
	}
	
	public boolean isActivate() {
		return ACTIVATE.equals(getAssociatedType());
	}
	
	public boolean isClosed() {
		return CLOSED.equals(getAssociatedType());
	}
	
	public boolean isCloseAll() {
		return CLOSE_ALL.equals(getAssociatedType());
	}
	
	public boolean isCloseOther() {
		return CLOSE_OTHER.equals(getAssociatedType());
	}
	
	public boolean isClose() {
		return CLOSE.equals(getAssociatedType());
	}
	
	public boolean isForceClose() {
		return FORCE_CLOSE.equals(getAssociatedType());
	}
	
	public boolean isShow() {
		return SHOW.equals(getAssociatedType());
	}
	
	public boolean isReset() {
		return RESET.equals(getAssociatedType());
	}

	@Override
	public Type<ViewHandler> getAssociatedType() {
		return type;
	}

	@Override
	protected void dispatch(ViewHandler handler) {
		handler.handleViewEvent(this);
	}
}
