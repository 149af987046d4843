-- What the admin desktop client (002 com.dortavo.yxx.dx.main.MainApp on 004's framework) needs beyond
-- db/dortavo.sql. Run after the main schema; idempotent (H2 2.2, MODE=Oracle).

-- 004's com.dortavo.user.DefaultUserMsgParserImpl reads the login row of TUser (eb's default UserMsgGetter) up to
-- gid, lang and certflag before it takes the user's roles; without GID the administrator gets no roles and no menu rights.
ALTER TABLE TUSER ADD COLUMN IF NOT EXISTS GID VARCHAR2(4000);
-- 004's user panel (UserDAO) reads and writes these columns of TUser too.
ALTER TABLE TUSER ADD COLUMN IF NOT EXISTS ZIP VARCHAR2(4000);
ALTER TABLE TUSER ADD COLUMN IF NOT EXISTS ENAME VARCHAR2(4000);
ALTER TABLE TUSER ADD COLUMN IF NOT EXISTS DISDATE TIMESTAMP;
ALTER TABLE TUSER ADD COLUMN IF NOT EXISTS SFZ VARCHAR2(4000);

-- The admin menu's window list and look-and-feel menus (004 MenuManager builds them for these smenuids).
MERGE INTO TMENUITEM(XH, SMENUID, MENUID, MENUNAME, ENABLED, TY) KEY(XH) VALUES
	('9701', 'mWindows', NULL, '窗口', 1, 2),
	('9702', 'mLookAndFeels', NULL, '外观感觉', 1, 2);

-- pkg_newmsg of the Oracle schema, as 004's newmsg package calls it (WriteMessagePanel, MessageConsumerManager).
-- f_send_messages(subject, mty, content, writer, writetime, zno, object, group, recvuser) stores the message
-- and queues it for each receiver: the users named in recvuser, else the members of the groups in group,
-- else (a bulletin, "公告(发给所有用户)") every user: zno is the sender's department (VMsgUser), and the database holds
-- one school; names are separated by , or ;.
-- It returns the new message number.
CREATE SCHEMA IF NOT EXISTS PKG_NEWMSG;
CREATE ALIAS IF NOT EXISTS PKG_NEWMSG.F_SEND_MESSAGES AS $$
int sendMessages(java.sql.Connection c, String subject, String mty, String content, String writer,
		java.sql.Timestamp writetime, String zno, String object, String grp, String recvuser) throws java.sql.SQLException {
	java.sql.ResultSet rs = c.createStatement().executeQuery("select coalesce(max(xh),0)+1 from tmessage");
	rs.next();
	int xh = rs.getInt(1);
	java.sql.PreparedStatement ps = c.prepareStatement(
			"insert into tmessage(xh,subject,content,writer,writetime,object) values(?,?,?,?,?,?)");
	ps.setInt(1, xh);
	ps.setString(2, subject);
	ps.setString(3, content);
	ps.setString(4, writer);
	ps.setTimestamp(5, writetime);
	ps.setString(6, object);
	ps.executeUpdate();
	if (recvuser == null && grp == null) {
		ps = c.prepareStatement("insert into tmessagequeue(xh,object) select ?, userid from tuser");
		ps.setInt(1, xh);
		ps.executeUpdate();
		return xh;
	}
	// one queue row per receiver
	ps = c.prepareStatement("insert into tmessagequeue(xh,object) select distinct ?, u from ("
			+ (recvuser != null ? "select cast(? as varchar) u from dual" : "select member u from tmessagegroupmember where gid=?")
			+ ") where u not in (select object from tmessagequeue where xh=?)");
	for (String name : (recvuser != null ? recvuser : grp).split("[,;]")) {
		if (name.trim().length() > 0) {
			ps.setInt(1, xh);
			ps.setString(2, name.trim());
			ps.setInt(3, xh);
			ps.executeUpdate();
		}
	}
	return xh;
} $$;

-- f_read_message(xh, consumer, readtime, reader, note): takes the message off the consumer's queue and logs the reading.
CREATE ALIAS IF NOT EXISTS PKG_NEWMSG.F_READ_MESSAGE AS $$
int readMessage(java.sql.Connection c, int xh, String consumer, java.sql.Timestamp readtime, String reader, String note)
		throws java.sql.SQLException {
	java.sql.PreparedStatement ps = c.prepareStatement("delete from tmessagequeue where xh=? and object=?");
	ps.setInt(1, xh);
	ps.setString(2, consumer);
	ps.executeUpdate();
	ps = c.prepareStatement("insert into tmessagelog(reader,readtime,xh) values(?,?,?)");
	ps.setString(1, reader);
	ps.setTimestamp(2, readtime);
	ps.setInt(3, xh);
	ps.executeUpdate();
	return 0;
} $$;

-- f_read_messages(xhs, consumer, readtime, reader, note): the same for the comma-separated message numbers xhs.
CREATE ALIAS IF NOT EXISTS PKG_NEWMSG.F_READ_MESSAGES AS $$
int readMessages(java.sql.Connection c, String xhs, String consumer, java.sql.Timestamp readtime, String reader, String note)
		throws java.sql.SQLException {
	for (String xh : xhs.split(",")) {
		if (xh.trim().length() > 0) {
			java.sql.PreparedStatement ps = c.prepareStatement("delete from tmessagequeue where xh=? and object=?");
			ps.setInt(1, Integer.parseInt(xh.trim()));
			ps.setString(2, consumer);
			ps.executeUpdate();
			ps = c.prepareStatement("insert into tmessagelog(reader,readtime,xh) values(?,?,?)");
			ps.setString(1, reader);
			ps.setTimestamp(2, readtime);
			ps.setInt(3, Integer.parseInt(xh.trim()));
			ps.executeUpdate();
		}
	}
	return 0;
} $$;
