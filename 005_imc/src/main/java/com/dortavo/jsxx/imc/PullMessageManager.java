/*
 * Pulls pushed and stored messages from the server with custom IQs. The fetch and summary calls
 * share one pattern: open a collector keyed on the request's packet ID before sending, so a fast
 * reply is not missed, wait up to a timeout, then cancel the collector; a missing or unexpected
 * reply gives an empty list or null. After a successful push fetch it tells the server to purge
 * those items, and for user and group summaries it sends a receipt for each message.
 */
package com.dortavo.jsxx.imc;

import com.dortavo.jsxx.imc.pull.packet.MucSummary;
import com.dortavo.jsxx.imc.pull.packet.MucSummaryReq;
import com.dortavo.jsxx.imc.pull.packet.PushCheck;
import com.dortavo.jsxx.imc.pull.packet.PushFetch;
import com.dortavo.jsxx.imc.pull.packet.PushList;
import com.dortavo.jsxx.imc.pull.packet.PushPurge;
import com.dortavo.jsxx.imc.pull.packet.PushReaded;
import com.dortavo.jsxx.imc.pull.packet.PushSummary;
import com.dortavo.jsxx.imc.pull.packet.PushSummaryReq;
import com.dortavo.jsxx.imc.pull.packet.UserSummary;
import com.dortavo.jsxx.imc.pull.packet.UserSummaryReq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * PUSH消息拉取 类
 */
public class PullMessageManager {
	private IMPConnection conn;
	/**
	 * Reply timeouts in milliseconds, as PacketCollector.nextResult takes them; push summaries
	 * wait 5 seconds, user and group summaries 15.
	 */
	private static final long TIMEOUT_PUSH_SUMMARY = 5000;
	private static final long TIMEOUT_USER_SUMMARY = 15000;
	private static final long TIMEOUT_MUC_SUMMARY = 15000;

	public PullMessageManager(IMPConnection conn) {
		this.conn = conn;
	}
	
	/**
	 * 拉取推送消息
	 * */
	public void checkPushMsg() throws SmackException.NotConnectedException {
		// Sends the check without waiting for a reply; IMPConnection also calls this after each
		// successful reconnect.
		conn.sendPacket(new PushCheck());
	}

	/**
	 * @param ids 消息ID
	 **/
	public List<PushMsg> getPushMsgs(Collection<String> ids) throws SmackException.NotConnectedException {
		IQ request = new PushFetch(ids);
		PacketFilter responseFilter = new PacketIDFilter(request.getPacketID());
		PacketCollector response = conn.createPacketCollector(responseFilter);
		conn.sendPacket(request);
		// Uses the global default reply timeout, unlike the summary calls with their fixed
		// timeouts.
		Packet answer = response.nextResult(SmackConfiguration
				.getDefaultPacketReplyTimeout());
		response.cancel();
		// A timeout yields null, which fails this check, so no purge is sent and the caller gets
		// an immutable empty list.
		if (answer instanceof PushList) {
			List<PushMsg> msgs = ((PushList) answer).getList();
			// 拉取完消息后发送清除指令
			conn.sendPacket(new PushPurge(msgs));
			return msgs;
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * 标记1条消息为已读
	 **/
	public void sendReaded(PushMsg msg) throws SmackException.NotConnectedException{
		List<PushMsg> list = new ArrayList<PushMsg>();
		list.add(msg);
		// Wraps the single message in a one-element list so that one PushReaded IQ is sent.
		sendReaded(list);
	}
	
	/**
	 * 标记消息为已读
	 **/
	public void sendReaded(Collection<PushMsg> msgs) throws SmackException.NotConnectedException{
		conn.sendPacket(new PushReaded(msgs));
	}

	public UserSummary getUserSummary(int limit) throws SmackException.NotConnectedException {
		IQ request = new UserSummaryReq(limit);
		PacketFilter responseFilter = new PacketIDFilter(request.getPacketID());
		PacketCollector response = conn.createPacketCollector(responseFilter);
		conn.sendPacket(request);
		Packet answer = response.nextResult(TIMEOUT_USER_SUMMARY);
		response.cancel();
		// Null on timeout or on a reply of another type.
		if (!(answer instanceof UserSummary)) {
			return null;
		}
		UserSummary summary = (UserSummary) answer;
		// 需要向服务器确认收到了消息列表
		for (UserSummary.Item item : summary.getItemList()) {
			for (Message msg : item.getMessageList()) {
				conn.getMessageManager().receipt(msg);
			}
		}
		return summary;
	}

	public MucSummary getMucSummary(int limit) throws SmackException.NotConnectedException {
		IQ request = new MucSummaryReq(limit);
		PacketFilter responseFilter = new PacketIDFilter(request.getPacketID());
		PacketCollector response = conn.createPacketCollector(responseFilter);
		conn.sendPacket(request);
		Packet answer = response.nextResult(TIMEOUT_MUC_SUMMARY);
		response.cancel();
		if (!(answer instanceof MucSummary)) {
			return null;
		}
		MucSummary summary = (MucSummary) answer;
		// 需要向服务器确认收到了消息列表
		for (MucSummary.Item item : summary.getItemList()) {
			for (Message msg : item.getMessageList()) {
				conn.getMessageManager().receipt(msg);
			}
		}
		return summary;
	}
	
	public PushSummary getPushSummary(int limit) throws SmackException.NotConnectedException {
		IQ request = new PushSummaryReq(limit);
		PacketFilter responseFilter = new PacketIDFilter(request.getPacketID());
		PacketCollector response = conn.createPacketCollector(responseFilter);
		conn.sendPacket(request);
		Packet answer = response.nextResult(TIMEOUT_PUSH_SUMMARY);
		response.cancel();
		if (!(answer instanceof PushSummary)) {
			return null;
		}
		PushSummary summary = (PushSummary) answer;
		//拉取完消息后发送清除指令
		conn.sendPacket(new PushPurge(summary.getItems()));
		return summary;
	}

}
