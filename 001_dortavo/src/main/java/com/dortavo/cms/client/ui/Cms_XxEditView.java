/*
 * Contract shared by the add and edit dialogs, plus the event they fire after a save.
 */
package com.dortavo.cms.client.ui;

import com.dortavo.cms.shared.model.T_Cms_Channel;
import com.dortavo.cms.shared.model.T_Cms_Info;

import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.activity.AppEventHandler;
import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

/**
 * 信息新增（30123001）与修改（30123002）表单；修改时入口参数为要修改的信息。
 */
public interface Cms_XxEditView extends View<Cms_XxEditView.Presenter, T_Cms_Info> {
	/**
	 * Place ids the list screen uses to open this view in add or edit mode.
	 */
	String ID_ADD = "30123001";
	String ID_EDIT = "30123002";

	/** 表单内容，校验不通过时为 null */
	T_Cms_Info getModelData();

	/** 栏目选择框的数据（getChannel 返回的树） */
	void showChannels(T_Cms_Channel root);

	public interface Presenter extends AppPresenter {
		void loadChannels();

		/**
		 * isNew picks addInfos or updateInfos in the presenter.
		 */
		void doSave(boolean isNew);
	}

	/**
	 * 信息保存后通知信息列表刷新。
	 */
	public static class XxEditEvent extends AppEvent<XxEditEvent.Handler, T_Cms_Info> {
		/**
		 * A single type shared by every XxEditEvent, used both to register handlers and in
		 * getAssociatedType.
		 */
		public static final Type<Handler> TYPE = new Type<Handler>();

		public interface Handler extends AppEventHandler<AppEvent<?, T_Cms_Info>> {
		}

		/**
		 * ty is an AppEvent type code such as TY_ADD or TY_UPDATE.
		 */
		public XxEditEvent(T_Cms_Info value, int ty) {
			super(value, ty);
		}

		@Override
		public Type<Handler> getAssociatedType() {
			return TYPE;
		}
	}
}
