/*
 * Contract for the notice list view and its presenter: the view exposes selection and reload, and
 * the presenter supplies grid data and handles each toolbar action.
 */
package com.dortavo.znts.base.client.ui;

import com.dortavo.znts.base.shared.model.B_Tzgg;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.paging.PagingRowSet;
import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

import java.util.List;

/**
 * 通知公告列表（301500）：分页列表，新建、修改、删除与下载附件。
 */
public interface Znts_TzggView extends View<Znts_TzggView.Presenter, B_Tzgg> {
	/** 列表的列，顺序同服务的 SQL */
	/** queryTop10 的列 */
	String[] TOP10_COLS = { "ID", "TITLE", "PUBTIME", "PUBUSER" };

	/**
	 * Names the grid is built with and reads values by, e.g. ID and FILEPATH when building
	 * selected beans; the paging query passes this same array.
	 */
	String[] COLS = { "ID", "TITLE", "CONTENT", "PUBUSER", "PUBTIME", "GRADE", "STATUS", "FILENAME", "FILEPATH" };

	/** 选中的记录（只带 id、title、filename、filepath），未选时为 null */
	List<B_Tzgg> getSelectedData();

	/**
	 * Reloads the grid through its loader, which goes back through the presenter's data proxy.
	 */
	void refresh();

	public interface Presenter extends AppPresenter {
		/**
		 * Bound once to the paging grid when the view builds its UI.
		 */
		DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy();

		/** 最新发布的 10 条（queryTop10） */
		void loadTop10(AsyncCallback<PagingRowSet> callback);

		void doAdd();

		void doEdit();

		void doDelete();

		/** 下载所选记录的附件（Znts_DownloadServiceImpl） */
		void doDownload();
	}
}
