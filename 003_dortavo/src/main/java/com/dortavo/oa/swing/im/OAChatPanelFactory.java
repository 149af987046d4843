/*
 * Builds group chat panels. The OA group is sent to the sub-provider registered for the step's
 * typeId, with the step's instance id; every other group goes to the default factory.
 */
package com.dortavo.oa.swing.im;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.chat.ui.DefaultChatPanelFactory;
import com.dortavo.jsxx.swing.chat.ui.QunChatPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;

public class OAChatPanelFactory extends DefaultChatPanelFactory {

	@Override
	public QunChatPanel createQunChatPanel(IM_Qun qun, Object paramObj) {
		Asserts.warnIfNotEDT();
		// For the OA group, paramObj must be an NrOAStep, or the cast fails.
		boolean fromOAQun = qun.getQid().equalsIgnoreCase(IMManager.getInstance().getOAQid());
		if (fromOAQun) {
			NrOAStep nos = (NrOAStep) paramObj;
			SubProvider sp = SubProviders.getInstance().get(nos.getTypeId());
			if (sp != null) {
				return sp.createChatPanel(nos.getInstId());
			} else {
				String msg = "未注册的typeId: " + nos.getTypeId();
				Log.L.warning(msg);
				// An unregistered typeId is logged and then thrown, so no fallback panel is made.
				throw new RuntimeException(msg);
			}
		} else {
			return super.createQunChatPanel(qun, paramObj);
		}
	}

}
