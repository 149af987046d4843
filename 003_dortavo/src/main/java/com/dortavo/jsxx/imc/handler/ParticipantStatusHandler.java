/*
 * Turns group-room join and leave events into LocalPresence notifications sent through IMManager,
 * keyed by the user id parsed from the participant's room nickname.
 */
package com.dortavo.jsxx.imc.handler;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.LocalPresence;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;

/**
 * 群成员状态事件，上下线等<br/>
 * 接收smack事件，manager-树形结构侦听，转发消息
 */
public class ParticipantStatusHandler extends DefaultParticipantStatusListener{
    private final IMManager iMManager;
    public ParticipantStatusHandler(IMManager iMManager){
        this.iMManager = iMManager;
    }

    @Override
    public void joined(String mucJid) {
        String userid = this.parseUserid(mucJid);
        if(userid != null){
            iMManager.firePresenceListener(new LocalPresence(userid, true));
        }
    }

    @Override
    public void left(String mucJid) {
        String userid = this.parseUserid(mucJid);
        if(userid != null){
            // Leaving a room is not treated as going offline; the online flag is taken from
            // IMManager's friend-online state for that user.
            boolean online = IMManager.getInstance().isFriendOnline(userid);
            iMManager.firePresenceListener(new LocalPresence(userid, online));
        }
    }
    
    /**
     * Both callbacks skip the event when this returns null.
     */
    protected String parseUserid(String mucJid){
        String nick = StringUtils.parseResource(mucJid);
        return ImUtils.parseUseridFromQunNick(nick);
    }
}
