/*
 * Lists the emoticon names and builds the bracketed text used for each one in messages.
 */
package com.dortavo.jsxx.swing.pub.res.images.emoticons;

/**
 * 表情:ICONS为本目录下的表情名(文件为"名称.gif"),消息中以"[名称]"表示.
 */
public class Res {
    public static final String[] ICONS = {"微笑", "撇嘴", "色", "发呆", "流泪", "害羞", "大哭", "尴尬", "发怒", "调皮",
        "呲牙", "惊讶", "难过", "冷汗", "偷笑", "可爱", "再见", "鼓掌", "握手", "胜利"};

    /** 各表情在消息中的写法"[名称]". */
    public static String[] listEmoticonExps() {
        // Keeps the index order of ICONS, so index 0 gives "[微笑]".
        String[] exps = new String[ICONS.length];
        for (int i = 0; i < ICONS.length; i++) {
            exps[i] = "[" + ICONS[i] + "]";
        }
        return exps;
    }
}
