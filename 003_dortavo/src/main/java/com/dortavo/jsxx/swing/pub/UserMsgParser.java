/*
 * Stores the login user object through LoginUser.setUserObject; the sid argument is ignored.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.user.IUserMsgParser;

/**
 * 登录成功后的用户信息:登录服务返回的用户对象(学生、教师、家长或教育局用户)即当前用户的身份.
 */
public class UserMsgParser implements IUserMsgParser {

    @Override
    public void parseUserMsg(String sid, Object obj) {
        LoginUser.setUserObject(obj);
    }
}
