/*
 * Presenter for SMS review. A paging proxy feeds the pending-SMS grid from getYxx_smsProxy, and
 * loadRecv hands the view's own callback to queryYxx_sms_recv. The two review actions call
 * shSendYxx_sms or shYxx_sms and then refresh the grid. No state is held; each call builds its
 * service proxy afresh.
 */
package com.dortavo.cms.client.activity;

import com.dortavo.cms.client.service.T_Cms_Service;
import com.dortavo.cms.client.service.T_Cms_ServiceAsync;
import com.dortavo.cms.client.ui.Cms_SmsView;
import com.dortavo.cms.shared.model.Yxx_sms;
import com.dortavo.cms.shared.model.Yxx_sms_recv;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.grid.PagingDataProxy;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;

import java.util.List;

/**
 * 短信发送：getYxx_smsProxy 分页，queryYxx_sms_recv 取接收人，shSendYxx_sms 审核并发送，shYxx_sms 审核不通过。
 */
public class Cms_SmsViewActivity extends AppActivity<Cms_SmsView, Object> implements Cms_SmsView.Presenter {

	public Cms_SmsViewActivity(AppPlace<Object> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	private T_Cms_ServiceAsync getService() {
		return RPCUtils.createService(T_Cms_Service.class);
	}

	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy() {
		return new PagingDataProxy() {
			@Override
			protected void query(PagingQueryParam queryObject, AsyncCallback<PagingRowSet> ac) {
				// Paging parameters pass through unchanged; rows are read by SMS_COLS positions.
				getService().getYxx_smsProxy(queryObject, ac);
			}
		};
	}

	@Override
	public void loadRecv(String smsId, AsyncCallback<List<Yxx_sms_recv>> callback) {
		// The caller's callback receives the reply directly, so its success and failure handling
		// stay with the view that built it.
		getService().queryYxx_sms_recv(smsId, callback);
	}

	@Override
	public void doPass(Yxx_sms sms) {
		getService().shSendYxx_sms(sms, new DefaultAsyncCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				// A positive result means sent. A null, 0 or negative result shows an alert that
				// includes the raw value; a null reply appears as the text null.
				if (result != null && result > 0) {
					DialogUtils.showInfoDisplay("短信已审核并发送！");
				} else {
					DialogUtils.showAlertDialog("注意", "短信发送失败，返回值：" + result);
				}
				// Refreshes in both branches, so the SMS's new status shows in the grid.
				view.refresh();
			}
		});
	}

	@Override
	public void doReject(Yxx_sms sms) {
		getService().shYxx_sms(sms, new DefaultAsyncCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				// The result is not read; every reply is reported as rejected.
				DialogUtils.showInfoDisplay("短信审核为不通过！");
				view.refresh();
			}
		});
	}
}
