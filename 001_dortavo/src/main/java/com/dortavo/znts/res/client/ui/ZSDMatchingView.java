/*
 * Contract for the knowledge-point matching screen: the presenter looks up resources by
 * knowledge-point code and the view shows the list.
 */
package com.dortavo.znts.res.client.ui;

import com.dortavo.znts.res.shared.model.Res_Zy;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

import java.util.List;

/**
 * 知识点匹配（350008）：列出与某知识点关联的已审核资源。
 */
public interface ZSDMatchingView extends View<ZSDMatchingView.Presenter, Object> {
	void showMatchings(List<Res_Zy> list);

	public interface Presenter extends AppPresenter {
		void findMatchings(String zsdh);
	}
}
