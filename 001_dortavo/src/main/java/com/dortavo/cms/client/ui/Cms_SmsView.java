/*
 * Contract for SMS review. The grid reads Object[] rows by the positions in SMS_COLS, and
 * receivers are loaded per selected SMS through loadRecv. refresh reloads the grid after a pass or
 * a reject.
 */
package com.dortavo.cms.client.ui;

import com.dortavo.cms.shared.model.Yxx_sms;
import com.dortavo.cms.shared.model.Yxx_sms_recv;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

import java.util.List;

/**
 * 短信发送（301270）：待发短信分页列表及所选短信的接收人，审核通过并发送或不通过。
 */
public interface Cms_SmsView extends View<Cms_SmsView.Presenter, Object> {
	/** getYxx_smsProxy 的列，顺序同其 SQL */
	String[] SMS_COLS = { "ID", "TITLE", "MSG", "MSGTYPE", "MSG_SHORTEN", "STATUS", "SENDER", "SENDTIME", "REVIEWER",
			"REVIEWTIME", "MEMO" };

	void refresh();

	public interface Presenter extends AppPresenter {
		DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy();

		/**
		 * The callback belongs to the caller, and the reply goes straight to it.
		 */
		void loadRecv(String smsId, AsyncCallback<List<Yxx_sms_recv>> callback);

		/** 审核通过并发送（sms 带接收人） */
		void doPass(Yxx_sms sms);

		/** 审核不通过 */
		void doReject(Yxx_sms sms);
	}
}
