/*
 * Adds a keyword box and a Search button to the inherited query toolbar. It narrows the inherited
 * query with one condition that matches the trimmed keyword inside either the resource name or the
 * keywords column.
 */
package com.dortavo.znts.res.client.ui.impl;

import com.dortavo.znts.res.client.ui.SearchingView;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;

import eb.dao.FindSqlParamGener;
import eb.dao.MultiValueFindSqlParam;
import eb.gwt.ui.resource.Resources;

/**
 * 资源搜索：关键字匹配资源名称或关键词。
 */
public class SearchingViewImpl extends FindingViewImpl implements SearchingView {
	private TextField tfKey = new TextField();

	public SearchingViewImpl(String viewId) {
		super(viewId);
	}

	@Override
	protected void addQueryFields() {
		tb.add(new FieldLabel(tfKey, "关键字"));
		tb.add(button("搜索", Resources.INSTANCE.search(), new Runnable() {
			public void run() {
				refresh();
			}
		}));
	}

	@Override
	public FindSqlParamGener genFindSqlParam() {
		FindSqlParamGener gener = super.genFindSqlParam();
		String key = tfKey.getCurrentValue();
		// Blank input adds no condition; for example " math " becomes "%math%", which is bound to
		// both placeholders.
		if (key != null && key.trim().length() > 0) {
			String like = "%" + key.trim() + "%";
			gener.addParam(new MultiValueFindSqlParam("(zy.zsmc like ? or zy.gjz like ?)", new Object[] { like, like }));
		}
		return gener;
	}
}
