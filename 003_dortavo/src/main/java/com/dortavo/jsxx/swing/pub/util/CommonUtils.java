/*
 * Helpers shared by the client: display names from the friend cache, per-user directories under
 * the home folder, day-based time math in the default time zone, first-letter pinyin search and
 * case-insensitive list lookup.
 */
package com.dortavo.jsxx.swing.pub.util;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;

import eb.pub.ChineseWord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 客户端通用工具:用户名、本地目录、时间与拼音.
 */
public class CommonUtils {

    /**
     * 好友的姓名;不是好友或没有姓名时返回用户id.
     */
    public static String getUserName(String userid) {
        return getUserName(userid, userid);
    }

    /**
     * 好友的姓名;找不到时返回def.
     */
    public static String getUserName(String userid, String def) {
        IM_Friend f = FriendCache.cache.getFriend(userid);
        // A friend with an empty or null name falls back to def, just as a missing friend does.
        if (f != null && f.getXm() != null && !f.getXm().isEmpty()) {
            return f.getXm();
        }
        return def;
    }

    /**
     * 用户的本地目录: 用户主目录/im/用户id,不存在时建立.
     */
    public static String getUserDir(String userid) {
        // The path is home/im/userid. String.valueOf turns a null userid into the text "null".
        // mkdirs creates any missing parent directories, and the result is returned even if
        // creation fails.
        File dir = new File(System.getProperty("user.home") + File.separator + "im", String.valueOf(userid));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 用户收发的消息对象(文件、图片、语音)的本地目录,不存在时建立.
     */
    public static String getObjFileDir(String userid) {
        File dir = new File(getUserDir(userid), "obj");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 文字的拼音首字母是否包含key(忽略大小写).
     */
    public static boolean isPYContainsKey(String text, String key) {
        if (text == null || key == null) {
            return false;
        }
        String py = ChineseWord.getFirstPinYin(text);
        // Both sides are lower-cased. Example: text whose first-letter pinyin is "ZS" matches key
        // "zs".
        return py != null && py.toLowerCase().contains(key.toLowerCase());
    }

    /**
     * 与millis同一天的指定时刻.
     */
    public static long getTimeOfDay(long millis, int hour, int minute, int second) {
        // Uses the default time zone. Example: a time at 15:42:10.500 with (0, 0, 0) gives
        // 00:00:00.000 of that same date.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String formatData(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static boolean isMillisInToday(long millis) {
        long now = System.currentTimeMillis();
        // Two times fall on the same day when their midnights match.
        return getTimeOfDay(millis, 0, 0, 0) == getTimeOfDay(now, 0, 0, 0);
    }

    public static boolean containsIgnoreCase(List<String> list, String s) {
        if (list == null) {
            return false;
        }
        for (String it : list) {
            // A null element matches only a null s.
            if (it == null ? s == null : it.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }
}
