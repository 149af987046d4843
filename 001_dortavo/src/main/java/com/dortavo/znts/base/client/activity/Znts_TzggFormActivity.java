/*
 * Presenter for the notice form dialog: it attaches itself to the view, and when the view reports
 * a successful submit it shows a message, announces the save and closes the dialog.
 */
package com.dortavo.znts.base.client.activity;

import com.dortavo.znts.base.client.ui.Znts_TzggForm;
import com.dortavo.znts.base.shared.model.B_Tzgg;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;

/**
 * 通知公告表单：表单本身提交到 upload.do（Znts_TzggServiceImpl 保存），提交成功后通知列表并关闭。
 */
public class Znts_TzggFormActivity extends AppActivity<Znts_TzggForm, B_Tzgg> implements Znts_TzggForm.Presenter {

	public Znts_TzggFormActivity(AppPlace<B_Tzgg> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	@Override
	public void onSaved(B_Tzgg bean, boolean isNew) {
		DialogUtils.showInfoDisplay((isNew ? "新建" : "修改") + "【通知公告】保存成功！");
		// The event type is TY_ADD for a new record and TY_UPDATE otherwise; the list's handler
		// refreshes for either type.
		App.fireEvent(new Znts_TzggForm.TzggEvent(bean, isNew ? AppEvent.TY_ADD : AppEvent.TY_UPDATE));
		view.close();
	}
}
