/*
 * Chooses how a message body is shown by parsing its content into objects. If none is a deletion,
 * file, image, kcb, sound, system or video object, and an OA step with a non-empty step id is
 * present, the sub-provider for that step's typeId builds the panel. Otherwise the default factory
 * does.
 */
package com.dortavo.oa.swing.im;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrDel;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.msg.NrImage;
import com.dortavo.jsxx.imc.msg.NrKcb;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.imc.msg.NrSound;
import com.dortavo.jsxx.imc.msg.NrSys;
import com.dortavo.jsxx.imc.msg.NrVideo;
import com.dortavo.jsxx.swing.chat.msg.DefaultMsgContentFactory;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.pub.Asserts;

import eb.pub.Utils;

import java.util.List;

public class OAMsgContentFactory extends DefaultMsgContentFactory {

    @Override
    public MsgContentPanel createContentPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback callback) {
        Asserts.warnIfNotEDT();
        MsgParse parse = new MsgParse();
        parse.setBody(imMsg.getContent());
        List<NrObject> nrList = parse.list();
        boolean hasObj = false;
        NrOAStep nos = null;
        for (NrObject nr : nrList) {
            String nrId = nr.getId();
            if (NrOAStep.isMe(nrId)) {
                // When several OA steps appear, the last one seen is kept.
                nos = NrOAStep.copyFrom(nr);
            } else if (NrDel.isMe(nrId) || NrFile.isMe(nrId) || NrImage.isMe(nrId) || NrKcb.isMe(nrId) || NrSound
                    .isMe(nrId) || NrSys.isMe(nrId) || NrVideo.isMe(nrId)) {
                hasObj = true;
                // Stopping early is enough, since hasObj alone sends the message to the default
                // path.
                break; // 含附件等对象时使用默认显示
            }
        }

        if (!hasObj && nos != null && !Utils.isEmpty(nos.getStepId())) {
            SubProvider sp = SubProviders.getInstance().get(nos.getTypeId());
            // An unregistered typeId falls back to the default display here, unlike chat panels,
            // which throw.
            if (sp != null) {
                return sp.createMsgContentPanel(imMsg, callback);
            }
        }

        return super.createContentPanel(imMsg, callback);
    }
}
