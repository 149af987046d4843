/*
 * Contract between the download-resource form view and its presenter, plus the event that tells
 * the list a resource was saved.
 */
package com.dortavo.znts.base.client.ui;

import com.dortavo.znts.base.shared.model.B_Xzzy;

import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.activity.AppEventHandler;
import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

/**
 * 下载资源的新建与修改表单：以 multipart 表单提交到 upload.do，由 Znts_XzzyServiceImpl 保存记录与附件。
 */
public interface Znts_XzzyForm extends View<Znts_XzzyForm.Presenter, B_Xzzy> {
	/**
	 * Sent as the hidden "impl" field with each submit to name the server class that stores the
	 * resource.
	 */
	String IMPL = "com.dortavo.znts.base.server.service.Znts_XzzyServiceImpl";

	public interface Presenter extends AppPresenter {
		/** 表单提交成功 */
		void onSaved(B_Xzzy bean, boolean isNew);
	}

	/**
	 * 保存后通知列表刷新。
	 */
	public static class XzzyEvent extends AppEvent<XzzyEvent.Handler, B_Xzzy> {
		/**
		 * Single shared type for resource events; registering and removing handlers both go
		 * through this TYPE.
		 */
		public static final Type<Handler> TYPE = new Type<Handler>();

		public interface Handler extends AppEventHandler<AppEvent<?, B_Xzzy>> {
		}

		public XzzyEvent(B_Xzzy value, int ty) {
			super(value, ty);
		}

		@Override
		public Type<Handler> getAssociatedType() {
			return TYPE;
		}
	}
}
