/*
 * Contract between the fast-send screen and its presenter. The view shows templates, the teacher's
 * classes and a refreshable grid of sent messages. The presenter supplies the grid's data proxy,
 * loads class members and sends. MESG_COLS gives the positions by which Object[] grid rows are
 * read, so it has to match the query's column order.
 */
package com.dortavo.cms.client.ui;

import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.dortavo.cms.shared.model.XsJzJsData;
import com.dortavo.znpc.userParam.shared.model.TTeachBjSet;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

import java.util.List;

/**
 * 快速发送（301250）：按对象类别（教师/学生/家长）或指定班级中的学生、家长推送消息，下方为已推送消息。
 */
public interface Cms_FastView extends View<Cms_FastView.Presenter, Object> {
	/** queryYxxPushMesg 的列，顺序同其 SQL */
	String[] MESG_COLS = { "ID", "TITLE", "NR", "TY", "TARGET", "URL", "STARTTIME", "ENDTIME", "DX", "DIYID", "XGKS",
			"FSR", "PUSHTIME" };

	/**
	 * Called when templates arrive; the implementation passes the list to the message composer.
	 */
	void showTemplates(List<T_Cms_Nr> list);

	/** 当前用户任教的班级（教师以外为空） */
	void showClasses(List<TTeachBjSet> list);

	/**
	 * Reloads the sent-message grid through the proxy from getDataProxy.
	 */
	void refresh();

	public interface Presenter extends AppPresenter {
		DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy();

		/** 读入内容模板与班级 */
		void loadData();

		/**
		 * bj must come from the current teacher's class list; search is passed through as typed
		 * and may be empty.
		 */
		void loadBjKs(TTeachBjSet bj, String search, AsyncCallback<List<XsJzJsData>> callback);

		/** lsZdsr 非空时 mesg.dx 应为 9（指定接收人） */
		void doSend(MesgBean mesg, List<String> lsZdsr);
	}
}
