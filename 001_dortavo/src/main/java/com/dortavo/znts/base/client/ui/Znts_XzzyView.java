/*
 * Contract for the download-resource list view and its presenter: the view offers selection and
 * reload, while the presenter supplies grid data and handles every toolbar action.
 */
package com.dortavo.znts.base.client.ui;

import com.dortavo.znts.base.shared.model.B_Xzzy;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.paging.PagingRowSet;
import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

import java.util.List;

/**
 * 下载资源列表（301600）：分页列表，新建、修改、删除与下载附件。
 */
public interface Znts_XzzyView extends View<Znts_XzzyView.Presenter, B_Xzzy> {
	/** 列表的列，顺序同服务的 SQL */
	/** queryTop10 的列（与列表相同） */
	String[] TOP10_COLS = { "ID", "TITLE", "TYPE", "PUBUSER", "PUBTIME", "STATUS", "FILENAME", "FILEPATH", "USERTYPE" };

	/**
	 * Names the paging grid is built with and reads values by, such as ID and FILEPATH for
	 * selected rows; the paging query sends this same array.
	 */
	String[] COLS = { "ID", "TITLE", "TYPE", "PUBUSER", "PUBTIME", "STATUS", "FILENAME", "FILEPATH", "USERTYPE" };

	/** 选中的记录（只带 id、title、filename、filepath），未选时为 null */
	List<B_Xzzy> getSelectedData();

	/**
	 * Reloads the grid through its loader, which calls back into the presenter's data proxy.
	 */
	void refresh();

	public interface Presenter extends AppPresenter {
		/**
		 * The paging grid binds to this proxy once while the view builds its UI.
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
