/*
 * Presenter shared by the resource browsing, review and own-resources screens, and by its subclass
 * SearchingActivity. It supplies a paging data proxy whose query conditions come from the view,
 * and it turns view actions into ResService calls. View and download first record the access and
 * only then open the resource URL. Grading first checks whether the user may still grade. Review
 * and delete refresh the grid when they succeed.
 */
package com.dortavo.znts.res.client.activity;

import com.dortavo.znts.res.client.service.ResService;
import com.dortavo.znts.res.client.service.ResServiceAsync;
import com.dortavo.znts.res.client.ui.FindingView;
import com.dortavo.znts.res.shared.model.Res_Zy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.FindSqlParamGener;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.DefaultAsyncCallback;
import eb.gwt.DialogAction;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.grid.PagingDataProxy;
import eb.gwt.gxt3.ui.DialogUtils;

import java.util.List;

/**
 * 资源列表：query 分页；查看/下载经 ShowResourcesImpl（showResource.do?rt=res）并记 recordView/recordDownload；
 * notGradeYet 后 grade 评分；confirm 审核；delete 删除。
 */
public class FindingActivity extends AppActivity<FindingView, Object> implements FindingView.Presenter {

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	/**
	 * Creates a new proxy on each call; because the method is protected, a subclass can supply a
	 * different service.
	 */
	protected ResServiceAsync getService() {
		return RPCUtils.createService(ResService.class);
	}

	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy() {
		// The grid calls this proxy for each page. getFindSqlParams asks the view for its current
		// conditions at load time, and query passes FindingView.COLS so that the returned arrays
		// line up with the grid's field list.
		return new PagingDataProxy() {
			@Override
			protected FindSqlParamGener getFindSqlParams() {
				return view.genFindSqlParam();
			}

			@Override
			protected void query(PagingQueryParam queryObject, AsyncCallback<PagingRowSet> ac) {
				getService().query(queryObject, FindingView.COLS, ac);
			}
		};
	}

	/**
	 * For a resource with id 42 and suffix pdf, this gives the host page base URL followed by
	 * showResource.do?rt=res&id=42&suffix=pdf.
	 */
	private String resUrl(Res_Zy zy) {
		return GWT.getHostPageBaseURL() + "showResource.do?rt=res&id=" + zy.getId() + "&suffix=" + zy.getHz();
	}

	@Override
	public void doView(final Res_Zy zy) {
		// The window opens only inside onSuccess, so if recordView fails the resource is not
		// opened.
		getService().recordView(zy.getId(), new DefaultAsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				Window.open(resUrl(zy), "_blank", "");
			}
		});
	}

	@Override
	public void doDownload(final Res_Zy zy) {
		getService().recordDownload(zy.getId(), new DefaultAsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				// Uses the same URL as viewing, with download=1 added.
				Window.open(resUrl(zy) + "&download=1", "_blank", "");
			}
		});
	}

	@Override
	public void doGrade(final Res_Zy zy, final int score) {
		// Makes two calls in sequence: grade is sent only when notGradeYet answers TRUE. Both null
		// and FALSE lead to the already-graded alert.
		getService().notGradeYet(zy.getId(), new DefaultAsyncCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				if (!Boolean.TRUE.equals(result)) {
					DialogUtils.showAlertDialog("注意", "您已评过该资源！");
					return;
				}
				getService().grade(zy.getId(), score, new DefaultAsyncCallback<Void>() {
					@Override
					public void onSuccess(Void result) {
						DialogUtils.showInfoDisplay("评分成功！");
						view.refresh();
					}
				});
			}
		});
	}

	@Override
	public void doConfirm(List<Res_Zy> list, boolean pass) {
		// Unlike delete, this asks for no confirmation. pass=true approves and pass=false rejects
		// the whole list in one call.
		getService().confirm(list, pass, new DefaultAsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				DialogUtils.showInfoDisplay("审核完成！");
				view.refresh();
			}
		});
	}

	@Override
	public void doDelete(final List<Res_Zy> list) {
		// The delete request is sent only from the dialog's confirm action; no action is passed
		// for the other choice, so declining sends nothing.
		DialogAction yes = new DialogAction() {
			@Override
			public void action() {
				getService().delete(list, new DefaultAsyncCallback<Void>() {
					@Override
					public void onSuccess(Void result) {
						DialogUtils.showInfoDisplay("删除【资源】操作成功！");
						view.refresh();
					}
				});
			}
		};
		DialogUtils.showConfirmDialog("提示", "您确定需要删除所选【资源】吗？", yes, null);
	}
}
