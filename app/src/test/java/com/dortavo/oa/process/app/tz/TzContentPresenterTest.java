/*
 * Checks that asynConfirm shows its error dialog on the EDT when TzContentPresenter's confirm step
 * fails with DataAccessException.
 */
package com.dortavo.oa.process.app.tz;

import static com.dortavo.jsxx.swing.LocalImClient.dialogsOnEdt;
import static com.dortavo.jsxx.swing.LocalImClient.onEdt;
import static org.junit.Assert.assertEquals;

import com.dortavo.jsxx.imc.ImMsg;

import eb.dao.DataAccessException;

import java.util.Arrays;

import org.junit.Test;

/** 通知的"确认收到"按钮 */
public class TzContentPresenterTest {

	/** The confirmation fails with a data access error: its "操作失败" message is shown on the EDT. */
	@Test
	public void failedConfirmShowsItsMessageOnTheEdt() throws Exception {
		final ImMsg msg = new ImMsg();
		msg.setContent("下午三点开会");
		final TzContentPanel panel = onEdt(() -> new TzContentPanel(msg, null));
		// Overriding confirm to throw runs the failure path without a database.
		final TzContentPresenter presenter = new TzContentPresenter(panel) {
			@Override
			protected void confirm() throws DataAccessException {
				throw new DataAccessException("数据库连接失败");
			}
		};
		// The list [true] means one headless dialog was recorded when the wait ended, and it was
		// built on the EDT.
		assertEquals(Arrays.asList(true), dialogsOnEdt(presenter::asynConfirm));
	}
}
