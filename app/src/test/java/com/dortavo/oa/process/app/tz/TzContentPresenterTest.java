package com.dortavo.oa.process.app.tz;

import static com.dortavo.jsxx.swing.LocalImClient.onEdt;
import static org.junit.Assert.assertEquals;

import com.dortavo.jsxx.imc.ImMsg;

import eb.dao.DataAccessException;

import java.awt.HeadlessException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** 通知的"确认收到"按钮 */
public class TzContentPresenterTest {

	/** The confirmation fails with a data access error: its "操作失败" message is shown on the EDT (headless, the dialog throws where it is built). */
	@Test
	public void failedConfirmShowsItsMessageOnTheEdt() throws Exception {
		final List<Boolean> dialogOnEdt = new CopyOnWriteArrayList<Boolean>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			if (e instanceof HeadlessException)
				dialogOnEdt.add(SwingUtilities.isEventDispatchThread());
		});
		try {
			final ImMsg msg = new ImMsg();
			msg.setContent("下午三点开会");
			final TzContentPanel panel = onEdt(() -> new TzContentPanel(msg, null));
			final TzContentPresenter presenter = new TzContentPresenter(panel) {
				@Override
				protected void confirm() throws DataAccessException {
					throw new DataAccessException("数据库连接失败");
				}
			};
			onEdt(() -> {
				presenter.asynConfirm();
				return null;
			});
			for (int i = 0; i < 400 && dialogOnEdt.isEmpty(); i++)
				Thread.sleep(25);
			assertEquals(Arrays.asList(true), dialogOnEdt);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}
}
