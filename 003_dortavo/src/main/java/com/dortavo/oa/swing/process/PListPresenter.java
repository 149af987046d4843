/*
 * Loads the process instances of the view's process, filtered by the range picked in the view's
 * combo box, and gives them to the view. asynQuery reads the selection and hands BG.invoke a
 * Runnable, plus the query button. That Runnable calls query and reports a DataAccessException
 * through showFailed and the log. query picks a service call by range and posts the list back with
 * SwingUtilities.invokeLater, so the view is filled on the event thread.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.service.OAService;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class PListPresenter extends AbstractPresenter<PListPanel> {

	public PListPresenter(PListPanel view) {
		super(view);
	}
	//查询数据异步调用
	public void asynQuery() {
		Asserts.warnIfNotEDT();
		// The selection is read here, before the Runnable is built, so the Runnable works on a
		// plain string and does not read the Swing combo box.
		final String range = (String) view.getCbRange().getSelectedItem();
		BG.invoke(new Runnable() {

			@Override
			public void run() {
				try {
					// 数据获取
					query(range);

				} catch (DataAccessException ex) {
					showFailed("数据获取失败，请重试。");
					Log.L.log(Level.SEVERE, null, ex);
				}
			}
		}, view.getBtQuery());
	}
	//查询数据
	private void query(String range) throws DataAccessException {
		OAService service = ClientFactory
				.createService(OAService.class);

		final List<OAProcessInst> list = new ArrayList<>();
		//不限制条数，一次取全部数据
		long current = System.currentTimeMillis();
		int limit = Integer.MAX_VALUE;

		String userid = LoginUser.getLowerCaseUserid();
		String pid = view.getProcess().getId();
		// A range that matches none of the three labels leaves the list empty, and the view is
		// filled with no rows.
		if ("我的申请".equals(range)) {
			list.addAll(service.listProcessInst(userid, null, pid, current,
					limit));
	
		} else if ("我的处理".equals(range)) {
			list.addAll(service.listProcessInst(null, userid, pid, current,
					limit));
			
		} else if ("全部".equals(range)) {
			list.addAll(service.listProcessInst(null, userid, true,pid, current,
					limit));
			
		}
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
                //调用填充数据函数
				view.fillData(list);
			}
		});

	}

}
