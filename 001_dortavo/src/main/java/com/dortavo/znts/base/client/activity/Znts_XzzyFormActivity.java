/*
 * Presenter for the download-resource form dialog: it attaches itself to the view, and after a
 * successful submit it shows a message, announces the save and closes the dialog.
 */
package com.dortavo.znts.base.client.activity;

import com.dortavo.znts.base.client.ui.Znts_XzzyForm;
import com.dortavo.znts.base.shared.model.B_Xzzy;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;

/**
 * 下载资源表单：表单本身提交到 upload.do（Znts_XzzyServiceImpl 保存），提交成功后通知列表并关闭。
 */
public class Znts_XzzyFormActivity extends AppActivity<Znts_XzzyForm, B_Xzzy> implements Znts_XzzyForm.Presenter {

	public Znts_XzzyFormActivity(AppPlace<B_Xzzy> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	@Override
	public void onSaved(B_Xzzy bean, boolean isNew) {
		DialogUtils.showInfoDisplay((isNew ? "新建" : "修改") + "【下载资源】保存成功！");
		// TY_ADD is sent for a new record and TY_UPDATE otherwise; the list's handler reloads for
		// either type.
		App.fireEvent(new Znts_XzzyForm.XzzyEvent(bean, isNew ? AppEvent.TY_ADD : AppEvent.TY_UPDATE));
		view.close();
	}
}
