/*
 * Builds the offline group-chat summary result, rendered into an offlinemuc element through a DOM
 * document. Each item holds a room id, a count and that room's messages. Callers fill the live
 * lists from getItemList and from each Item's getMessageList before serializing. The constructor
 * fixes the type to result. Items and messages are written in the order they were added to their
 * lists.
 */
package com.dortavo.jsxx.imc.pull.packet;

import com.dortavo.jsxx.imc.packet.IQBase;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <pre>
 * &lt;iq type='result'&gt;
 *   &lt;offlinemuc xmlns='jabber:iq:offlinemuc'&gt;
 *     &lt;summary&gt;
 *       &lt;item&gt;
 *         &lt;mucid&gt;room1@muc.xx.com&lt;mucid&gt;
 *         &lt;total&gt;20&lt;/total&gt;
 *         &lt;list&gt;
 *           &lt;message id='msg1' from='room1@muc.xx.com/zhangsan' to='zhangsan@xx.com'&gt;
 *             &lt;body&gt;body1&lt;body&gt;
 *             &lt;delay xmlns='jabber:x:delay' stamp='2002-09-10T23:08:25Z'/&gt;
 *           &lt;message&gt;
 *           &lt;message id='msg2' from='room1@muc.xx.com/lisi' to='zhangsan@xx.com'&gt;
 *             &lt;body&gt;body2&lt;body&gt;
 *             &lt;delay xmlns='jabber:x:delay' stamp='2002-09-10T23:08:25Z'/&gt;
 *           &lt;message&gt;
 *         &lt;/list&gt;
 *       &lt;/item&gt;
 *       &lt;item&gt;
 *         &lt;mucid&gt;room2@muc.xx.com&lt;mucid&gt;
 *         &lt;total&gt;20&lt;/total&gt;
 *         &lt;list&gt;
 *           &lt;message id='msg3' from='room2@muc.xx.com/wangwu' to='zhangsan@xx.com'&gt;
 *             &lt;body&gt;body3&lt;body&gt;
 *             &lt;delay xmlns='jabber:x:delay' stamp='2002-09-10T23:08:25Z'/&gt;
 *           &lt;message&gt;
 *         &lt;/list&gt;
 *       &lt;/item&gt;
 *     &lt;/summary&gt;
 *   &lt;offlinemuc&gt;
 * &lt;iq&gt;
 * </pre>
 */
public class MucSummary extends IQBase {

	public static final String NAME = "offlinemuc";
	public static final String NAMESPACE = "jabber:iq:offlinemuc";

	/**
	 * One room's entry. Total is stored as given and written verbatim, so it may differ from the
	 * number of messages held.
	 */
	public static class Item {
		private final String mucId;
		private final int total;
		/**
		 * Returned as the live list; adding to it is how messages reach the output.
		 */
		private final List<Message> messageList = new ArrayList<Message>();

		public Item(String mucId, int total) {
			this.mucId = mucId;
			this.total = total;
		}

		public String getMucId() {
			return mucId;
		}

		public int getTotal() {
			return total;
		}

		public List<Message> getMessageList() {
			return messageList;
		}
	}

	/**
	 * Mutable through getItemList. An empty list still yields an empty summary element.
	 */
	private final List<Item> itemList = new ArrayList<Item>();

	public MucSummary() {
		this.setType(IQ.Type.RESULT);
	}

	public List<Item> getItemList() {
		return itemList;
	}

	/**
	 * Rebuilds the whole offlinemuc tree from the current lists on each call, so later changes to
	 * them show up the next time it runs.
	 */
	@Override
	protected Element createChildElement(Document doc) throws DOMException {
		Element root = doc.createElement(NAME);
		root.setAttribute("xmlns", NAMESPACE);
		Element summary = doc.createElement("summary");
		// Each item gets its mucid, total and list children, appended in that order once its
		// messages are built.
		for (Item it : itemList) {
			Element item = doc.createElement("item");
			Element mucid = doc.createElement("mucid");
			mucid.setTextContent(it.mucId);
			Element total = doc.createElement("total");
			total.setTextContent(String.valueOf(it.total));
			Element list = doc.createElement("list");
			for (Message msg : it.messageList) {
				Element message = doc.createElement("message");
				String packetID = msg.getPacketID();
				// The id attribute is written only when the packet id is non-null and non-empty,
				// so messages without an id carry no id attribute.
				if (packetID != null && !"".equals(packetID)) {
					message.setAttribute("id", packetID);
				}
				message.setAttribute("from", msg.getFrom());
				message.setAttribute("to", msg.getTo());
				Element body = doc.createElement("body");
				body.setTextContent(msg.getBody());
				message.appendChild(body);
				// Looks up the extension under the jabber:x:delay namespace and casts it to
				// DelayInformation.
				DelayInformation ext = (DelayInformation) msg
						.getExtension("jabber:x:delay");
				// messages without delay information get no delay element
				if (ext != null) {
					Element delay = doc
							.createElement("delay");
					delay.setAttribute("xmlns",
							"jabber:x:delay");
					// The stamp is the delay's date formatted with Smack's XEP-0091 UTC pattern.
					String stamp = DelayInformation.XEP_0091_UTC_FORMAT.format(ext
							.getStamp());
					delay.setAttribute("stamp", stamp);
					message.appendChild(delay);
				}
				list.appendChild(message);
			}
			item.appendChild(mucid);
			item.appendChild(total);
			item.appendChild(list);
			summary.appendChild(item);
		}
		root.appendChild(summary);
		return root;
	}

	/**
	 * Sample run. Item u1 has total 10 but two messages, and item u3 has total 1 and one message.
	 * The result is printed as XML with no delay elements, because no delay extension is attached
	 * to any of the messages.
	 */
	public static void main(String[] args) {
		MucSummary summary = new MucSummary();

		Message m1 = new Message();
		m1.setFrom("u1@t.t");
		m1.setTo("u2@t.t");
		m1.setBody("message 1");

		Message m2 = new Message();
		m2.setFrom("u1@t.t");
		m2.setTo("u2@t.t");
		m2.setBody("message 2");

		Item item1 = new Item("u1", 10);
		item1.getMessageList().add(m1);
		item1.getMessageList().add(m2);
		summary.getItemList().add(item1);

		Message m3 = new Message();
		m3.setFrom("u3@t.t");
		m3.setTo("u2@t.t");
		m3.setBody("message 3");

		Item item2 = new Item("u3", 1);
		item2.getMessageList().add(m3);
		summary.getItemList().add(item2);

		System.out.println(summary.toXML());
	}

}
