/*
 * Contract for unit-wide sending: the unit tree loads lazily through loadDwTree, selected units
 * can be expanded into classes with loadBj, and doSend takes the message plus the chosen units.
 */
package com.dortavo.cms.client.ui;

import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.dortavo.znfx.xscx.shared.BeanTreeModel;
import com.dortavo.znfx.xscx.shared.model.DwLx;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

import java.util.List;

/**
 * 联合发送（301260）：按所选单位（可展开为班级）推送消息。
 */
public interface Cms_UniteView extends View<Cms_UniteView.Presenter, Object> {
	void showTemplates(List<T_Cms_Nr> list);

	public interface Presenter extends AppPresenter {
		void loadData();

		/**
		 * parent is the node being expanded, and its children arrive through the callback.
		 */
		void loadDwTree(BeanTreeModel parent, AsyncCallback<List<BeanTreeModel>> callback);

		/** 所选单位下的班级（queryBj） */
		void loadBj(List<DwLx> dws, AsyncCallback<List<DwLx>> callback);

		void doSend(MesgBean mesg, List<DwLx> dws);
	}
}
