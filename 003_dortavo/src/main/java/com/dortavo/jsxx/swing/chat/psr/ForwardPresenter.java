/*
 * Forwards one piece of content to chosen friends and groups. asynSend checks recipients on the
 * EDT; then, on a background thread, send either wraps the view's content or uploads a chosen
 * file. It sends one XMPP message per recipient through IMManager and echoes each into an open
 * chat window. During an upload the send button's text shows the percentage done; on success a
 * notice appears and the panel is hidden.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.service.MessageObjectService;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.chat.ui.ForwardPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.local.ObjDao;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import eb.io.StreamMonitor;
import eb.service.multipart.UploadClient;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Message;

/**
 * 转发面板
 */
public class ForwardPresenter extends AbstractPresenter<ForwardPanel> {

    public ForwardPresenter(ForwardPanel view) {
        super(view);
    }

    /**
     * Must be called on the EDT. It fails early without any recipient. The chosen file's path
     * comes from the selected radio button's name, and an empty path means the view's content is
     * forwarded as is. The send button is handed to BG.invoke along with the task.
     */
    public void asynSend() {
        Asserts.warnIfNotEDT();
        final List<String> userids = view.getPaTargetChooser().getSelectedUseridsInLowerCase();
        final List<String> qunids = view.getPaTargetChooser().getSelectedQunids();
        if (userids.isEmpty() && qunids.isEmpty()) {
            showFailed("请选择接收者");
            return;
        }
        final JRadioButton selectedFileItem = view.getSelectedFileItem();
        final String path = view.isNeedChooseFile() && selectedFileItem != null ? selectedFileItem.getName() : "";
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    send(path, userids, qunids);
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            NoticeUtils.showInfo(view, "转发成功。");
                            view.setVisible(false);
                        }
                    });
                } catch (Exception ex) {
                    showFailed("转发失败。");
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        }, view.getBtSend());
    }

    /**
     * The body is built once and shared by all recipients; a file is uploaded before any message
     * goes out, so a failed upload sends nothing.
     */
    private void send(String path, List<String> userids, List<String> qunids) throws Exception {
        MsgParse parse = new MsgParse();
        if ("".equals(path)) {
            parse.add(view.getNr());
        } else {
            String objid = upload(path);
            NrFile nr = new NrFile(path);
            nr.setHref(objid);
            nr.setDesc(new File(path).getName());
            parse.add(nr);
        }
        IMManager imManager = IMManager.getInstance();
        for (final String userid : userids) {
            Message msg = ImUtils.createMessage(userid, parse.getBody());
            imManager.sendMessage(msg);
            // Local echo is posted to the EDT after each send, for that recipient only.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    appendMsgIfChatOpen(userid, parse, false);
                }
            });
        }
        for (final String qid : qunids) {
            Message msg = ImUtils.createQunMessage(qid, parse.getBody());
            imManager.sendMessage(msg);
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    appendMsgIfChatOpen(qid, parse, true);
                }
            });
        }
    }

    /**
     * Rebuilds a friend or group message from the current user with the forwarded body and shows
     * it only when the chat frame already holds that target.
     */
    private void appendMsgIfChatOpen(String userOrQunId, MsgParse parse, boolean qun) {
        Asserts.warnIfNotEDT();
        ImMsg imMsg;
        if (qun) {
            QunMsg qMsg = new QunMsg();
            qMsg.setQunId(userOrQunId);
            qMsg.setContent(parse.getBody());
            qMsg.setFrom(LoginUser.getLowerCaseUserid());
            imMsg = qMsg;
        } else {
            FriendMsg fMsg = new FriendMsg();
            fMsg.setTo(userOrQunId);
            fMsg.setFrom(LoginUser.getLowerCaseUserid());
            fMsg.setContent(parse.getBody());
            imMsg = fMsg;
        }
        ChatFrame chatFrame = ChatFrame.getInstance();
        if (chatFrame.containsTarget(imMsg)) {
            chatFrame.appendRemoteMessage(imMsg, false);
        }
    }

    /**
     * Registers an object with the message service under the file's name and length, streams the
     * file to it and records the id with the path locally; the id becomes the file's href.
     */
    private String upload(String path) throws Exception {
        File file = new File(path);
        MessageObjectService objService = IMManager.getInstance().getAppProvider().createMessageObjectService();
        String fileName = file.getName();
        int nameLen = fileName.length();
        // Names over 32 characters keep only their last 32, so a 40-character name drops its first
        // 8 and keeps its extension.
        if (nameLen > 32) {
            fileName = fileName.substring(nameLen - 32);
        }
        long totalLen = file.length();
        String objid = objService.create(fileName, (int) totalLen);
        UploadClient client = new UploadClient(path);
        client.setStreamMonitor(new StreamMonitor() {

            public void fireStreamStart(String name) {
            }

            // Each progress callback reports the finished size against the total length captured
            // above.
            public void fireStreamProcess(String name, long processed, final long finishSize) {
                onUploadProcess(totalLen, finishSize);
            }

            public void fireStreamFinish(String name, long size) {
            }

            public void fireInterruped(String name, long times, long len) {
            }
        });
        objService.upload(objid, client);
        ObjDao.getInstance().trySave(objid, path, true);
        return objid;
    }

    /**
     * A zero-length file shows no percentage, avoiding a NaN or infinite value; otherwise 512 of
     * 2048 bytes reads "25%" and 1 of 3 reads "33.33%".
     */
    private void onUploadProcess(final long fileSize, final long finishSize) {
        if (fileSize == 0) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                double percent = (double) finishSize / (double) fileSize;
                DecimalFormat df = new DecimalFormat("#0.##");
                view.getBtSend().setText(df.format(percent * 100d) + "%");
            }
        });
    }
}
