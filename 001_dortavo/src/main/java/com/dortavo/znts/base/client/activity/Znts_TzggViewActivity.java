/*
 * Presenter for the notice list: it feeds the grid's paging proxy and the top-10 popup from RPC
 * calls and turns toolbar actions into dialogs, confirmations and downloads. Add and edit first
 * register this activity as the TzggEvent handler and then open the form dialog; the form's
 * activity fires that event after a save, handle reloads the grid, and the form's release removes
 * the registration when the dialog closes. Delete and download act on the view's current
 * selection, which is null when nothing is selected.
 */
package com.dortavo.znts.base.client.activity;

import com.dortavo.znts.base.client.service.Znts_TzggService;
import com.dortavo.znts.base.client.service.Znts_TzggServiceAsync;
import com.dortavo.znts.base.client.ui.Znts_TzggForm;
import com.dortavo.znts.base.client.ui.Znts_TzggView;
import com.dortavo.znts.base.shared.model.B_Tzgg;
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
import eb.gwt.gxt3.ui.DownloadForm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知公告列表：query 分页，queryTop10，get 后在 301502 对话框中修改，301501 新建，batchDelete 删除，
 * 附件经 Znts_DownloadServiceImpl 下载。
 */
public class Znts_TzggViewActivity extends AppActivity<Znts_TzggView, B_Tzgg> implements Znts_TzggView.Presenter,
		Znts_TzggForm.TzggEvent.Handler {
	/**
	 * Server implementation named to DownloadForm for every attachment download from this list.
	 */
	static final String DOWNLOAD_IMPL = "com.dortavo.znts.base.server.service.Znts_DownloadServiceImpl";

	public Znts_TzggViewActivity(AppPlace<B_Tzgg> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	/**
	 * A service proxy is built through RPCUtils on each call rather than kept in a field.
	 */
	private Znts_TzggServiceAsync getService() {
		return RPCUtils.createService(Znts_TzggService.class);
	}

	@Override
	public DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> getDataProxy() {
		return new PagingDataProxy() {
			@Override
			protected void query(PagingQueryParam queryObject, AsyncCallback<PagingRowSet> ac) {
				getService().query(queryObject, Znts_TzggView.COLS, ac);
			}
		};
	}

	@Override
	public void loadTop10(AsyncCallback<PagingRowSet> callback) {
		getService().queryTop10(callback);
	}

	@Override
	public void doAdd() {
		// Registration must come before the dialog opens so the form's save event reaches this
		// list; the form's release removes it again.
		App.registerHandler(Znts_TzggForm.TzggEvent.TYPE, this);
		AppPlace<B_Tzgg> ap = new AppPlace<B_Tzgg>("301501");
		ap.setPlaceName("新建【通知公告】");
		ap.setReset(true);
		App.showDialog(ap, true, 700, 450);
	}

	@Override
	public void doEdit() {
		App.registerHandler(Znts_TzggForm.TzggEvent.TYPE, this);
		List<B_Tzgg> beans = view.getSelectedData();
		// The view returns null rather than an empty list when nothing is selected, so only null
		// needs testing.
		if (beans == null) {
			DialogUtils.showInfoDialog("提示", "请选择您需要修改的记录！", null);
			return;
		}
		// Only the first selected record is edited, and it is fetched again because selected rows
		// carry only id, title and file fields; the dialog opens only after the fetch succeeds.
		getService().get(beans.get(0), new DefaultAsyncCallback<B_Tzgg>() {
			@Override
			public void onSuccess(B_Tzgg result) {
				AppPlace<B_Tzgg> ap = new AppPlace<B_Tzgg>("301502");
				ap.setParamValue(result);
				ap.setPlaceName("修改【" + result.getTitle() + "】");
				ap.setReset(true);
				App.showDialog(ap, true, 700, 450);
			}
		});
	}

	@Override
	public void doDelete() {
		final List<B_Tzgg> beans = view.getSelectedData();
		if (beans == null) {
			DialogUtils.showAlertDialog("注意", "请选择您要删除的【通知公告】！");
			return;
		}
		DialogAction yes = new DialogAction() {
			@Override
			public void action() {
				// Runs only after the user confirms; all selected records go in one batch call and
				// the grid reloads on success.
				getService().batchDelete(beans, new DefaultAsyncCallback<int[]>() {
					@Override
					public void onSuccess(int[] result) {
						DialogUtils.showInfoDisplay("删除【通知公告】操作成功！");
						view.refresh();
					}
				});
			}
		};
		DialogUtils.showConfirmDialog("提示", "您确定需要删除所选【通知公告】吗？", yes, null);
	}

	@Override
	public void doDownload() {
		List<B_Tzgg> beans = view.getSelectedData();
		// Only the first selected record is used; no selection and an empty path both end in the
		// no-attachment alert.
		String path = beans == null ? null : beans.get(0).getFilepath();
		if (path == null || path.length() == 0) {
			DialogUtils.showAlertDialog("注意", "所选记录没有附件！");
			return;
		}
		// Takes the text after the last slash or backslash, so either separator works; with
		// neither, lastIndexOf gives -1 and the whole path is kept. Example: "files\notice\a.pdf"
		// gives "a.pdf".
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		Map<String, String> param = new HashMap<String, String>();
		// The directory sent is always "/", so only the bare file name from the stored path
		// reaches the download request.
		param.put("filePath", "/");
		param.put("fileName", path.substring(i + 1));
		new DownloadForm().download(DOWNLOAD_IMPL, param);
	}

	@Override
	public void handle(AppEvent<?, B_Tzgg> event) {
		// Runs for both add and update events: the grid reloads, then the view's setUpdateUI is
		// called with true.
		view.refresh();
		view.setUpdateUI(true);
	}
}
