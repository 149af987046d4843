/*
 * Shows only a fixed notice that book management is not provided; it makes no presenter calls.
 */
package com.dortavo.cms.client.ui.impl;

import com.dortavo.cms.client.ui.Cms_TsglView;
import com.google.gwt.user.client.ui.Label;

import eb.gwt.gxt3.ui.AbstractView;

/**
 * 图书管理：本版本无此功能（没有图书的服务、模型与表），只显示说明。
 */
public class Cms_TsglViewImpl extends AbstractView<Cms_TsglView.Presenter, Object> implements Cms_TsglView {

	public Cms_TsglViewImpl(String viewId) {
		super(viewId);
	}

	@Override
	public void initViewUI() {
		setWidget(new Label("图书管理功能在本版本中未提供。"));
	}
}
