/*
 * Builds and parses the XMPP addresses the client uses, creates outgoing Smack messages, and reads
 * the objects inside a message body. Every id goes through addAppId or removeAppId, which read the
 * app ID from ParamProviderFactory on each call, so JIDs follow the current configuration. Body
 * content is parsed into a MsgParse by the private parse helper. items() turns a missing parse or
 * list into an empty list, so every finder can loop without null checks. The finders return copies
 * made by each Nr type's copyFrom, and the description and visibility checks are built on top of
 * them.
 */
package com.dortavo.jsxx.swing.pub.util;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrAt;
import com.dortavo.jsxx.imc.msg.NrFeel;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.msg.NrImage;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.imc.msg.NrSound;
import com.dortavo.jsxx.imc.msg.NrSys;
import com.dortavo.jsxx.imc.msg.NrText;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;

import eb.client.ParamProviderFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

/**
 * IM工具: JID的生成与解析(IM用户名为"应用ID_用户id",群的房间为"应用ID_群id@conference.域名",
 * 群昵称为"应用ID_用户id~资源"),消息的生成,消息内容中对象的查找.
 */
public class ImUtils {
    /** 应用ID与用户/群id的分隔符. */
    private static final String APP_SEP = "_";
    /** 群昵称中用户名与资源的分隔符. */
    private static final String NICK_SEP = "~";
    /** 群服务的子域名. */
    private static final String MUC_SUB_DOMAIN = "conference.";

    /**
     * Returns the configured app ID trimmed, with null mapped to an empty string, so callers can
     * test isEmpty() instead of null.
     */
    private static String getAppId() {
        String appId = ParamProviderFactory.getParamProvider().getImAppID();
        return appId == null ? "" : appId.trim();
    }

    /**
     * Not cached here, so every JID built afterwards uses whatever domain the provider returns at
     * that moment.
     */
    private static String getDomain() {
        return ParamProviderFactory.getParamProvider().getImDomain();
    }

    /**
     * 用户/群id加上应用ID前缀,已有前缀时不再添加.
     */
    public static String addAppId(String id) {
        String appId = getAppId();
        // With no app ID configured, ids are used bare; a null id is passed through unchanged.
        if (id == null || appId.isEmpty()) {
            return id;
        }
        String prefix = appId + APP_SEP;
        // The prefix test ignores case: with app ID "A1", the id "a1_u9" is kept as it is and "u9"
        // becomes "A1_u9", so calling this twice never doubles the prefix.
        if (id.toLowerCase().startsWith(prefix.toLowerCase())) {
            return id;
        }
        return prefix + id;
    }

    /**
     * 去掉用户/群id的应用ID前缀,无前缀时原样返回.
     */
    public static String removeAppId(String imId) {
        String appId = getAppId();
        if (imId == null || appId.isEmpty()) {
            return imId;
        }
        String prefix = appId + APP_SEP;
        // Case-insensitive like addAppId: with app ID "A1", "a1_u9" gives "u9", while an id
        // without the prefix such as "u9" comes back unchanged, so the two methods round-trip.
        if (imId.toLowerCase().startsWith(prefix.toLowerCase())) {
            return imId.substring(prefix.length());
        }
        return imId;
    }

    /** 用户的JID: 应用ID_用户id@域名. */
    public static String genJID(String userid) {
        // Example: app ID "A1" and domain "d" turn "u9" into "A1_u9@d"; an id that already carries
        // the prefix is not prefixed again.
        return addAppId(userid) + "@" + getDomain();
    }

    /** 群的JID: 应用ID_群id@conference.域名. */
    public static String genQunJID(String qid) {
        return addAppId(qid) + "@" + MUC_SUB_DOMAIN + getDomain();
    }

    /**
     * 从群昵称(应用ID_用户id~资源)解析出用户id;昵称为null时返回null.
     */
    public static String parseUseridFromQunNick(String nick) {
        if (nick == null) {
            return null;
        }
        // Only the first "~" splits: "A1_u9~pc~x" gives the name "A1_u9" and then "u9"; a nick
        // without "~" is taken whole.
        int idx = nick.indexOf(NICK_SEP);
        String name = idx >= 0 ? nick.substring(0, idx) : nick;
        return removeAppId(name);
    }

    /** 发给好友的聊天消息. */
    public static Message createMessage(String userid, String body) {
        Message m = new Message(genJID(userid), Message.Type.chat);
        // The sender is filled in only after login; before that the message carries no from
        // address.
        if (IMManager.getInstance().isAuthenticated()) {
            m.setFrom(IMManager.getInstance().getFullJid());//FriendMsg(Message)由from/to定对方
        }
        m.setBody(body);
        return m;
    }

    /** 发到群的消息. */
    public static Message createQunMessage(String qid, String body) {
        Message m = new Message(genQunJID(qid), Message.Type.groupchat);
        m.setBody(body);
        return m;
    }

    /**
     * 消息的发送时间:带延迟信息(离线/历史消息)时取其时间戳,否则为当前时间.
     */
    public static long getMessageTime(Message m) {
        // Uses the first delay extension that has a stamp; a live message has none and gets the
        // local time of this call instead.
        for (PacketExtension pe : m.getExtensions()) {
            if (pe instanceof DelayInformation && ((DelayInformation) pe).getStamp() != null) {
                return ((DelayInformation) pe).getStamp().getTime();
            }
        }
        return new Date().getTime();
    }

    /**
     * 本地消息转为ImMsg:type 2为群消息,其余为好友消息.
     */
    public static ImMsg parseIMMsgFrom(LocalMessage lm) {
        ImMsg imMsg;
        // Example: a type-2 record with target "q5" becomes a QunMsg for group "q5"; every other
        // type value is treated as a friend chat.
        if (lm.getType() == 2) {
            QunMsg q = new QunMsg();
            q.setQunId(lm.getTarget());
            imMsg = q;
        } else {
            FriendMsg f = new FriendMsg();
            String me = LoginUser.getLowerCaseUserid();
            // The sender is compared with the login user ignoring case; when nobody is logged in,
            // me is null and the message counts as received.
            boolean fromMe = me != null && me.equalsIgnoreCase(lm.getSender());
            f.setTo(fromMe ? lm.getTarget() : me);
            imMsg = f;
        }
        imMsg.setFrom(lm.getSender());
        imMsg.setId(lm.getPacketid());
        imMsg.setContent(lm.getContent());
        imMsg.setSendTime(lm.getSendtime());
        return imMsg;
    }

    /**
     * A null content yields a MsgParse whose body was never set; whatever its list() then returns
     * is handled by items().
     */
    private static MsgParse parse(String content) {
        MsgParse parse = new MsgParse();
        if (content != null) {
            parse.setBody(content);
        }
        return parse;
    }

    private static List<NrObject> items(MsgParse parse) {
        // A null parse and a null list both become a fresh empty list, so the loops below never
        // see null.
        List<NrObject> list = parse == null ? null : parse.list();
        return list == null ? new ArrayList<NrObject>() : list;
    }

    /**
     * Returns a copy of the first file item only; any later file items are ignored. The other
     * finders follow the same first-match rule.
     */
    public static NrFile findNrFile(MsgParse parse) {
        for (NrObject nr : items(parse)) {
            if (NrFile.isMe(nr.getId())) {
                return NrFile.copyFrom(nr);
            }
        }
        return null;
    }

    public static NrFile findNrFile(String content) {
        return findNrFile(parse(content));
    }

    public static NrImage findNrImage(MsgParse parse) {
        for (NrObject nr : items(parse)) {
            if (NrImage.isMe(nr.getId())) {
                return NrImage.copyFrom(nr);
            }
        }
        return null;
    }

    public static NrSound findNrSound(MsgParse parse) {
        for (NrObject nr : items(parse)) {
            if (NrSound.isMe(nr.getId())) {
                return NrSound.copyFrom(nr);
            }
        }
        return null;
    }

    public static NrSys findNrSys(MsgParse parse) {
        for (NrObject nr : items(parse)) {
            if (NrSys.isMe(nr.getId())) {
                return NrSys.copyFrom(nr);
            }
        }
        return null;
    }

    /**
     * The contains checks go through the finders, so each one builds a copy and then discards it.
     */
    public static boolean containsNrFile(MsgParse parse) {
        return findNrFile(parse) != null;
    }

    public static boolean containsNrImage(MsgParse parse) {
        return findNrImage(parse) != null;
    }

    public static boolean containsNrSound(MsgParse parse) {
        return findNrSound(parse) != null;
    }

    public static boolean containsNrSys(MsgParse parse) {
        return findNrSys(parse) != null;
    }

    /**
     * 消息内容中所有的@对象;没有时返回null.
     */
    public static List<NrAt> finNrAts(String content) {
        List<NrAt> list = new ArrayList<NrAt>();
        // Each item is offered to NrAt.copyFrom, and every non-null result is kept in body order.
        for (NrObject nr : items(parse(content))) {
            NrAt at = NrAt.copyFrom(nr);
            if (at != null) {
                list.add(at);
            }
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * 消息是否@了当前登录用户(忽略大小写).
     */
    public static boolean isAtMe(String content) {
        List<NrAt> ats = finNrAts(content);
        String me = LoginUser.getLowerCaseUserid();
        // No @ items, or no login user, means false.
        if (ats == null || me == null) {
            return false;
        }
        for (NrAt at : ats) {
            // Matches the @ item's href against the login user id, ignoring case.
            if (me.equalsIgnoreCase(at.getHref())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 消息的显示文本:表情为"[名称]",@为"@姓名",其它对象为"[描述]".
     */
    public static String parseText(MsgParse parse) {
        StringBuilder sb = new StringBuilder();
        for (NrObject nr : items(parse)) {
            // Branch order matters: a text node is appended as it is before any id test. For
            // example, text "hi " followed by an @ item for "u9" gives "hi @", then the name
            // CommonUtils finds for u9, then a space.
            if (nr instanceof NrText) {
                sb.append(((NrText) nr).getText());
            } else if (NrFeel.isMe(nr.getId())) {
                sb.append("[").append(nr.getHref()).append("]");
            } else if (NrAt.isMe(nr.getId())) {
                sb.append("@").append(CommonUtils.getUserName(nr.getHref())).append(" ");
            } else {
                sb.append("[").append(nr.getDesc() != null ? nr.getDesc() : nr.getId()).append("]");
            }
        }
        return sb.toString();
    }

    /**
     * 消息的简短描述(通知、会话列表用):图片、文件、语音给出类别,其余为显示文本.
     */
    public static String parseMsgDesc(String content) {
        // Parsed once and reused by every check below. The order sets priority, so a message
        // holding both an image and a file is described as an image.
        MsgParse parse = parse(content);
        if (containsNrImage(parse)) {
            return "[图片]";
        }
        NrFile file = findNrFile(parse);
        if (file != null) {
            // The file item's desc follows the tag when present; without a desc only "[文件]"
            // remains.
            return "[文件]" + (file.getDesc() != null ? file.getDesc() : "");
        }
        if (containsNrSound(parse)) {
            return "[语音]";
        }
        NrSys sys = findNrSys(parse);
        if (sys != null) {
            // A system item's text replaces the description entirely; null text gives an empty
            // string.
            return sys.getText() != null ? sys.getText() : "";
        }
        return parseText(parse);
    }

    /**
     * 是否为当前用户不可见的系统消息:含系统对象,而接收者(jsz)未注明,或不是"~all"且不含当前用户.
     */
    public static boolean isSysMsgICannotSee(String content) {
        NrSys sys = findNrSys(parse(content));
        if (sys == null) {
            return false;
        }
        String jsz = sys.getJsz();
        // A system item with no recipient list is hidden from everyone.
        if (jsz == null) {
            return true;
        }
        if (NrSys.JSZ_ALL.equals(jsz)) {
            return false;
        }
        String me = LoginUser.getLowerCaseUserid();
        // Recipients form a comma list, each trimmed and compared ignoring case. With jsz "u1, u2"
        // and me "u2" the message is visible; with no login user no entry matches, so the message
        // stays hidden.
        for (String it : jsz.split(",")) {
            if (it.trim().equalsIgnoreCase(me)) {
                return false;
            }
        }
        return true;
    }
}
