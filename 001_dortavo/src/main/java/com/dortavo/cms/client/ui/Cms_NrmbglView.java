/*
 * Contract for the template screen: the view shows whatever list query returns, and save or delete
 * trigger a new query with the last search.
 */
package com.dortavo.cms.client.ui;

import com.dortavo.cms.shared.model.T_Cms_Nr;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

import java.util.List;

/**
 * 内容模板管理（30125001）：当前用户的消息内容模板，可查找、新建、修改、删除。
 */
public interface Cms_NrmbglView extends View<Cms_NrmbglView.Presenter, Object> {
	void showTemplates(List<T_Cms_Nr> list);

	public interface Presenter extends AppPresenter {
		/** search 为空时列出全部 */
		void query(String search);

		void doSave(T_Cms_Nr nr);

		void doDelete(List<T_Cms_Nr> list);
	}
}
