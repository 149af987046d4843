// Stand-in for the SMS gateway that com.dortavo.yxx.sms.impl.SmsServiceImpl sends through (the product names none): records each message it is given.
package smsgateway.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SmsGateway {

	/** One message handed to the gateway. */
	public static final class Sent {
		public final String msg;
		public final List<String> mobiles;
		public final String prio;
		public final String sender;

		Sent(String msg, List<String> mobiles, String prio, String sender) {
			this.msg = msg;
			this.mobiles = Collections.unmodifiableList(new ArrayList<String>(mobiles));
			this.prio = prio;
			this.sender = sender;
		}
	}

	private static final List<Sent> SENT = new ArrayList<Sent>();

	private SmsGateway() {
	}

	/**
	 * Records the message; returns 0 when accepted, -1 when there is no text or no mobile number.
	 */
	public static synchronized int send(String msg, List<String> mobiles, String prio, String sender) {
		if (msg == null || msg.isEmpty() || mobiles == null || mobiles.isEmpty()) {
			return -1;
		}
		SENT.add(new Sent(msg, mobiles, prio, sender));
		return 0;
	}

	/** The gateway's banned words: this stand-in has none. */
	public static String[] bannedWords() {
		return new String[0];
	}

	/** Messages recorded so far, oldest first. */
	public static synchronized List<Sent> sent() {
		return new ArrayList<Sent>(SENT);
	}
}
