/*
 * Empty presenter contract; the view has no actions for a presenter to serve.
 */
package com.dortavo.cms.client.ui;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

/**
 * 图书管理（301240）：本版本没有图书的服务、模型与表，界面只有注册所需的部分。
 */
public interface Cms_TsglView extends View<Cms_TsglView.Presenter, Object> {
	public interface Presenter extends AppPresenter {
	}
}
