/*
 * Supplies this application's parts to the IM framework by overriding DefaultAppProvider: an
 * initialized AppPanel, a PMPFactory for push messages, and IMC services built by ClientFactory
 * from the Yxx service interfaces. validate adds one filter ahead of the inherited check,
 * rejecting a QunMsg whose qun id matches the OA qid from IMManager.
 */
package com.dortavo.yxx.im.swing;

import com.dortavo.jsxx.imc.DefaultAppProvider;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.app.PushMsgPanelFactory;
import com.dortavo.jsxx.swing.app.ui.DefaultAppPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.yxx.im.service.IMCYxxQunService;
import com.dortavo.yxx.im.service.IMCYxxService;
import com.dortavo.yxx.im.swing.app.PMPFactory;
import com.dortavo.yxx.im.swing.app.ui.AppPanel;

import eb.client.ClientFactory;

public class YxxAppProvider extends DefaultAppProvider {

	@Override
	public DefaultAppPanel getAppPanel() {
		Asserts.warnIfNotEDT();
		AppPanel pa = new AppPanel();
		// init runs before returning, so callers receive an initialized panel.
		pa.init();
		return pa;
	}

	@Override
	public boolean validate(ImMsg imMsg) {
		if (imMsg instanceof QunMsg) {
			String oaQid = IMManager.getInstance().getOAQid();
			if (oaQid != null) {
				QunMsg qMsg = (QunMsg) imMsg;
				// The match ignores case: with OA qid "Q1", a QunMsg for "q1" returns false
				// without reaching super.validate. A null OA qid skips this filter.
				if (oaQid.equalsIgnoreCase(qMsg.getQunId())) {
					return false;
				}
			}
		}
		return super.validate(imMsg);
	}

	@Override
	public PushMsgPanelFactory getPushMsgPanelFactory() {
		return new PMPFactory();
	}

	@Override
	public IMCQunService createIMCQunService() {
		return (IMCQunService) ClientFactory.createService(IMCYxxQunService.class);
	}

	@Override
	public IMCService createIMCService() {
		return (IMCService) ClientFactory.createService(IMCYxxService.class);
	}

}
