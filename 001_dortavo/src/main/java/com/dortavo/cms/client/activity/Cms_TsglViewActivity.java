/*
 * Presenter with no actions of its own; it only gives the book-management view a presenter, set in
 * initPresenter.
 */
package com.dortavo.cms.client.activity;

import com.dortavo.cms.client.ui.Cms_TsglView;

import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.place.AppPlace;

/**
 * 图书管理：只有注册所需的部分（见 Cms_TsglView）。
 */
public class Cms_TsglViewActivity extends AppActivity<Cms_TsglView, Object> implements Cms_TsglView.Presenter {

	public Cms_TsglViewActivity(AppPlace<Object> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}
}
