package com.dortavo.oa.swing.process;

import static com.dortavo.jsxx.swing.LocalImClient.dialogsOnEdt;
import static com.dortavo.jsxx.swing.LocalImClient.onEdt;
import static org.junit.Assert.assertEquals;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.imc.msg.NrText;
import com.dortavo.jsxx.swing.LocalImClient;

import eb.dao.DataAccessException;

import java.util.Arrays;

import org.junit.Test;

/** 审批消息的"确定"按钮 */
public class PContentPresenterTest {

	/** The approval fails with a data access error: its "操作失败" message is shown on the EDT. */
	@Test
	public void failedApprovalShowsItsMessageOnTheEdt() throws Exception {
		LocalImClient.start("pcontent"); // no OA tables: the panel finds no instance and hides its bar
		NrOAStep step = new NrOAStep();
		step.setInstId("P1");
		MsgParse parse = new MsgParse();
		parse.add(step);
		parse.add(new NrText("请假申请"));
		final ImMsg msg = new ImMsg();
		msg.setContent(parse.getBody());
		final PContentPanel panel = onEdt(() -> new PContentPanel(msg, null) {
			@Override
			protected PContentPresenter createPresenter() {
				return new PContentPresenter(this) {
					@Override
					protected void sp(String ty, String sprId, String spbz) throws DataAccessException {
						throw new DataAccessException("数据库连接失败");
					}
				};
			}
		});
		assertEquals(Arrays.asList(true), dialogsOnEdt(() -> panel.presenter.asynSp()));
	}
}
