/*
 * Presenter for the info list. A paging proxy feeds the grid from queryInfos, and the toolbar
 * actions read the selected ids from the view. Add and edit open XxEditView dialogs and register
 * this presenter for XxEditEvent, whose handle method refreshes the grid after a save. Delete and
 * publish send one service call per selected id and refresh once, when a shared counter reaches
 * zero. Receivers can be added either from the unit tree or from an exam, and each push refreshes
 * the list.
 */
package com.dortavo.cms.client.activity;

import com.dortavo.cms.client.service.T_Cms_Service;
import com.dortavo.cms.client.service.T_Cms_ServiceAsync;
import com.dortavo.cms.client.ui.Cms_XxEditView;
import com.dortavo.cms.client.ui.Cms_XxfbView;
import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Info;
import com.dortavo.znfx.xscx.shared.BeanTreeModel;
import com.dortavo.znfx.xscx.shared.model.DwLx;
import com.dortavo.znpc.userParam.client.ZnpcApp;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.DefaultAsyncCallback;
import eb.gwt.DialogAction;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.grid.PagingDataProxy;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;

import java.sql.Timestamp;
import java.util.List;

/**
 * 信息发布：分页查询信息（queryInfos），新增/修改在 30123001/30123002 对话框中进行，删除、发布、
 * 预览（PreviewServlet），以及按单位（getTreeModelList）或按考试（getKcTreeModelList）指定接收人推送（addRecv）。
 */
public class Cms_XxfbViewActivity extends AppActivity<Cms_XxfbView, Object> implements Cms_XxfbView.Presenter,
		Cms_XxEditView.XxEditEvent.Handler {

	public Cms_XxfbViewActivity(AppPlace<Object> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	private T_Cms_ServiceAsync getService() {
		return RPCUtils.createService(T_Cms_Service.class);
	}

	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy() {
		return new PagingDataProxy() {
			@Override
			protected void query(PagingQueryParam queryObject, AsyncCallback<PagingRowSet> ac) {
				getService().queryInfos(queryObject, ac);
			}
		};
	}

	@Override
	public void doAdd() {
		// Registering before the dialog opens ensures the save event from that dialog reaches
		// handle.
		App.registerHandler(Cms_XxEditView.XxEditEvent.TYPE, this);
		AppPlace<T_Cms_Info> ap = new AppPlace<T_Cms_Info>(Cms_XxEditView.ID_ADD);
		ap.setPlaceName("新增【信息】");
		ap.setReset(true);
		App.showDialog(ap, true, 900, 600);
	}

	@Override
	public void doEdit() {
		App.registerHandler(Cms_XxEditView.XxEditEvent.TYPE, this);
		List<String> ids = view.getSelectedIds();
		// A null list means nothing is selected; when several rows are selected, only the first id
		// is edited.
		if (ids == null) {
			DialogUtils.showInfoDialog("提示", "请选择您需要修改的记录！", null);
			return;
		}
		// The record is fetched by id, so the dialog edits the stored info rather than the grid's
		// Object[] row.
		getService().getInfo(ids.get(0), new DefaultAsyncCallback<T_Cms_Info>() {
			@Override
			public void onSuccess(T_Cms_Info result) {
				AppPlace<T_Cms_Info> ap = new AppPlace<T_Cms_Info>(Cms_XxEditView.ID_EDIT);
				// The fetched record becomes the place parameter, which is the entry value
				// XxEditView edits.
				ap.setParamValue(result);
				ap.setPlaceName("修改信息【" + result.getBt() + "】");
				ap.setReset(true);
				App.showDialog(ap, true, 900, 600);
			}
		});
	}

	@Override
	public void doDelete() {
		final List<String> ids = view.getSelectedIds();
		if (ids == null) {
			DialogUtils.showAlertDialog("注意", "请选择您要删除的【信息】！");
			return;
		}
		DialogAction yes = new DialogAction() {
			@Override
			public void action() {
				// A one-element array acts as a counter the anonymous callbacks can decrement.
				// With 3 ids it counts 3, 2, 1, 0, and only the reply that reaches 0 shows the
				// message and refreshes.
				final int[] left = { ids.size() };
				for (String id : ids) {
					// Each delete sends a bare info with only the id set.
					T_Cms_Info info = new T_Cms_Info();
					info.setId(id);
					getService().deleteInfos(info, new DefaultAsyncCallback<Integer>() {
						@Override
						public void onSuccess(Integer result) {
							// Only onSuccess decrements, so if any call fails the counter stays
							// above zero and no message or refresh follows.
							if (--left[0] == 0) {
								DialogUtils.showInfoDisplay("删除【信息】操作成功！");
								view.refresh();
							}
						}
					});
				}
			}
		};
		DialogUtils.showConfirmDialog("提示", "您确定需要删除所选【信息】吗？", yes, null);
	}

	@Override
	public void doPublish() {
		final List<String> ids = view.getSelectedIds();
		if (ids == null) {
			DialogUtils.showAlertDialog("注意", "请选择您要发布的【信息】！");
			return;
		}
		// Unlike delete, publishing starts at once with no confirmation dialog, using the same
		// countdown to refresh once.
		final int[] left = { ids.size() };
		for (String id : ids) {
			T_Cms_Info info = new T_Cms_Info();
			info.setId(id);
			// Each update carries the published status plus modifier and time, and the column
			// array names exactly those three fields.
			info.setZt(T_Cms_Info.FBZT_FB);
			info.setXgr(App.getCurrentUser().getUserid());
			// The modification time comes from the client clock.
			info.setXgsj(new Timestamp(System.currentTimeMillis()));
			getService().updateInfos(info, new String[] { "zt", "xgr", "xgsj" }, new DefaultAsyncCallback<Integer>() {
				@Override
				public void onSuccess(Integer result) {
					if (--left[0] == 0) {
						DialogUtils.showInfoDisplay("发布【信息】操作成功！");
						view.refresh();
					}
				}
			});
		}
	}

	@Override
	public void doPreview() {
		List<String> ids = view.getSelectedIds();
		if (ids == null) {
			DialogUtils.showAlertDialog("注意", "请选择您要预览的【信息】！");
			return;
		}
		// Opens preview.do under the host page base URL in a new window, for the first selected id
		// only.
		Window.open(GWT.getHostPageBaseURL() + "preview.do?id=" + ids.get(0), "_blank", "");
	}

	/**
	 * Same rule as the unit-send screen: a missing Xqh becomes 0 so unboxing cannot fail.
	 */
	private short getXdh() {
		Short xdh = ZnpcApp.getUserXqh();
		return xdh == null ? 0 : xdh;
	}

	@Override
	public void loadRecvTree(BeanTreeModel parent, AsyncCallback<List<BeanTreeModel>> callback) {
		getService().getTreeModelList(parent, getXdh(), callback);
	}

	@Override
	public void doAddRecv(String infoId, List<DwLx> dws, short type, MesgBean mesg) {
		// Uses the addRecv overload that takes the Xdh and a unit list; the exam variant below
		// uses the overload with testh instead.
		getService().addRecv(infoId, getXdh(), dws, type, mesg, new DefaultAsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				DialogUtils.showInfoDisplay("信息推送成功！");
				view.refresh();
			}
		});
	}

	@Override
	public void loadKcTree(BeanTreeModel parent, AsyncCallback<List<BeanTreeModel>> callback) {
		// 考试类别不限（-1）
		getService().getKcTreeModelList(parent, getXdh(), (short) -1, callback);
	}

	@Override
	public void doAddRecvByTest(String infoId, int testh, short type, MesgBean mesg) {
		// No Xdh is passed here; the test number and type are the only selectors sent.
		getService().addRecv(infoId, testh, type, mesg, new DefaultAsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				DialogUtils.showInfoDisplay("信息推送成功！");
				view.refresh();
			}
		});
	}

	@Override
	public void handle(AppEvent<?, T_Cms_Info> event) {
		// Runs for both add and update events; the event's type and value are not read.
		view.refresh();
		view.setUpdateUI(true);
	}
}
