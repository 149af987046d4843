/*
 * Contract for the keyword-editing form, whose only presenter action saves keywords under a
 * resource id.
 */
package com.dortavo.znts.res.client.ui;

import com.dortavo.znts.res.shared.model.Res_Zy;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

/**
 * 修改资源关键词（350007）：入口参数为资源，或输入资源号。
 */
public interface KeywordsForm extends View<KeywordsForm.Presenter, Res_Zy> {
	public interface Presenter extends AppPresenter {
		void doSave(String zyid, String keywords);
	}
}
