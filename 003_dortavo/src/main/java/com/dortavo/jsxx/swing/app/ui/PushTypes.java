/*
 * Classifies a PushMsg by its integer type code and maps it to an icon and a short display name.
 * getTypeIcon and getTypeName test the same predicates in the same order. Each predicate covers
 * distinct codes, so the order does not change the result. Any code that matches none of them,
 * including the task codes 21 and 22, gets the announcement icon and name.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.swing.pub.ImageIcons;

import javax.swing.ImageIcon;

public class PushTypes {

    public static final int TY_SYS = 0;//系统
    public static final int TY_GG = 1;//公告
    public static final int TY_NEWS = 2;//资讯
    public static final int TY_NOTICE = 3;// 紧急通知

    // 11..15 为成绩类
    public static final int TY_TZ_KSCJ = 11;
    public static final int TY_TZ_KMCJ = 12;
    public static final int TY_TZ_LJ = 13;
    public static final int TY_DAJX = 14;
    public static final int TY_DTK = 15;

    public static final int TY_TASK_TS = 21;
    public static final int TY_TASK_FX = 22;

    public static boolean isSys(PushMsg msg) {
        return msg.getTy() == TY_SYS;
    }

    public static boolean isNotice(PushMsg msg) {
        return msg.getTy() == TY_NOTICE;
    }

    public static boolean isGg(PushMsg msg) {
        return msg.getTy() == TY_GG;
    }

    /**
     * The range is inclusive: codes 11 through 15 count as scores, while 10 and 16 do not.
     */
    public static boolean isCj(PushMsg msg) {
        int ty = msg.getTy();
        return ty >= TY_TZ_KSCJ && ty <= TY_DTK;
    }

    public static boolean isNews(PushMsg msg) {
        return msg.getTy() == TY_NEWS;
    }

    /**
     * 返回图标
     */
    public static ImageIcon getTypeIcon(PushMsg pushMsg) {
        if (isSys(pushMsg)) {
            return ImageIcons.PUSH_SYS_42;
        }
        if (isNotice(pushMsg)) {
            return ImageIcons.PUSH_JINJI_42;
        }
        if (isGg(pushMsg)) {
            return ImageIcons.PUSH_GG_42;
        }
        if (isCj(pushMsg)) {
            return ImageIcons.PUSH_SCORE_42;
        }
        if (isNews(pushMsg)) {
            return ImageIcons.PUSH_NEWS_42;
        }
        // Any code not matched above, such as 21 or 22, falls back to the announcement icon.
        return ImageIcons.PUSH_GG_42;
    }

    /**
     * 返回名称
     */
    public static String getTypeName(PushMsg pushMsg) {
        if (isSys(pushMsg)) {
            return "系统";
        }
        if (isNotice(pushMsg)) {
            return "紧急";
        }
        if (isGg(pushMsg)) {
            return "公告";
        }
        if (isCj(pushMsg)) {
            return "成绩";
        }
        if (isNews(pushMsg)) {
            return "资讯";
        }
        // Falls back to the announcement name for the same codes as the icon fallback.
        return "公告";
    }
}
