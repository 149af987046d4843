/*
 * Contract between the user edit form and its presenter, plus the event announcing a saved user.
 * Listeners choose between added and updated users by registering on one of two separate type
 * objects.
 */
package eb.gwt.xtgl.client.ui;

import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.activity.AppEventHandler;
import eb.gwt.gxt3.activity.EditFormPresenter;
import eb.gwt.gxt3.ui.EditForm;
import eb.user.model.TUser;

/**
 * 系统用户的新增、修改表单
 */
public interface UserForm extends EditForm<UserForm.Presenter, TUser> {

	public interface Presenter extends EditFormPresenter {
	}

	public interface UserEventHandler extends AppEventHandler<AppEvent<?, TUser>> {
	}

	/**
	 * 用户保存后的事件:状态1(AppEvent.TY_ADD)为新增,发往TYPE_ADD;其余为修改,发往TYPE_UPDATE
	 */
	public static class UserEvent extends AppEvent<UserEventHandler, TUser> {
		/**
		 * Two distinct Type objects give two independent handler lists, so a handler on TYPE_ADD
		 * never sees update events.
		 */
		public static final Type<UserEventHandler> TYPE_ADD = new Type<UserEventHandler>();
		public static final Type<UserEventHandler> TYPE_UPDATE = new Type<UserEventHandler>();

		public UserEvent(TUser value, int ty) {
			super(value, ty);
		}

		@Override
		public Type<UserEventHandler> getAssociatedType() {
			// isAdd comes from AppEvent and reflects the ty passed to the constructor.
			return isAdd() ? TYPE_ADD : TYPE_UPDATE;
		}
	}
}
