/*
 * Contract for the paged resource list and its presenter. The view supplies the selection and the
 * query conditions; the presenter supplies the data proxy and carries out the actions.
 */
package com.dortavo.znts.res.client.ui;

import com.dortavo.znts.res.shared.model.Res_Zy;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.FindSqlParamGener;
import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

import java.util.List;

/**
 * 资源浏览（350002）、审核（350003）与我的资源（350005）：同一分页列表，按模块 id 加条件与按钮。
 */
public interface FindingView extends View<FindingView.Presenter, Object> {
	/** ResService.query 的列，顺序同其 SQL */
	String[] COLS = { "ID", "ZSMC", "HZ", "NJH", "KMH", "LXH", "JB", "MS", "GJZ", "CJZID", "CJSJ", "SHZT", "ZT", "CKCS",
			"XZCS", "PJZF", "PJCS", "CJZNAME" };

	/** 选中的资源（id、zsmc、hz），未选时为 null */
	List<Res_Zy> getSelectedData();

	/** 查询条件（query 要求非空） */
	FindSqlParamGener genFindSqlParam();

	/**
	 * Reloads the grid through its loader; the presenter calls this after a successful grade,
	 * review or delete.
	 */
	void refresh();

	public interface Presenter extends AppPresenter {
		/**
		 * FindingViewImpl binds this proxy to its grid once, while building its UI.
		 */
		DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy();

		/** 在新窗口中查看资源并记一次查看 */
		void doView(Res_Zy zy);

		/** 下载资源并记一次下载 */
		void doDownload(Res_Zy zy);

		/** 评分；已评过分的用户不能再评 */
		void doGrade(Res_Zy zy, int score);

		/**
		 * pass=true approves every resource in the list, and pass=false rejects them all.
		 */
		void doConfirm(List<Res_Zy> list, boolean pass);

		void doDelete(List<Res_Zy> list);
	}
}
