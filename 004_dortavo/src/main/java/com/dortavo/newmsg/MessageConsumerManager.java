/*
 * Reads a consumer's queued messages from the database and marks them as read through stored
 * functions. getMessages() turns a non-null consumer into one equality parameter item and hands it
 * to getMessages(Vector), which joins the message table with the queue. That query can be limited
 * to the last month when isOneMonth is set, and it is ordered by write time. readMessage and
 * readMessages send the message number or numbers, the consumer, the current time, the reader and
 * the local host text to a stored function, and its error code becomes the return value. The
 * consumer, reader and isOneMonth fields are set by the constructor or the setters, and the calls
 * read them directly.
 */
package com.dortavo.newmsg;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TFindParamItem;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TPub;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * 消息接收者管理.
 * 
 */
public class MessageConsumerManager {
	// 消息队列中当前读者的未读消息
	final private static String sqlSelect = "select m.xh,m.subject,m.content,m.writer,m.writetime,m.object,m.fjname "
			+ "from TMessage m,TMessageQueue q where m.xh=q.xh and q.object=?";
	// 消息队列中当前读者读一条消息
	final private static String sqlRead = "{ ? = call pkg_newmsg.f_read_message(?,?,?,?,?) }";
	// 消息队列中当前读者读多条消息
	final private static String sqlRead2 = "{ ? = call pkg_newmsg.f_read_messages(?,?,?,?,?) }";

	/** 消息接收对象 */
	private String consumer;

	/** 当前读消息者 */
	private String reader;

	/** 是否是取得一月内的信息 */
	private boolean isOneMonth;

	public MessageConsumerManager() {
	}

	public MessageConsumerManager(String consumer, String reader) {
		this.consumer = consumer;
		this.reader = reader;
	}

	public boolean isIsOneMonth() {
		return isOneMonth;
	}

	public void setIsOneMonth(boolean isOneMonth) {
		this.isOneMonth = isOneMonth;
	}

	public void setConsumer(String consumer) {
		this.consumer = consumer;
	}

	public void setReader(String reader) {
		this.reader = reader;
	}

	/**
	 * 取得消息对象的所有消息.
	 * 
	 * @return
	 */
	public TMessage[] getMessages() {
		// When consumer is null the vector stays empty, so no parameter data is produced for the
		// query.
		Vector vParam = new Vector();
		if (consumer != null)
			vParam
					.addElement(new TFindParamItem(TLDA.genSQLParamItem(
							"consumer", Types.VARCHAR, consumer), "="));
		return getMessages(vParam);
	}

	/**
	 * 取得消息对象的所有消息.
	 * 
	 * @param vParam
	 * @return
	 */
	public TMessage[] getMessages(final Vector vParam) {
		// genSQLParamsx returns either null or a pair; element 1 holds the parameter data that is
		// bound to the placeholder in sqlSelect.
		Object[] obj = TLDA.genSQLParamsx(vParam);
		String where = null;
		TSQLParamData[] spds = null;
		TSQLParam sp = null;
		if (obj != null) {
			where = (String) obj[0];
			spds = (TSQLParamData[]) obj[1];
			sp = new TSQLParam(spds);
		}
		try {
			// With isOneMonth set, the Oracle add_months(sysdate,-1) clause keeps only messages
			// written since the same moment one month earlier, and rows come back oldest first.
			TResultSet rs = BaseDAO
					.execQuery(
							sqlSelect
									+ (isOneMonth ? " And m.writetime > add_months(sysdate,-1) "
											: "") + " order by m.writetime",
							sp == null ? null : sp.getSQLParamData());
			Vector v = new Vector();
			while (rs.next()) {
				TMessage message = new TMessage();
				message.xh = rs.getInteger("xh");
				message.subject = rs.getString("subject");
				message.content = rs.getString("content");
				message.writer = rs.getString("writer");
				message.writetime = rs.getTimestamp("writetime");
				message.object = rs.getString("object");
				message.fjName = rs.getString("fjname");
				v.addElement(message);
			}
			// An empty result and any exception both give null rather than an empty array, so
			// callers must check for null, as main does.
			if (v.isEmpty())
				return null;
			else {
				TMessage[] messages = new TMessage[v.size()];
				for (int i = 0; i < messages.length; i++)
					messages[i] = (TMessage) v.elementAt(i);
				return messages;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取指定消息.
	 * 
	 * @param message
	 * @return 等于0 表示操作成功,小于0表示操作失败
	 */
	public int readMessage(final TMessage message) {
		// ip stays null if the local host can't be resolved, and null is then sent as the note;
		// otherwise it holds InetAddress.toString text in the form "hostname/address".
		String ip = null;
		try {
			ip = InetAddress.getLocalHost().toString();
		} catch (UnknownHostException ue) {
		}
		// Indexes 2 to 6 match the input placeholders of sqlRead in order; index 1 is the
		// function's return slot, which is declared separately in ops.
		TSQLParamData[] spds = {
				BaseDAO.genSQLParamItem(2, "xh", Types.INTEGER, new Integer(
						message.xh)),
				BaseDAO.genSQLParamItem(3, "consumer", Types.VARCHAR, consumer),
				BaseDAO.genSQLParamItem(4, "readtime", Types.TIMESTAMP,
						new Timestamp(System.currentTimeMillis())),
				BaseDAO.genSQLParamItem(5, "reader", Types.VARCHAR, reader),
				BaseDAO.genSQLParamItem(6, "note", Types.VARCHAR, ip) };

		TSQLParamData[] ops = { BaseDAO.genSQLParamItem(1, Integer.valueOf("0")) };

		try {
			TAck ack = BaseDAO.execStoreProcedure(MessageConsumerManager.sqlRead, spds,
					ops);
			// Error code 0 means success; any other code is printed and returned unchanged, and an
			// exception is mapped to -1.
			if (ack.errcode == 0)
				return 0;
			System.out.println(ack.errmsg);
			return ack.errcode;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * 读取所有消息.
	 * 
	 * @param messages
	 * @return 等于0 表示操作成功,小于0表示操作失败
	 */

	public int readMessages(final TMessage[] messages) {
		String ip = null;
		try {
			ip = InetAddress.getLocalHost().toString();
		} catch (UnknownHostException ue) {
		}
		// Joins the message numbers with commas, so xh values 12, 15 and 20 give "12,15,20", sent
		// as one VARCHAR; an empty array sends an empty string, and a null array throws
		// NullPointerException outside the try.
		StringBuffer xhs = new StringBuffer();
		for (int i = 0; i < messages.length; i++) {
			if (xhs.length() > 0)
				xhs.append(",");
			xhs.append(messages[i].xh);
		}

		TSQLParamData[] spds = { TLDA.genSQLParamItem(2, "xh", Types.VARCHAR,
				xhs.toString()),
				TLDA.genSQLParamItem(3, "consumer", Types.VARCHAR, consumer),
				TLDA.genSQLParamItem(4, "readtime", Types.TIMESTAMP,
						new Timestamp(System.currentTimeMillis())),
				TLDA.genSQLParamItem(5, "reader", Types.VARCHAR, reader),
				TLDA.genSQLParamItem(6, "note", Types.VARCHAR, ip) };

		TSQLParamData[] ops = { BaseDAO.genSQLParamItem(1, new Integer(0)) };

		try {
			TAck ack = BaseDAO.execStoreProcedure(MessageConsumerManager.sqlRead2,
					spds, ops);
			if (ack.errcode == 0)
				return 0;
			System.out.println(ack.errmsg);
			return ack.errcode;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * Points the local JDBC connection at a database, fetches the reader's unread messages for the
	 * consumer and marks each one read separately, printing every success.
	 */
	public static void main(String[] args) {
		com.dortavo.pub.TPub.IS_LOCAL = true;
		TJDBCConn.setLocalEnabled(true);
		TJDBCConn.setLocalJdbcURL("jdbc:oracle:thin:@db.example:1521:sfdb");
		TJDBCConn.setLocalJdbcUser("<db-user>");
		TJDBCConn.setLocalJdbcPwd("<db-password>");
		String consumer = "75501";
		String reader = "75501.001";
		MessageConsumerManager messageConsumer = new MessageConsumerManager(
				consumer, reader);
		TMessage messages[] = messageConsumer.getMessages();
		if (messages != null)
			for (int i = 0; i < messages.length; i++) {
				if (messageConsumer.readMessage(messages[i]) == 0)
					System.out.println(reader + " has readed message "
							+ messages[i].xh);
			}
	}
}
