/*
 * Defines what the IM client asks of each application: its identity, message checks and tooltip
 * text, main window size and footer buttons, remote service stubs and Swing factories.
 * DefaultAppProvider implements it with lazily cached UI factories and services obtained from
 * ClientFactory.
 */
package com.dortavo.jsxx.imc;

import com.dortavo.cms.client.service.NoticeInfoService;
import com.dortavo.jsxx.imc.service.IMCIconService;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.imc.service.MessageObjectService;
import com.dortavo.jsxx.swing.app.PushMsgPanelFactory;
import com.dortavo.jsxx.swing.chat.msg.MsgContentFactory;
import com.dortavo.jsxx.swing.chat.ui.ChatPanelFactory;
import com.dortavo.jsxx.swing.main.psr.LoginPresenter;
import com.dortavo.jsxx.swing.main.ui.TabItemProvider;
import com.dortavo.jsxx.swing.pub.custom.IconButton;

import eb.user.UserService;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

public interface AppProvider {

    String getAppId();

    String getAppName();

    String getImLoginUserId();

    /**
     * DefaultAppProvider accepts every message here.
     */
    boolean validate(ImMsg imMsg);

    String parseSenderName(ImMsg imMsg);

    /**
     * DefaultAppProvider builds this text from the friend's name, the group name or the raw sender
     * of the message.
     */
    String genNoticeTooltip(ImMsg imMsg);

    Dimension getMainFrameSize();

    List<IconButton> getFootButtons();

    /**
     * DefaultAppProvider obtains each service through ClientFactory.createService on every call
     * instead of caching it.
     */
    IMCQunService createIMCQunService();

    IMCService createIMCService();

    IMCIconService createIMCIconService();

    UserService createUserService();

    MessageObjectService createMessageObjectService();

    NoticeInfoService createNoticeInfoService();

    JPanel getAppPanel();

    TabItemProvider getMainTabItemProvider();

    PushMsgPanelFactory getPushMsgPanelFactory();

    MsgContentFactory getMsgContentFactory();

    ChatPanelFactory getChatPanelFactory();

    LoginPresenter getLoginPresenter();
}
