/*
 * Presenter for unit-wide sending. It loads templates for the current user, expands the unit tree
 * level by level, and turns selected units into classes. It then sends a message to the chosen
 * units. Tree loading and sending both pass getXdh, so both use the same value taken from the
 * user's Xqh.
 */
package com.dortavo.cms.client.activity;

import com.dortavo.cms.client.service.T_Cms_Service;
import com.dortavo.cms.client.service.T_Cms_ServiceAsync;
import com.dortavo.cms.client.ui.Cms_UniteView;
import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.dortavo.znfx.xscx.shared.BeanTreeModel;
import com.dortavo.znfx.xscx.shared.model.DwLx;
import com.dortavo.znpc.userParam.client.ZnpcApp;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;

import java.util.List;

/**
 * 联合发送：单位树（getTreeModelList），queryBj 展开班级，doSend_Unite 推送。
 */
public class Cms_UniteViewActivity extends AppActivity<Cms_UniteView, Object> implements Cms_UniteView.Presenter {

	public Cms_UniteViewActivity(AppPlace<Object> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	private T_Cms_ServiceAsync getService() {
		return RPCUtils.createService(T_Cms_Service.class);
	}

	/**
	 * Falls back to 0 when ZnpcApp has no Xqh, because unboxing a null Short into short would
	 * throw.
	 */
	private short getXdh() {
		Short xdh = ZnpcApp.getUserXqh();
		return xdh == null ? 0 : xdh;
	}

	@Override
	public void loadData() {
		getService().queryXxNrMb(App.getCurrentUser().getUserid(), new DefaultAsyncCallback<List<T_Cms_Nr>>() {
			@Override
			public void onSuccess(List<T_Cms_Nr> result) {
				view.showTemplates(result);
			}
		});
	}

	@Override
	public void loadDwTree(BeanTreeModel parent, AsyncCallback<List<BeanTreeModel>> callback) {
		getService().getTreeModelList(parent, getXdh(), callback);
	}

	@Override
	public void loadBj(List<DwLx> dws, AsyncCallback<List<DwLx>> callback) {
		// The second argument is always null here.
		getService().queryBj(dws, null, callback);
	}

	@Override
	public void doSend(MesgBean mesg, List<DwLx> dws) {
		getService().doSend_Unite(mesg, dws, getXdh(), new DefaultAsyncCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				// Unlike fast send, there is no view refresh after sending; only a message or an
				// alert is shown.
				if (result != null && result > 0) {
					DialogUtils.showInfoDisplay("消息发送成功！");
				} else {
					DialogUtils.showAlertDialog("注意", "所选单位中没有接收人！");
				}
			}
		});
	}
}
