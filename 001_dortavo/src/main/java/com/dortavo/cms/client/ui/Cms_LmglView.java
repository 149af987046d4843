/*
 * Contract for channel management: the presenter loads the tree and saves changes, and the view
 * redraws from showChannels after every successful add, update or delete.
 */
package com.dortavo.cms.client.ui;

import com.dortavo.cms.shared.model.T_Cms_Channel;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

/**
 * 栏目管理（301220）：左侧栏目树，右侧为所选栏目的编辑表单。
 */
public interface Cms_LmglView extends View<Cms_LmglView.Presenter, Object> {
	/**
	 * 显示 getChannel 返回的栏目树（根节点 "root" 本身不显示）。
	 */
	void showChannels(T_Cms_Channel root);

	public interface Presenter extends AppPresenter {
		void loadChannels();

		/** 新增栏目；parent 为 null 时为顶级栏目 */
		void doAdd(T_Cms_Channel channel);

		/**
		 * Follows the same -1 name-clash rule as doAdd.
		 */
		void doUpdate(T_Cms_Channel channel);

		void doDelete(T_Cms_Channel channel);
	}
}
