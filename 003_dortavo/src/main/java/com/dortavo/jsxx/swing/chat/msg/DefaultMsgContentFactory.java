/*
 * Chooses the Swing panel that renders one chat message by testing its content against an ordered
 * list of creators, each of which parses the content with its own fresh MsgParse. The first
 * creator whose isMe accepts the content builds the panel. If none accepts it, a
 * CommonContentPanel is used. The sound creator may first rewrite the message content into a file
 * entry, so a sound whose href does not end in ".amr" is shown by a FileContentPanel instead.
 */
package com.dortavo.jsxx.swing.chat.msg;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.msg.NrSound;
import com.dortavo.jsxx.swing.chat.msg.ui.CommonContentPanel;
import com.dortavo.jsxx.swing.chat.msg.ui.FileContentPanel;
import com.dortavo.jsxx.swing.chat.msg.ui.ImageContentPanel;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.chat.msg.ui.SoundContentPanel;
import com.dortavo.jsxx.swing.chat.msg.ui.SysContentPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultMsgContentFactory implements MsgContentFactory {

    /**
     * Order matters because createContentPanel stops at the first match, so content holding both a
     * file and an image entry gets the file panel. The field is protected, so subclasses can add
     * to or reorder the list.
     */
    protected final List<MsgContentCreator> list = new ArrayList<MsgContentCreator>();

    /**
     * The registration order here is file, image, sound, sys, and this is the precedence that
     * createContentPanel follows.
     */
    public DefaultMsgContentFactory() {
        list.add(createFileContentPanelCreator());
        list.add(createImageContentPanelCreator());
        list.add(createSoundContentPanelCreator());
        list.add(createSysContentPanelCreator());
    }

    @Override
    public MsgContentPanel createContentPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback callback) {
        Asserts.warnIfNotEDT();
        // The content is read once and the same string is offered to each creator in turn, so an
        // empty list or no match falls through to the common panel.
        String content = imMsg.getContent();
        for (MsgContentCreator it : list) {
            if (it.isMe(content)) {
                return it.getPanel(imMsg, callback);
            }
        }
        return new CommonContentPanel(imMsg, callback);
    }

    private MsgContentCreator createFileContentPanelCreator() {
        return new MsgContentCreator() {
            @Override
            public boolean isMe(String msg) {
                // A new MsgParse is built on every call, so isMe shares no parse state between
                // messages or with getPanel.
                MsgParse parse = new MsgParse();
                parse.setBody(msg);
                return ImUtils.containsNrFile(parse);
            }

            @Override
            public MsgContentPanel getPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback rfsCallback) {
                Asserts.warnIfNotEDT();
                return new FileContentPanel(imMsg, rfsCallback);
            }
        };
    }

    private MsgContentCreator createImageContentPanelCreator() {
        return new MsgContentCreator() {
            @Override
            public boolean isMe(String msg) {
                MsgParse parse = new MsgParse();
                parse.setBody(msg);
                return ImUtils.containsNrImage(parse);
            }

            @Override
            public MsgContentPanel getPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback rfsCallback) {
                Asserts.warnIfNotEDT();
                return new ImageContentPanel(imMsg, rfsCallback);
            }
        };
    }

    private MsgContentCreator createSoundContentPanelCreator() {
        return new MsgContentCreator() {
            @Override
            public boolean isMe(String msg) {
                MsgParse parse = new MsgParse();
                parse.setBody(msg);
                return ImUtils.containsNrSound(parse);
            }

            // 非 amr 格式的声音改成文件显示
            @Override
            public MsgContentPanel getPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback rfsCallback) {
                Asserts.warnIfNotEDT();

                // The content is parsed again here because the parse made in isMe is not kept.
                MsgParse parse = new MsgParse();
                parse.setBody(imMsg.getContent());
                // When reached through createContentPanel, isMe has already returned true for this
                // same content, so a sound entry is expected to be present.
                NrSound nr = ImUtils.findNrSound(parse);

                String objid = nr.getHref();
                MsgContentPanel mcp;

                // The test ignores case, so "clip.AMR" also gets the sound panel, while a null
                // href or "clip.wav" takes the file branch.
                if (objid != null && objid.toLowerCase().endsWith(".amr")) {
                    mcp = new SoundContentPanel(imMsg, rfsCallback);
                } else {
                    // Builds replacement content holding only one file entry, whose id and
                    // description are both the sound's href and whose length is copied from the
                    // sound. Any other entries in the original content are dropped.
                    MsgParse parse_ = new MsgParse();
                    NrFile nr_ = new NrFile(objid);
                    nr_.setDesc(objid);
                    nr_.setLength(nr.getLength());
                    parse_.add(nr_);
                    // This overwrites the content of the caller's ImMsg itself, so the change is
                    // visible to every holder of that message, and FileContentPanel then reads the
                    // rewritten body.
                    imMsg.setContent(parse_.getBody());
                    mcp = new FileContentPanel(imMsg, rfsCallback);
                }
                return mcp;

            }
        };
    }

    private MsgContentCreator createSysContentPanelCreator() {
        return new MsgContentCreator() {
            @Override
            public boolean isMe(String msg) {
                MsgParse parse = new MsgParse();
                parse.setBody(msg);
                return ImUtils.containsNrSys(parse);
            }

            @Override
            public MsgContentPanel getPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback rfsCallback) {
                Asserts.warnIfNotEDT();
                // Unlike the other panels, the system panel is built without the ready-for-send
                // callback.
                return new SysContentPanel(imMsg);
            }
        };
    }
}
