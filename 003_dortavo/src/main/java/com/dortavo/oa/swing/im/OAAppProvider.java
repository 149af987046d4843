/*
 * Configures the IM client for the OA app: its name, its main frame size, the services made
 * through ClientFactory, and the tab, chat panel and message content factories built on first
 * request. Messages from the OA group pass validation only if their content holds an OA step that
 * lists the logged-in user as an xgr. Their notice tooltip names the sender. Other messages fall
 * through to the default behavior.
 */
package com.dortavo.oa.swing.im;

import com.dortavo.jsxx.imc.DefaultAppProvider;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.chat.msg.MsgContentFactory;
import com.dortavo.jsxx.swing.chat.ui.ChatPanelFactory;
import com.dortavo.jsxx.swing.main.ui.DefaultTabItemProvider;
import com.dortavo.jsxx.swing.main.ui.TabItem;
import com.dortavo.jsxx.swing.main.ui.TabItemProvider;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.swing.pub.util.OAUtils2;
import com.dortavo.oa.swing.tab.OaTabItem;
import com.dortavo.yxx.im.service.IMCYxxQunService;
import com.dortavo.yxx.im.service.IMCYxxService;

import eb.client.ClientFactory;

import java.awt.Dimension;

public class OAAppProvider extends DefaultAppProvider {
    private DefaultTabItemProvider tabItemProvider;

    @Override
    public String getAppName() {
        return "蓝海OA";
    }

    @Override
    public boolean validate(ImMsg imMsg) {
        // Base validation runs first and short-circuits, so oaValidate only sees messages that the
        // base accepts.
        return super.validate(imMsg) && oaValidate(imMsg);
    }

    private boolean oaValidate(ImMsg imMsg) {
        if (imMsg instanceof QunMsg) {
            QunMsg qMsg = (QunMsg) imMsg;
            // OA群消息
            if (OAUtils2.fromOAQun(qMsg)) {
                // 非法格式(不含OA步骤不显示)
                NrOAStep nos = OAUtils.findNrOAStep(qMsg.getContent());
                // A missing OA step rejects the message. Otherwise the xgr check uses the
                // lower-cased login user id.
                return nos != null && OAUtils2.isXgr(nos, LoginUser.getLowerCaseUserid());
            }
        }
        // Anything not from the OA group is accepted here.
        return true;
    }

    @Override
    public String genNoticeTooltip(ImMsg imMsg) {
        if (imMsg instanceof QunMsg) {
            QunMsg qMsg = (QunMsg) imMsg;
            // OA群消息
            if (OAUtils2.fromOAQun(qMsg)) {
                String fid = qMsg.getFrom();
                String fName = CommonUtils.getUserName(fid);
                return "来自【" + fName + "】的OA消息";
            }
        }
        return super.genNoticeTooltip(imMsg);
    }

    @Override
    public IMCQunService createIMCQunService() {
        return (IMCQunService) ClientFactory.createService(IMCYxxQunService.class);
    }

    @Override
    public IMCService createIMCService() {
        return (IMCService) ClientFactory.createService(IMCYxxService.class);
    }

    @Override
    public TabItemProvider getMainTabItemProvider() {
        // Created on the first call and reused afterwards. Its constructor warns when not on the
        // EDT, so the first call is expected there.
        if (tabItemProvider == null) {
            tabItemProvider = new TabItemProviderImpl();
        }
        return tabItemProvider;
    }

    @Override
    public ChatPanelFactory getChatPanelFactory() {
        // The OA factory is built only while the inherited field is still null; later calls return
        // the same instance.
        if (chatPanelFactory == null) {
            chatPanelFactory = new OAChatPanelFactory();
        }
        return chatPanelFactory;
    }

    @Override
    public MsgContentFactory getMsgContentFactory() {
        // Same lazy pattern as the chat panel factory, using the inherited field.
        if (msgContentFactory == null) {
            msgContentFactory = new OAMsgContentFactory();
        }
        return msgContentFactory;
    }

    @Override
    public Dimension getMainFrameSize() {
        return new Dimension(290, 670);
    }

    /**
     * Inserts the OA tab at index 1 of the default list, making it the second tab, then gives each
     * tab panel the same 48x30 preferred size.
     */
    private static class TabItemProviderImpl extends DefaultTabItemProvider {

        public TabItemProviderImpl() {
            Asserts.warnIfNotEDT();
            OaTabItem oaTabItem = new OaTabItem();
            // init is called before the sizing loop below reads this tab's panel.
            oaTabItem.init();
            list.add(1, oaTabItem);

            Dimension size = new Dimension(48, 30);
            for (TabItem it : list) {
                it.getTabPanel().setPreferredSize(size);
            }
        }
    }

}
