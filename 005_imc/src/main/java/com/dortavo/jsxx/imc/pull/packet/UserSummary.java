/*
 * Builds the offline-message summary result, grouped by sender and rendered into an offlinemsg
 * element through a DOM document. Each item holds a user id, a count and that user's messages.
 * Callers fill the live lists from getItemList and from each Item's getMessageList. The
 * constructor fixes the type to result. Items and messages are written in list order.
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
 *   &lt;offlinemsg xmlns='jabber:iq:offlinemsg'&gt;
 *     &lt;summary&gt;
 *       &lt;item&gt;
 *         &lt;userid&gt;u1@xx.com&lt;userid&gt;
 *         &lt;total&gt;20&lt;/total&gt;
 *         &lt;list&gt;
 *           &lt;message id='msg1' from='u1@xx.com' to='zhangsan@xx.com'&gt;
 *             &lt;body&gt;body1&lt;body&gt;
 *             &lt;delay xmlns='jabber:x:delay' stamp='2002-09-10T23:08:25Z'/&gt;
 *           &lt;message&gt;
 *           &lt;message id='msg2' from='u1@xx.com' to='zhangsan@xx.com'&gt;
 *             &lt;body&gt;body2&lt;body&gt;
 *             &lt;delay xmlns='jabber:x:delay' stamp='2002-09-10T23:08:25Z'/&gt;
 *           &lt;message&gt;
 *         &lt;/list&gt;
 *       &lt;/item&gt;
 *       &lt;item&gt;
 *         &lt;userid&gt;u2@xx.com&lt;userid&gt;
 *         &lt;total&gt;20&lt;/total&gt;
 *         &lt;list&gt;
 *           &lt;message id='msg3' from='u2@xx.com' to='zhangsan@xx.com'&gt;
 *             &lt;body&gt;body3&lt;body&gt;
 *             &lt;delay xmlns='jabber:x:delay' stamp='2002-09-10T23:08:25Z'/&gt;
 *           &lt;message&gt;
 *         &lt;/list&gt;
 *       &lt;/item&gt;
 *     &lt;/summary&gt;
 *   &lt;offlinemsg&gt;
 * &lt;iq&gt;
 * </pre>
 */
public class UserSummary extends IQBase {

	public static final String NAME = "offlinemsg";
	public static final String NAMESPACE = "jabber:iq:offlinemsg";

	/**
	 * One user's entry. Total is written verbatim and need not match the number of messages, as
	 * the sample with total 10 and two messages shows.
	 */
	public static class Item {
		private final String userId;
		private final int total;
		/**
		 * Returned as the live list; adding to it is how messages reach the output.
		 */
		private final List<Message> messageList = new ArrayList<Message>();

		public Item(String userId, int total) {
			this.userId = userId;
			this.total = total;
		}

		public String getUserId() {
			return userId;
		}

		public int getTotal() {
			return total;
		}

		public List<Message> getMessageList() {
			return messageList;
		}
	}

	/**
	 * An empty list still produces an empty summary element.
	 */
	private final List<Item> itemList = new ArrayList<Item>();

	public UserSummary() {
		this.setType(IQ.Type.RESULT);
	}

	public List<Item> getItemList() {
		return itemList;
	}

	/**
	 * Rebuilds the whole offlinemsg tree from the current lists on each call, so later changes to
	 * them show up the next time it runs.
	 */
	@Override
	protected Element createChildElement(Document doc) throws DOMException {
		Element root = doc.createElement(NAME);
		root.setAttribute("xmlns", NAMESPACE);
		Element summary = doc.createElement("summary");
		// Each item's userid, total and list children are appended in that order once its messages
		// are built.
		for (Item it : itemList) {
			Element item = doc.createElement("item");
			Element userid = doc.createElement("userid");
			userid.setTextContent(it.userId);
			Element total = doc.createElement("total");
			total.setTextContent(String.valueOf(it.total));
			Element list = doc.createElement("list");
			for (Message msg : it.messageList) {
				Element message = doc.createElement("message");
				// The packet id, sender and recipient are copied as attributes onto the message
				// element.
				message.setAttribute("id", msg.getPacketID());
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
			item.appendChild(userid);
			item.appendChild(total);
			item.appendChild(list);
			summary.appendChild(item);
		}
		root.appendChild(summary);
		return root;
	}

	/**
	 * Sample run. Item u1 has total 10 and two messages, and item u3 has total 1 and one message.
	 * The result is printed as XML without delay elements, since no delay extension is attached.
	 */
	public static void main(String[] args) {
		UserSummary summary = new UserSummary();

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
