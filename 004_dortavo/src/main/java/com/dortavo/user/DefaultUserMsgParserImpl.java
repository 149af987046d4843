/*
 * Copies a login reply into the shared `MainPub.user`, creating that object first if it is
 * missing. The reply is an array: its first element is a row set of user columns, and its second
 * is a list of role ids.
 */
package com.dortavo.user;

import com.dortavo.main.MainPub;

import eb.dao.BaseRowSet;

import java.util.List;

public class DefaultUserMsgParserImpl implements IUserMsgParser {

	@Override
	public void parseUserMsg(String sid, Object obj) {
		Object[] record = (Object[]) obj;
		// A null or empty reply only makes sure `MainPub.user` exists; no fields are filled and
		// `errorCode` is left as it was.
		if (record == null || record.length == 0) {
			if (MainPub.user == null) {
				MainPub.user = new User();
			}
			return;
		}
		try {
			BaseRowSet rs = (BaseRowSet) record[0];
			if (MainPub.user == null) {
				MainPub.user = new User();
			}
			MainPub.user.setUserSid(sid);
			MainPub.user.setSid(sid);
			MainPub.user.setUserUid(rs.getString("userid"));
			MainPub.user.userid = rs.getString("userid");
			MainPub.user.setUserPwd(rs.getString("pwd"));
			MainPub.user.userDno = rs.getString("dno"); // 部门代码
			MainPub.user.userGid = rs.getString("gid"); // 班级
			MainPub.user.userZno = rs.getString("zno"); // 地市
			MainPub.user.userManZno = rs.getString("manzno"); // 管理地市
			MainPub.user.userLang = rs.getString("lang");// 语言方式
			// A null language column defaults to "CHI".
			if (MainPub.user.userLang == null)
				MainPub.user.userLang = "CHI";
			MainPub.user.userStatus = rs.getShort("status");
			MainPub.user.userType = rs.getShort("uty");

			MainPub.user.setUserName(rs.getString("name"));
			MainPub.user.certflag = rs.getShort("certflag");
			// With a one-element reply, reading `record[1]` throws; the catch below swallows it,
			// so earlier fields stay filled.
			List vRole = (List) record[1];
			// With no roles, userRids is set to an empty array.
			if (vRole != null && !vRole.isEmpty()) {
				int roleNum = vRole.size();
				MainPub.user.userRids = new String[roleNum];
				for (int i = 0; i < roleNum; i++) {
					MainPub.user.userRids[i] = (String) vRole.get(i);
				}
			} else {
				MainPub.user.userRids = new String[0];
			}

			// `errorCode` is cleared only when every read above succeeded.
			MainPub.user.errorCode = 0;
		} catch (Exception ex) {
			// On failure nothing is rolled back: fields set before the error keep their new
			// values.
			ex.printStackTrace();
		}
	}

}
