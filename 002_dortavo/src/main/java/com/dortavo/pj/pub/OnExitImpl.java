package com.dortavo.pj.pub;

import com.dortavo.main.DefaultOnExit;

/**
 * 阅卷系统退出时的操作：注销当前登录会话。
 */
public class OnExitImpl extends DefaultOnExit {
}
