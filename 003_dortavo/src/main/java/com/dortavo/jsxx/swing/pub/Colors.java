/*
 * Color constants for frames, panels, scroll bars, message bubbles, links and menus, each read
 * once from the style manager by key with a built-in hex code as fallback.
 */
package com.dortavo.jsxx.swing.pub;

import java.awt.Color;

public interface Colors {

	StyleManager sm=StyleManager.getInstance();
	
	/**
	 * These run when the interface is first initialized, so a style changed later is not picked up
	 * until a new run; Color.decode parses the #rrggbb text and throws NumberFormatException on a
	 * code it cannot parse, which fails initialization of the whole interface.
	 */
	Color CHAT_FRAME_BG=Color.decode(sm.getColorCode("chat_frame_bg", "#63b1e1"));
	Color CHAT_PANEL_BG=Color.decode(sm.getColorCode("chat_panel_bg", "#d6e8f2"));
	Color CHAT_TABBED_BG=Color.decode(sm.getColorCode("chat_tabbed_bg", "#519ece"));
	Color MAIN_FOOT_BG=Color.decode(sm.getColorCode("main_foot_bg", "#c9e0ee"));
	Color MAIN_CONTENT_BG=Color.decode(sm.getColorCode("main_content_bg", "#f2f8fb"));
	Color FUN_FRAME_BG=Color.decode(sm.getColorCode("fun_frame_bg", "#3a9cd9"));
	Color ITEM_HOVER_BG=Color.decode(sm.getColorCode("item_hover_bg", "#fceaa5"));
	Color SCROLL_BG=Color.decode(sm.getColorCode("scroll_bg", "#eff8fc"));
	Color SCROLL_FG=Color.decode(sm.getColorCode("scroll_fg", "#ced6e3"));
	Color FRIEND_MSG_BG=Color.decode(sm.getColorCode("friend_msg_bg", "#e4e8ee"));
	Color SELF_MSG_BG=Color.decode(sm.getColorCode("self_msg_bg", "#cde8f5"));
	Color SYS_MSG_BG=Color.decode(sm.getColorCode("sys_msg_bg", "#e1e1e1"));
	Color LINK_BT_FG=Color.decode(sm.getColorCode("link_bt_fg", "#0099ff"));
	Color MENU_BG=Color.decode(sm.getColorCode("menu_bg", "#d5f8ff"));
	Color Set_BG=Color.decode(sm.getColorCode("set_bg", "#ffffff"));
	Color Set_BLUE_BG=Color.decode(sm.getColorCode("set_blue_bg", "#EEF5FC"));
}
