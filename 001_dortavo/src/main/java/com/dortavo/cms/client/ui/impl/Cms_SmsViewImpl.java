/*
 * Reviews outgoing SMS messages. The upper grid pages through messages via the presenter's data
 * proxy. Choosing a row fills the send-text and rejection fields and loads that message's
 * receivers into the lower grid. Pass and Reject each build a fresh Yxx_sms from the selected row,
 * set the status, and hand it to the presenter. recvSeq and recvs are shared by the selection
 * handler and the Pass button, so Pass sends the receivers loaded for the current row.
 */
package com.dortavo.cms.client.ui.impl;

import com.dortavo.cms.client.ui.Cms_SmsView;
import com.dortavo.cms.shared.model.Yxx_sms;
import com.dortavo.cms.shared.model.Yxx_sms_recv;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.grid.ArrayGrid;
import eb.gwt.gxt3.grid.ColumnCfg;
import eb.gwt.gxt3.grid.GridContainer;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 短信审核发送：上方短信列表，选中后下方列出接收人；"通过并发送"以短信摘要（空时为内容）发送。
 */
public class Cms_SmsViewImpl extends AbstractView<Cms_SmsView.Presenter, Object> implements Cms_SmsView {
	private GridContainer cGrid;
	private ListStore<Yxx_sms_recv> recvStore;
	/**
	 * Receivers from the newest finished load for the selected row; reset to null on each
	 * selection change.
	 */
	private List<Yxx_sms_recv> recvs;
	/**
	 * Counts selection changes, so that only the newest receiver load is applied.
	 */
	private int recvSeq;
	private TextField tfShorten = new TextField();
	private TextField tfMemo = new TextField();

	public Cms_SmsViewImpl(String viewId) {
		super(viewId);
	}

	/**
	 * Builds a read-only column whose value depends on path. userid, name and mobile are returned
	 * as stored. recv shows 已发送 only when it is 1 and 未发送 otherwise. Any other path shows 拒收 when
	 * kzzt is non-zero and a blank otherwise, which is how the kzzt column gets its text.
	 */
	private static ColumnConfig<Yxx_sms_recv, String> col(final String path, String header, int width) {
		return new ColumnConfig<Yxx_sms_recv, String>(new ValueProvider<Yxx_sms_recv, String>() {
			@Override
			public String getValue(Yxx_sms_recv o) {
				if ("userid".equals(path))
					return o.getUserid();
				if ("name".equals(path))
					return o.getName();
				if ("mobile".equals(path))
					return o.getMobile();
				if ("recv".equals(path))
					return o.getRecv() != null && o.getRecv() == 1 ? "已发送" : "未发送";
				return o.getKzzt() != null && o.getKzzt() != 0 ? "拒收" : "";
			}

			@Override
			public void setValue(Yxx_sms_recv object, String value) {
			}

			@Override
			public String getPath() {
				return path;
			}
		}, width, header);
	}

	@Override
	public void initViewUI() {
		List<ColumnCfg> cc = new ArrayList<ColumnCfg>();
		cc.add(new ColumnCfg("TITLE", "标题", 150, 12));
		cc.add(new ColumnCfg("MSG", "内容", 250, 12));
		cc.add(new ColumnCfg("STATUS", "状态", 50, 5));
		cc.add(new ColumnCfg("SENDER", "发送人", 80, 12));
		cc.add(new ColumnCfg("SENDTIME", "发送时间", 120, 93));
		cc.add(new ColumnCfg("REVIEWER", "审核人", 80, 12));
		cc.add(new ColumnCfg("MEMO", "未通过原因", 120, 12));
		final ArrayGrid grid = ArrayGrid.createGrid(SMS_COLS, cc, null, true, false);
		cGrid = new GridContainer(grid, "短信", true);
		// The grid loads through the presenter's proxy, and refresh starts that load.
		cGrid.bindDataProxy(presenter.getDataProxy());
		grid.getSelectionModel().addSelectionHandler(new SelectionHandler<Object[]>() {
			@Override
			public void onSelection(SelectionEvent<Object[]> event) {
				Object[] row = event.getSelectedItem();
				// Old receivers are cleared before the null check, so deselecting also empties the
				// lower grid.
				recvStore.clear();
				recvs = null;
				// The counter rises even when the row is null, which makes any load still running
				// be ignored. Example: pick message A (seq 1), then B (seq 2). If A's reply
				// arrives last, its 1 does not equal 2, so it is dropped.
				final int seq = ++recvSeq;
				if (row == null)
					return;
				tfShorten.setValue((String) grid.getValue(row, "MSG_SHORTEN"));
				tfMemo.setValue((String) grid.getValue(row, "MEMO"));
				presenter.loadRecv((String) grid.getValue(row, "ID"), new DefaultAsyncCallback<List<Yxx_sms_recv>>() {
					@Override
					public void onSuccess(List<Yxx_sms_recv> result) {
						if (seq != recvSeq)
							return;
						recvs = result;
						recvStore.addAll(result);
					}
				});
			}
		});

		// The key joins smsid and userid, so each user appears once per message.
		recvStore = new ListStore<Yxx_sms_recv>(new ModelKeyProvider<Yxx_sms_recv>() {
			@Override
			public String getKey(Yxx_sms_recv item) {
				return item.getSmsid() + "_" + item.getUserid();
			}
		});
		List<ColumnConfig<Yxx_sms_recv, ?>> cols = new ArrayList<ColumnConfig<Yxx_sms_recv, ?>>();
		cols.add(col("userid", "用户", 100));
		cols.add(col("name", "姓名", 100));
		cols.add(col("mobile", "手机", 120));
		cols.add(col("recv", "发送", 60));
		cols.add(col("kzzt", "接收控制", 60));
		Grid<Yxx_sms_recv> recvGrid = new Grid<Yxx_sms_recv>(recvStore, new ColumnModel<Yxx_sms_recv>(cols));

		ToolBar tb = new ToolBar();
		tb.add(Cms_XxfbViewImpl.button("通过并发送", Resources.INSTANCE.submit(), new Runnable() {
			public void run() {
				Yxx_sms sms = selected(grid);
				if (sms == null)
					return;
				String shorten = tfShorten.getCurrentValue();
				// A blank send text falls back to the full message body, so an empty field sends
				// MSG unchanged.
				sms.setMsg_shorten(shorten == null || shorten.trim().length() == 0 ? sms.getMsg() : shorten);
				sms.setStatus(Yxx_sms.STATUS_YSH);
				sms.setLsRecv(recvs);
				presenter.doPass(sms);
			}
		}));
		tb.add(Cms_XxfbViewImpl.button("不通过", Resources.INSTANCE.delete(), new Runnable() {
			public void run() {
				Yxx_sms sms = selected(grid);
				if (sms == null)
					return;
				// Reject stores the send text exactly as typed, blank included, together with the
				// rejection reason.
				sms.setMsg_shorten(tfShorten.getCurrentValue());
				sms.setStatus(Yxx_sms.STATUS_BTG);
				sms.setMemo(tfMemo.getCurrentValue());
				presenter.doReject(sms);
			}
		}));
		tb.add(Cms_XxfbViewImpl.button("刷新", Resources.INSTANCE.refresh(), new Runnable() {
			public void run() {
				refresh();
			}
		}));

		VerticalLayoutContainer con = new VerticalLayoutContainer();
		con.add(tb, new VerticalLayoutData(1, -1));
		con.add(cGrid, new VerticalLayoutData(1, 0.6));
		con.add(new FieldLabel(tfShorten, "发送内容"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(tfMemo, "未通过原因"), new VerticalLayoutData(1, -1));
		con.add(recvGrid, new VerticalLayoutData(1, 0.4));
		setWidget(con);
		refresh();
	}

	/**
	 * Shows an alert and returns null when no row is selected. Otherwise it copies id, title,
	 * message and sender from the row. SENDTIME becomes a Timestamp only when it is a Date. The
	 * current user and the client time are stamped as reviewer and review time.
	 */
	private Yxx_sms selected(ArrayGrid grid) {
		Object[] row = grid.getSelectionModel().getSelectedItem();
		if (row == null) {
			DialogUtils.showAlertDialog("注意", "请选择【短信】！");
			return null;
		}
		Yxx_sms sms = new Yxx_sms();
		sms.setId((String) grid.getValue(row, "ID"));
		sms.setTitle((String) grid.getValue(row, "TITLE"));
		sms.setMsg((String) grid.getValue(row, "MSG"));
		sms.setSender((String) grid.getValue(row, "SENDER"));
		Object st = grid.getValue(row, "SENDTIME");
		if (st instanceof Date)
			sms.setSendtime(new Timestamp(((Date) st).getTime()));
		sms.setReviewer(App.getCurrentUser().getUserid());
		sms.setReviewtime(new Timestamp(System.currentTimeMillis()));
		return sms;
	}

	@Override
	public void refresh() {
		// Reloads through the grid's loader, which reads from the proxy bound in initViewUI.
		cGrid.getGrid().getLoader().load();
	}
}
