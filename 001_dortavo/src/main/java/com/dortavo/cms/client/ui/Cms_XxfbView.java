/*
 * Contract for the info list. The grid reads Object[] rows by the positions in INFO_COLS, and the
 * presenter's toolbar actions work from getSelectedIds. The receiver and exam trees load one level
 * at a time through callbacks.
 */
package com.dortavo.cms.client.ui;

import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.znfx.xscx.shared.BeanTreeModel;
import com.dortavo.znfx.xscx.shared.model.DwLx;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

import java.util.List;

/**
 * 信息发布（301230）：信息分页列表，新增、修改、删除、发布、预览，以及按单位或按考试指定接收人并推送。
 */
public interface Cms_XxfbView extends View<Cms_XxfbView.Presenter, Object> {
	/** queryInfos 的列，顺序同其 SQL */
	String[] INFO_COLS = { "BT", "CJR", "XGR", "XGSJ", "GY", "NRGS", "PICURL", "CLLX", "YXJ", "SFTS", "SFZD", "ZT",
			"FBLX", "ID", "LMH", "CJSJ", "NR" };

	/** 选中的信息 id，未选时为 null */
	List<String> getSelectedIds();

	/**
	 * Reloads the grid; the presenter calls it after deletes, publishes, pushes and save events.
	 */
	void refresh();

	public interface Presenter extends AppPresenter {
		DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy();

		/**
		 * doAdd needs no selection; edit, delete, publish and preview read getSelectedIds
		 * themselves and stop with a prompt when it is null.
		 */
		void doAdd();

		void doEdit();

		void doDelete();

		void doPublish();

		void doPreview();

		/** 接收人树的下一层；parent 为 null 时为根 */
		void loadRecvTree(BeanTreeModel parent, AsyncCallback<List<BeanTreeModel>> callback);

		/**
		 * 把信息推送给所选单位中的人员；type 为对象位集：1-教师，2-学生，4-家长。
		 */
		void doAddRecv(String infoId, List<DwLx> dws, short type, MesgBean mesg);

		/** 考试树的下一层（学段、级别、考试）；parent 为 null 时为根 */
		void loadKcTree(BeanTreeModel parent, AsyncCallback<List<BeanTreeModel>> callback);

		/** 把信息推送给参加考试 testh 的人员；type 同 doAddRecv */
		void doAddRecvByTest(String infoId, int testh, short type, MesgBean mesg);
	}
}
