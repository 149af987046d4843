/*
 * Contract between the role edit form and its presenter, plus the event announcing a saved role.
 * Listeners choose between added and updated roles by registering on one of two separate type
 * objects.
 */
package eb.gwt.xtgl.client.ui;

import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.activity.AppEventHandler;
import eb.gwt.gxt3.activity.EditFormPresenter;
import eb.gwt.gxt3.ui.EditForm;
import eb.user.model.TRole;

/**
 * 系统角色的新增、修改表单
 */
public interface RoleForm extends EditForm<RoleForm.Presenter, TRole> {

	public interface Presenter extends EditFormPresenter {
	}

	public interface RoleEventHandler extends AppEventHandler<AppEvent<?, TRole>> {
	}

	/**
	 * 角色保存后的事件:状态1(AppEvent.TY_ADD)为新增,发往TYPE_ADD;其余为修改,发往TYPE_UPDATE
	 */
	public static class RoleEvent extends AppEvent<RoleEventHandler, TRole> {
		/**
		 * Two distinct Type objects give two independent handler lists, so a handler on TYPE_ADD
		 * never sees update events.
		 */
		public static final Type<RoleEventHandler> TYPE_ADD = new Type<RoleEventHandler>();
		public static final Type<RoleEventHandler> TYPE_UPDATE = new Type<RoleEventHandler>();

		public RoleEvent(TRole value, int ty) {
			super(value, ty);
		}

		@Override
		public Type<RoleEventHandler> getAssociatedType() {
			// isAdd comes from AppEvent and reflects the ty passed to the constructor.
			return isAdd() ? TYPE_ADD : TYPE_UPDATE;
		}
	}
}
