/*
 * Generic application event carrying a value and an integer kind code. TY_CHANGED, TY_ADD,
 * TY_UPDATE and TY_DELETE name the kinds, and the is-methods compare the code against them.
 * dispatch hands the event to the handler's handle method.
 */
package eb.gwt.gxt3.activity;

import com.google.gwt.event.shared.GwtEvent;

public abstract class AppEvent<H extends AppEventHandler<AppEvent<?, T>>, T> extends GwtEvent<H> {
	public static final int TY_CHANGED = 0;
	public static final int TY_ADD = 1;
	public static final int TY_UPDATE = 2;
	public static final int TY_DELETE = 3;
	
	private int ty;
	private T value;
	
	/**
	 * Constructors without a kind store -1, so none of the is-methods return true.
	 */
	public AppEvent() {
		this(null, -1);
	}
	
	public AppEvent(T value) {
		this(value, -1);
	}
	
	public AppEvent(T value, int ty) {
		this.ty = ty;
		this.value = value;
	}
	
	public boolean isChanged() {
		return ty == TY_CHANGED;
	}
	
	public boolean isAdd() {
		return ty == TY_ADD;
	}
	
	public boolean isUpdate() {
		return ty == TY_UPDATE;
	}
	
	public boolean isDelete() {
		return ty == TY_DELETE;
	}
	
	public int getTy() {
		return ty;
	}
	
	public T getValue() {
		return value;
	}

	@Override
	protected void dispatch(H handler) {
		handler.handle(this);
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Event [").append(getClass()).append(":").append(ty).append(",").append(value).append("]");
		return sb.toString();
	}
}
