/*
 * Filters incoming messages, saves the ones that pass to local storage and then relays them to
 * registered MessageListener objects. A message is dropped when its packet ID was seen recently,
 * when the local shouldIgnore rules match, or when MessageManager.shouldIgnore says so. Otherwise
 * its ID is remembered, its sender is read through a QunMsg or FriendMsg wrapper, and MessageDao
 * saves it with a status that marks whether the logged-in user sent it. Error-type messages are
 * logged but still go through the same filtering.
 */
package com.dortavo.jsxx.imc.handler;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.MessageListener;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MessageManager;
import com.dortavo.jsxx.swing.pub.local.MessageDao;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 消息处理，接收smack事件，manager-树形结构侦听，转发消息
 */
public class MessageHandler implements MessageListener{
	/**
	 * Recently accepted packet IDs used to detect duplicates; recordMsgId caps their number, and
	 * the lookup compares them ignoring case.
	 */
	private final List<String> lastMsgIds = Collections.synchronizedList(new ArrayList<String>());
    private static final int MAX_ID_COUNT = 1000;
    private final List<MessageListener> vMessageLisener = new ArrayList<>();
    
    private final IMManager iMManager;
    public MessageHandler(IMManager iMManager){
        this.iMManager = iMManager;
    }

	@Override
	public void onMessageReceived(Message msg) {
        if(msg.getType() == Message.Type.error){
            Log.L.log(Level.WARNING, "Message Error: {0}", msg.toXML());
        }
		if(this.shouldIgnore(msg) || MessageManager.shouldIgnore(msg)){
			return;
		}
        // The ID is recorded only after both filters pass, so a message dropped for another reason
        // is not remembered as seen.
        this.recordMsgId(msg.getPacketID());
        String from = msg.getType() == Message.Type.groupchat ? new QunMsg(msg).getFrom() : new FriendMsg(msg).getFrom();
        boolean fromSelf = LoginUser.getLowerCaseUserid().equalsIgnoreCase(from);
        // Set to 1 when the sender matches the logged-in user ignoring case, and to -1 otherwise;
        // it is passed to tryLocalSave together with 0.
        short lStatus = fromSelf ? (short)1 : (short)-1;
        MessageDao.getInstance().tryLocalSave(msg, (short)0, lStatus);
        synchronized(vMessageLisener){
            for(MessageListener l : vMessageLisener){
                l.onMessageReceived(msg);
            }
        }
	}

    /**
     * 过滤掉已经接收过的消息<br/>
     * 群组消息：过滤没有资源名、不是发给本地完整jid、或由自己的群昵称发出的消息<br/>
     * 其它消息：过滤由本地完整jid发出的消息
     * @param msg
     * @return
     */
    private boolean shouldIgnore(Message msg){
        if(CommonUtils.containsIgnoreCase(lastMsgIds, msg.getPacketID())){
            return true;
        }
        if(msg.getType()==Message.Type.groupchat){
			String res = StringUtils.parseResource(msg.getFrom());
			if(res==null||"".equals(res)) return true;
			
			String to = msg.getTo();
			
			String fjid = IMManager.getInstance().getFullJid();
			if(to==null||!to.equalsIgnoreCase(fjid)){
				return true;
			}
			
			String from = msg.getFrom();
			// The own group nickname is the local part of the full JID, a tilde, then its
			// resource; for example, u1@host/pc gives u1~pc, so a groupchat from room@conf/u1~pc
			// matches endsWith and is dropped.
			String myNick = StringUtils.parseName(fjid)+"~"+StringUtils.parseResource(fjid);
			
			if(from.endsWith(myNick)){
				return true;
			}
		}else{
			String from = msg.getFrom();
			String fjid = IMManager.getInstance().getFullJid();
			if(fjid.equalsIgnoreCase(from)){
				return true;
			}
		}
        return false;
    }
	
	private void recordMsgId(String msgId){
        synchronized(lastMsgIds){
            // 达到上限时丢弃最早的100条记录
            if(lastMsgIds.size()>=MAX_ID_COUNT){
                for(int i =0; i<100; i++){
                    lastMsgIds.remove(0);
                }
            }
            lastMsgIds.add(msgId);
        }
    }
    
	/**
     * 注册消息侦听器 转发smack消息
     * @param listener 
     */
    public void addMessageListener(MessageListener listener){
        synchronized(vMessageLisener){
            vMessageLisener.add(listener);
        }
    }
    
    public boolean removeMessageListener(MessageListener listener){
        synchronized(vMessageLisener){
            return vMessageLisener.remove(listener);
        }
    }
    
    public void removeAllMessageListener(){
        synchronized(vMessageLisener){
            vMessageLisener.clear();
        }
    }
}
