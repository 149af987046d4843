/*
 * Builds the push-message summary result: a total plus a list of items, each carrying a message
 * id, an optional push time and the body as text. The superclass wraps the summary element in
 * pushmsg. The constructor fixes the type to result.
 */
package com.dortavo.jsxx.imc.pull.packet;

import com.dortavo.jsxx.imc.PushMsg;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <pre>
 * &lt;iq type='result'	from="server"&gt;
 *   &lt;pushmsg xmlns='jabber:iq:pushmsg'&gt;
 *     &lt;summary&gt;
 *     	 &lt;total&gt;7&lt;/total&gt;
 *       &lt;list&gt;
 *       	&lt;item msgId="123" pushTime="203584670987"&gt;body1&lt;item&gt;
 *       	&lt;item msgId="234" pushTime="203584981743"&gt;body2&lt;item&gt;
 *         &lt;/list&gt;
 *     &lt;summary&gt;
 *   &lt;/pushmsg&gt;
 * &lt;iq&gt;
 * </pre>
 */
public class PushSummary extends AbstrctPushMsgIQ {
	
	public static final String NAME = "summary";
	
	/**
	 * Written as given; it is not derived from the number of items.
	 */
	private int total;
	/**
	 * The live list returned by getItems. setItems swaps in another list, which is then rendered
	 * instead.
	 */
	private List<PushMsg> items = new ArrayList<PushMsg>();
	
	public PushSummary() {
		setType(IQ.Type.RESULT);
	}

	@Override
	protected Element createPushMsgChildElement(Document doc)throws DOMException {
		Element summary = doc.createElement(NAME);
		Element total = doc.createElement("total");
		total.setTextContent(String.valueOf(this.total));
		summary.appendChild(total);
		Element list = doc.createElement("list");
		for(PushMsg pushMsg : items){
			Element item = doc.createElement("item");
			item.setAttribute("msgId", pushMsg.getId());
			Timestamp pushTime = pushMsg.getPushTime();
			if(pushTime != null){
				// The push time goes out as epoch milliseconds, and the attribute is dropped when
				// the time is null.
				item.setAttribute("pushTime", String.valueOf(pushTime.getTime()));
			}
			item.setTextContent(pushMsg.getBody());
			list.appendChild(item);
		}
		summary.appendChild(list);
		return summary;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<PushMsg> getItems() {
		return items;
	}

	public void setItems(List<PushMsg> items) {
		this.items = items;
	}
	
	/**
	 * Prints the empty summary first, with total 0 and an empty list. It then prints it again with
	 * total 100 and two bodies.
	 */
	public static void main(String[] args) {
		PushSummary resp = new PushSummary();
		System.out.println(resp.toXML());
		System.out.println("--");
		
		resp.setTotal(100);
		
		PushMsg aaa = new PushMsg();
		aaa.setBody("aaa");
		resp.getItems().add(aaa);
		
		PushMsg bbb = new PushMsg();
		bbb.setBody("bbb");
		resp.getItems().add(bbb);
		
		System.out.println(resp.toXML());
	}
}
