/*
 * Contract between the notice form view and its presenter, plus the event that tells the list a
 * notice was saved.
 */
package com.dortavo.znts.base.client.ui;

import com.dortavo.znts.base.shared.model.B_Tzgg;

import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.activity.AppEventHandler;
import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

/**
 * 通知公告的新建与修改表单：以 multipart 表单提交到 upload.do，由 Znts_TzggServiceImpl 保存记录与附件。
 */
public interface Znts_TzggForm extends View<Znts_TzggForm.Presenter, B_Tzgg> {
	/**
	 * Posted as the hidden "impl" field on every submit, naming the server class that stores the
	 * notice.
	 */
	String IMPL = "com.dortavo.znts.base.server.service.Znts_TzggServiceImpl";

	public interface Presenter extends AppPresenter {
		/** 表单提交成功 */
		void onSaved(B_Tzgg bean, boolean isNew);
	}

	/**
	 * 保存后通知列表刷新。
	 */
	public static class TzggEvent extends AppEvent<TzggEvent.Handler, B_Tzgg> {
		/**
		 * One shared type for all notice events; handlers are registered and removed by this TYPE,
		 * so at most the registrations made against it receive the event.
		 */
		public static final Type<Handler> TYPE = new Type<Handler>();

		public interface Handler extends AppEventHandler<AppEvent<?, B_Tzgg>> {
		}

		public TzggEvent(B_Tzgg value, int ty) {
			super(value, ty);
		}

		@Override
		public Type<Handler> getAssociatedType() {
			return TYPE;
		}
	}
}
