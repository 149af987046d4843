/*
 * Gathers the application's shared images as constants of one interface, each built once by a
 * ResUtils.getImageIcon call with a file name and, for a few, a width and height. Interface fields
 * are implicitly public, static and final. None of these is a compile-time constant, so reading
 * any one of them initializes the whole interface and runs every call below in textual order.
 * Components can then share the same ImageIcon instances. If any call throws during that
 * initialization, the JVM reports ExceptionInInitializerError, and later uses of the interface
 * fail with NoClassDefFoundError.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.swing.pub.util.ResUtils;

import javax.swing.ImageIcon;

public interface ImageIcons {
    /**
     * Interface fields initialize top to bottom, so StyleManager.getInstance() is invoked as part
     * of this interface's initialization, before any icon is built.
     */
    StyleManager sm = StyleManager.getInstance();

    ImageIcon LOGO = ResUtils.getImageIcon("logo.png");

    /**
     * The login screen background comes first, then a button set: the base file plus its _hover
     * and _down variants, kept together so that replacing one image usually means replacing all
     * three.
     */
    ImageIcon LOGIN_BG = ResUtils.getImageIcon("login_bg.png");
    ImageIcon LOGIN_BT_NORMAL = ResUtils.getImageIcon("login_bt.png");
    ImageIcon LOGIN_BT_HOVER = ResUtils.getImageIcon("login_bt_hover.png");
    ImageIcon LOGIN_BT_DOWN = ResUtils.getImageIcon("login_bt_down.png");

    /**
     * Default user images come in fixed sizes written both in the constant suffix and in the file
     * name (16, 23, 32, 42, 50). The 50 file name breaks the pattern with an extra icon_ segment,
     * so a rename by pattern would miss it.
     */
    ImageIcon DEF_USER_16 = ResUtils.getImageIcon("def_user_16_16.png");
    ImageIcon DEF_USER_23 = ResUtils.getImageIcon("def_user_23_23.png");
    ImageIcon DEF_USER_32 = ResUtils.getImageIcon("def_user_32_32.png");
    ImageIcon DEF_USER_42 = ResUtils.getImageIcon("def_user_42_42.png");
    ImageIcon DEF_USER_50 = ResUtils.getImageIcon("def_user_icon_50_50.png");
    /**
     * H_32 reads its own _h_ file at 32 pixels, separate from the plain 32 image.
     */
    ImageIcon DEF_USER_H_32 = ResUtils.getImageIcon("def_user_h_32_32.png");

    /**
     * Offline counterparts exist only for 16, 23, 32 and 42, with no offline 50 or H_32 image, so
     * code that picks an offline icon by size has no match for those two.
     */
    ImageIcon DEF_USER_OFFLINE_16 = ResUtils.getImageIcon("def_user_offline_16_16.png");
    ImageIcon DEF_USER_OFFLINE_23 = ResUtils.getImageIcon("def_user_offline_23_23.png");
    ImageIcon DEF_USER_OFFLINE_32 = ResUtils.getImageIcon("def_user_offline_32_32.png");
    ImageIcon DEF_USER_OFFLINE_42 = ResUtils.getImageIcon("def_user_offline_42_42.png");

    /**
     * Same size ladder as the user images, including an H_32 variant but no 50.
     */
    ImageIcon DEF_QUN_16 = ResUtils.getImageIcon("def_qun_16_16.png");
    ImageIcon DEF_QUN_23 = ResUtils.getImageIcon("def_qun_23_23.png");
    ImageIcon DEF_QUN_32 = ResUtils.getImageIcon("def_qun_32_32.png");
    ImageIcon DEF_QUN_42 = ResUtils.getImageIcon("def_qun_42_42.png");
    ImageIcon DEF_QUN_H_32 = ResUtils.getImageIcon("def_qun_h_32_32.png");

    ImageIcon DEF_DISCUS_16 = ResUtils.getImageIcon("def_discus_16_16.png");
    ImageIcon DEF_DISCUS_23 = ResUtils.getImageIcon("def_discus_23_23.png");
    ImageIcon DEF_DISCUS_32 = ResUtils.getImageIcon("def_discus_32_32.png");
    ImageIcon DEF_DISCUS_42 = ResUtils.getImageIcon("def_discus_42_42.png");
    ImageIcon DEF_DISCUS_H_32 = ResUtils.getImageIcon("def_discus_h_32_32.png");

    ImageIcon QUN_MGT = ResUtils.getImageIcon("qun_mgt.png");

    ImageIcon APP_16 = ResUtils.getImageIcon("app_16_16.png");
    ImageIcon APP_32 = ResUtils.getImageIcon("app_32_32.png");

    ImageIcon APP_OFFLINE_16 = ResUtils.getImageIcon("app_offline_16_16.png");
    /**
     * Read from a .gif file while its neighbours are .png files; the trailing _1 is part of the
     * file name, not a size.
     */
    ImageIcon CONNECTING_16 = ResUtils.getImageIcon("loader_16_16_1.gif");

    /**
     * Unsized app images with _hover and _down siblings; the menu, YXX, PCFX, YJ and ZYPT groups
     * below follow the same three-file pattern.
     */
    ImageIcon APP = ResUtils.getImageIcon("app.png");
    ImageIcon APP_HOVER = ResUtils.getImageIcon("app_hover.png");
    ImageIcon APP_DOWN = ResUtils.getImageIcon("app_down.png");

    ImageIcon APP_MENU = ResUtils.getImageIcon("menu.png");
    ImageIcon APP_MENU_HOVER = ResUtils.getImageIcon("menu_hover.png");
    ImageIcon APP_MENU_DOWN = ResUtils.getImageIcon("menu_down.png");

    ImageIcon APP_YXX = ResUtils.getImageIcon("app_yxx.png");
    ImageIcon APP_YXX_HOVER = ResUtils.getImageIcon("app_yxx_hover.png");
    ImageIcon APP_YXX_DOWN = ResUtils.getImageIcon("app_yxx_down.png");

    ImageIcon APP_PCFX = ResUtils.getImageIcon("app_pcfx.png");
    ImageIcon APP_PCFX_HOVER = ResUtils.getImageIcon("app_pcfx_hover.png");
    ImageIcon APP_PCFX_DOWN = ResUtils.getImageIcon("app_pcfx_down.png");

    ImageIcon APP_YJ = ResUtils.getImageIcon("app_yj.png");
    ImageIcon APP_YJ_HOVER = ResUtils.getImageIcon("app_yj_hover.png");
    ImageIcon APP_YJ_DOWN = ResUtils.getImageIcon("app_yj_down.png");

    ImageIcon APP_ZYPT = ResUtils.getImageIcon("app_zypt.png");
    ImageIcon APP_ZYPT_HOVER = ResUtils.getImageIcon("app_zypt_hover.png");
    ImageIcon APP_ZYPT_DOWN = ResUtils.getImageIcon("app_zypt_down.png");

    ImageIcon APP_ADD = ResUtils.getImageIcon("fun_add.png");

    ImageIcon APP_MENU_ADD = ResUtils.getImageIcon("menu_add.png");
    ImageIcon APP_MENU_CREATE = ResUtils.getImageIcon("menu_create.png");
    ImageIcon APP_MENU_CHANGE = ResUtils.getImageIcon("menu_change.png");
    ImageIcon APP_MENU_EXIT = ResUtils.getImageIcon("menu_exit.png");

    /**
     * Here the order is normal, down, hover, unlike most sets that list hover before down; the
     * constant names, not their order, tell the states apart.
     */
    ImageIcon CLOSE_16 = ResUtils.getImageIcon("close_16_16.png");
    ImageIcon CLOSE_DOWN_16 = ResUtils.getImageIcon("close_down_16_16.png");
    ImageIcon CLOSE_HOVER_16 = ResUtils.getImageIcon("close_hover_16_16.png");


    /**
     * File-type images sit in a files/ subfolder given as part of the name. The _32 suffix appears
     * only on the constant, because these calls pass no size.
     */
    ImageIcon FILEICON_EXE_32 = ResUtils.getImageIcon("files/exe.png");
    ImageIcon FILEICON_IMG_32 = ResUtils.getImageIcon("files/img.png");
    ImageIcon FILEICON_MUSIC_32 = ResUtils.getImageIcon("files/music.png");
    ImageIcon FILEICON_PPT_32 = ResUtils.getImageIcon("files/ppt.png");
    ImageIcon FILEICON_XLS_32 = ResUtils.getImageIcon("files/xls.png");
    ImageIcon FILEICON_TXT_32 = ResUtils.getImageIcon("files/txt.png");
    ImageIcon FILEICON_UNKNOW_32 = ResUtils.getImageIcon("files/unknow.png");
    ImageIcon FILEICON_WORD_32 = ResUtils.getImageIcon("files/word.png");
    ImageIcon FILEICON_YS_32 = ResUtils.getImageIcon("files/ys.png");
    /**
     * The only file-type entry read from a .jpg and the only one given an explicit 32 by 32 size
     * through the three-argument overload.
     */
    ImageIcon FILEICON_FILE_32 = ResUtils.getImageIcon("files/file.jpg", 32, 32);


    ImageIcon DOWNLOAD_23_17 = ResUtils.getImageIcon("download_23_17.png");


    // tab菜单图标
    ImageIcon TBP_CHAT_NORMAL = ResUtils.getImageIcon("chat_bt_m.png");
    ImageIcon TBP_CHAT_HOVER = ResUtils.getImageIcon("chat_bt_hover.png");
    ImageIcon TBP_CHAT_DOWN = ResUtils.getImageIcon("chat_bt_down.png");

    ImageIcon TBP_FILE_NORMAL = ResUtils.getImageIcon("file_bt_m.png");
    ImageIcon TBP_FILE_HOVER = ResUtils.getImageIcon("file_bt_hover.png");
    ImageIcon TBP_FILE_DOWN = ResUtils.getImageIcon("file_bt_down.png");

    ImageIcon TBP_HISTORY_NORMAL = ResUtils.getImageIcon("history_bt_m.png");
    ImageIcon TBP_HISTORY_HOVER = ResUtils.getImageIcon("history_bt_hover.png");
    ImageIcon TBP_HISTORY_DOWN = ResUtils.getImageIcon("history_bt_down.png");

    // 阴影
    ImageIcon SHADOW_BORDER_H = ResUtils.getImageIcon("shadow_h.png");
    ImageIcon SHADOW_BORDER_V = ResUtils.getImageIcon("shadow_v.png");

    ImageIcon STYLE_WINDOW_NORMAL_ICON = ResUtils.getImageIcon("normal_m.png");
    ImageIcon STYLE_WINDOW_MAX_ICON = ResUtils.getImageIcon("max_m.png");

    /**
     * Tab images follow the base, _hover, _down pattern for six tabs; this TBA_ prefix differs
     * from the TBP_ prefix used for the chat, file and history set above.
     */
    ImageIcon TBA_APP = ResUtils.getImageIcon("tab_app.png");
    ImageIcon TBA_APP_HOVER = ResUtils.getImageIcon("tab_app_hover.png");
    ImageIcon TBA_APP_DOWN = ResUtils.getImageIcon("tab_app_down.png");

    ImageIcon TBA_SESSION = ResUtils.getImageIcon("tab_session.png");
    ImageIcon TBA_SESSION_HOVER = ResUtils.getImageIcon("tab_session_hover.png");
    ImageIcon TBA_SESSION_DOWN = ResUtils.getImageIcon("tab_session_down.png");

    ImageIcon TBA_LINK = ResUtils.getImageIcon("tab_link.png");
    ImageIcon TBA_LINK_HOVER = ResUtils.getImageIcon("tab_link_hover.png");
    ImageIcon TBA_LINK_DOWN = ResUtils.getImageIcon("tab_link_down.png");

    ImageIcon TBA_DISCUSS = ResUtils.getImageIcon("tab_discuss.png");
    ImageIcon TBA_DISCUSS_HOVER = ResUtils.getImageIcon("tab_discuss_hover.png");
    ImageIcon TBA_DISCUSS_DOWN = ResUtils.getImageIcon("tab_discuss_down.png");

    ImageIcon TBA_QUN = ResUtils.getImageIcon("tab_qun.png");
    ImageIcon TBA_QUN_HOVER = ResUtils.getImageIcon("tab_qun_hover.png");
    ImageIcon TBA_QUN_DOWN = ResUtils.getImageIcon("tab_qun_down.png");

    ImageIcon TBA_OA = ResUtils.getImageIcon("tab_oa.png");
    ImageIcon TBA_OA_HOVER = ResUtils.getImageIcon("tab_oa_hover.png");
    ImageIcon TBA_OA_DOWN = ResUtils.getImageIcon("tab_oa_down.png");

    // 发起会话
    ImageIcon CREATE = ResUtils.getImageIcon("create.png");
    /**
     * Listed in base, down, hover order. The plus sign set that follows has only base and hover
     * images, with no down image.
     */
    ImageIcon CREATE_DOWN = ResUtils.getImageIcon("create_down.png");
    ImageIcon CREATE_HOVER = ResUtils.getImageIcon("create_hover.png");
    ImageIcon PLUS_SIGN = ResUtils.getImageIcon("plus_sign.png");
    ImageIcon PLUS_SIGN_HOVER = ResUtils.getImageIcon("plus_sign_hover.png");

    // 发送状态
    ImageIcon SEND_FAILED = ResUtils.getImageIcon("send_failed_12_12.png");
    ImageIcon SENDING = ResUtils.getImageIcon("process_12_12.gif");

    // 搜索图标
    ImageIcon SEARCH_16 = ResUtils.getImageIcon("search_16_16.png");
    ImageIcon SEARCH_HOVER_16 = ResUtils.getImageIcon("search_hover_16_16.png");

    // 消息推送图标
    ImageIcon PUSH_GG_42 = ResUtils.getImageIcon("push_gg_42.png");
    ImageIcon PUSH_JINJI_42 = ResUtils.getImageIcon("push_jinji_42.png");
    ImageIcon PUSH_NEWS_42 = ResUtils.getImageIcon("push_news_42.png");
    ImageIcon PUSH_SCORE_42 = ResUtils.getImageIcon("push_score_42.png");
    ImageIcon PUSH_SYS_42 = ResUtils.getImageIcon("push_sys_42.png");
    /**
     * The push tab has only hover and down images here, with no base image in this set.
     */
    ImageIcon PUSH_TAB_HOVER = ResUtils.getImageIcon("push_tab_hover.png");
    ImageIcon PUSH_TAB_DOWN = ResUtils.getImageIcon("push_tab_down.png");

    /**
     * 发送（16*16）
     */
    ImageIcon SEND = ResUtils.getImageIcon("send.png", 16, 16);
    /**
     * 删除（16*16）
     */
    ImageIcon DELETE = ResUtils.getImageIcon("delete_32_32.png", 16, 16);


}
