/*
 * Sends a chat message from its panel over XMPP and shows delivery state in the panel's status
 * label. asynSendMessage posts SENDING to the event thread and runs sendMessage on a BG thread.
 * sendMessage rewrites file entries in the body, builds a group or one-to-one Smack message, and
 * aligns its packet id with the ImMsg. It then registers a PacketHandler before sending. The
 * handler ignores packets with other ids, sets SENDED or SEND_FAILED for its own, and then removes
 * itself.
 */
package com.dortavo.jsxx.swing.chat.msg.psr;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgPanel;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgStatusLabel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.PacketWriteListener;

public class MsgPresenter extends AbstractPresenter<MsgPanel> {

    public MsgPresenter(MsgPanel view) {
        super(view);
    }

    /**
     * This can be called from any thread, since both status updates go through invokeLater.
     * Exceptions thrown while building or handing off the message set SEND_FAILED here. Write
     * outcomes reported later arrive through PacketHandler.
     */
    public void asynSendMessage() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                view.setStatus(MsgStatusLabel.Stauts.SENDING);
            }
        });
        BG.invoke(new Runnable() {
            public void run() {
                try {
                    sendMessage();
                } catch (Exception ex) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            view.setStatus(MsgStatusLabel.Stauts.SEND_FAILED);
                        }
                    });
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void sendMessage() throws Exception {
        ImMsg imMsg = view.getImMsg();
        String body = convertBody4Send(imMsg.getContent());
        Message xmppMsg;
        // Any ImMsg that is not a QunMsg is cast to FriendMsg. Another subtype would throw
        // ClassCastException, and asynSendMessage turns that into SEND_FAILED.
        if (imMsg instanceof QunMsg) {
            xmppMsg = ImUtils.createQunMessage(((QunMsg) imMsg).getQunId(), body);
        } else {
            xmppMsg = ImUtils.createMessage(((FriendMsg) imMsg).getFriendId(), body);
        }
        // A message with a null or empty id takes the id generated for the new packet. Otherwise
        // its id is forced onto the packet, so the ImMsg and the handler always share one id.
        if (imMsg.getId() == null || imMsg.getId().isEmpty()) {
            imMsg.setId(xmppMsg.getPacketID());
        } else {
            xmppMsg.setPacketID(imMsg.getId());
        }
        IMManager imManager = IMManager.getInstance();
        // The listener is added before the send, so a write outcome reported during sendMessage is
        // already covered.
        imManager.addPacketWriteListener(new PacketHandler(xmppMsg.getPacketID()));
        imManager.sendMessage(xmppMsg);
    }

    /**
     * Rebuilds the body, replacing each entry that NrFile.isMe accepts with a new NrFile. The new
     * entry carries only href, desc and length, plus file type and id when those are non-empty.
     * Other attributes of file entries are left out, and non-file entries pass through unchanged
     * in their original order.
     */
    private String convertBody4Send(String body) {
        MsgParse parseForSend = new MsgParse();
        MsgParse parse = new MsgParse();
        parse.setBody(body);
        for (NrObject nr : parse.list()) {
            if (NrFile.isMe(nr.getId())) {
                NrFile nrFile = NrFile.copyFrom(nr);
                NrFile nrFileForSend = new NrFile(nrFile.getHref());
                nrFileForSend.setDesc(nrFile.getDesc());
                nrFileForSend.setLength(nrFile.getLength());
                String fileType = nrFile.getFileType();
                if (fileType != null && !fileType.isEmpty())
                    nrFileForSend.setFileType(fileType);
                String id = nrFile.getId();
                if (id != null && !id.isEmpty())
                    nrFileForSend.setId(id);
                parseForSend.add(nrFileForSend);
            } else {
                parseForSend.add(nr);
            }
        }
        return parseForSend.getBody();
    }

    /**
     * One handler per sent message, keyed by its packet id. The listener is told about every
     * written packet, so the id check filters out all the others.
     */
    class PacketHandler implements PacketWriteListener {

        final String id;

        private PacketHandler(String id) {
            this.id = id;
        }

        public void onWriteFailed(Packet packet) {
            if (id.equals(packet.getPacketID())) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        view.setStatus(MsgStatusLabel.Stauts.SEND_FAILED);
                    }
                });
                unRegistMe();
            }
        }

        public void onWriteSuccess(Packet packet) {
            if (id.equals(packet.getPacketID())) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        view.setStatus(MsgStatusLabel.Stauts.SENDED);
                    }
                });
                unRegistMe();
            }
        }

        /**
         * Removal is posted to a BG thread rather than done inside the write callback that
         * triggered it.
         */
        private void unRegistMe() {
            BG.invoke(new Runnable() {
                public void run() {
                    IMManager.getInstance().removePacketWriteListener(PacketHandler.this);
                }
            });
        }
    }
}
