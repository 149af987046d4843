/*
 * Presenter for the fast-send screen. It fills the view's template list and, for teachers, the
 * class list. It feeds the sent-message grid through a paging proxy, loads a class's students and
 * parents on demand, and sends a message. Each remote call uses a fresh T_Cms_Service proxy from
 * getService, and replies go back to the view through its show and refresh methods. The view calls
 * loadData itself once its widgets exist, so showTemplates and showClasses only run after
 * initViewUI has built the stores they write to.
 */
package com.dortavo.cms.client.activity;

import com.dortavo.cms.client.service.T_Cms_Service;
import com.dortavo.cms.client.service.T_Cms_ServiceAsync;
import com.dortavo.cms.client.ui.Cms_FastView;
import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.dortavo.cms.shared.model.XsJzJsData;
import com.dortavo.znpc.userParam.client.ZnpcApp;
import com.dortavo.znpc.userParam.shared.model.TTeachBjSet;
import com.dortavo.znpc.userParam.shared.model.TTeacher;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.grid.PagingDataProxy;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;

import java.util.List;

/**
 * 快速发送：doSend_FGG 推送，queryYxxPushMesg 列出已推送消息，queryBjKs 列出班级学生与家长，
 * queryXxNrMb 提供内容模板。
 */
public class Cms_FastViewActivity extends AppActivity<Cms_FastView, Object> implements Cms_FastView.Presenter {

	public Cms_FastViewActivity(AppPlace<Object> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	@Override
	public void loadData() {
		// Templates are fetched for the logged-in user's id, and the view only gets them when the
		// reply arrives.
		getService().queryXxNrMb(App.getCurrentUser().getUserid(), new DefaultAsyncCallback<List<T_Cms_Nr>>() {
			@Override
			public void onSuccess(List<T_Cms_Nr> result) {
				view.showTemplates(result);
			}
		});
		// Non-teachers get no class list, so the class combo stays empty for them.
		if (ZnpcApp.isTeacher())
			view.showClasses(ZnpcApp.getTeacher().getTeachBjList());
	}

	/**
	 * Builds a new async proxy on every call; no instance is kept in a field.
	 */
	private T_Cms_ServiceAsync getService() {
		return RPCUtils.createService(T_Cms_Service.class);
	}

	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy() {
		// The grid's loader calls query with its paging state, which passes straight to
		// queryYxxPushMesg; rows come back as Object[] read by MESG_COLS positions.
		return new PagingDataProxy() {
			@Override
			protected void query(PagingQueryParam queryObject, AsyncCallback<PagingRowSet> ac) {
				getService().queryYxxPushMesg(queryObject, ac);
			}
		};
	}

	@Override
	public void loadBjKs(TTeachBjSet bj, String search, AsyncCallback<List<XsJzJsData>> callback) {
		// Assumes the current user is a teacher; the class list bj is picked from is only filled
		// for teachers.
		TTeacher t = ZnpcApp.getTeacher();
		getService().queryBjKs(t.getXxh(), bj.getXdh(), bj.getNjh(), bj.getBjh(), search, callback);
	}

	@Override
	public void doSend(MesgBean mesg, List<String> lsZdsr) {
		// lsZdsr is null when no student row was ticked in the view, and a list of ids otherwise.
		getService().doSend_FGG(mesg, lsZdsr, new DefaultAsyncCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				// A positive count means at least one receiver; a null, 0 or negative result all
				// show the no-receiver alert.
				if (result != null && result > 0) {
					DialogUtils.showInfoDisplay("消息发送成功！");
				} else {
					DialogUtils.showAlertDialog("注意", "没有可发送的接收人！");
				}
				// Reloads the sent-message grid in both branches, so a new message shows as soon
				// as the send returns.
				view.refresh();
			}
		});
	}
}
