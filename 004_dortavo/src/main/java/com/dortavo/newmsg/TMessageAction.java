/*
 * Carries out the message icon panel's actions. Reading, viewing, and refresh-interval calls go
 * straight to MessageManager's static methods. Query and compose open their panels as dialogs
 * owned by the parent component given at construction.
 */
package com.dortavo.newmsg;

import java.awt.Component;

public class TMessageAction implements MessageIconPanel.MessageAction{
    /**
     * 父窗口
     */
    private Component parent;
    /**
     * 构造函数
     * @param parent 父窗口
     */
    public TMessageAction(Component parent)
    {
        // The parent is used only as the owner window for the dialogs opened by queryMessage and
        // sendMessage.
        this.parent = parent;
    }

    /**
     * 查看邮件
     * @param msg 邮件内容
      */
    public void readMessage(TMessage msg)
    {
        MessageManager.showMessage(msg);
    }

    /**
     * 查看邮件
     * @param ms 邮件内容数组
      */
     public void readMessage(TMessage[] ms)
     {
         MessageManager.showMessage(ms);
     }

     public void viewMessage(TMessage[] ms)
     {
         // This passes through to MessageManager.viewMessage, unlike readMessage, which calls
         // showMessage.
         MessageManager.viewMessage(ms);
     }

     /**
      * 进入消息查询界面(简便版)
      *
      */
     public void queryMessage()
     {
     	ViewHistoryMessagePanel paView = new ViewHistoryMessagePanel(null);
         // The history view starts filtered to the current user as receiver, so
         // MessageManager.currMsgUser must already be set.
         paView.setReveive(MessageManager.currMsgUser.getUserid());
         paView.showDialog(parent);

     }

    /**
     * 发送邮件
     */
     public void sendMessage()
     {
         WriteMessagePanel panel = new WriteMessagePanel();
         panel.showDialog(parent);
     }

    /**
     * 获取刷新时间间隔
     * @return 刷新时间间隔
     */
    public int getInterval(){
        // The interval is held by MessageManager, so this getter and setInterval share one value
        // across all instances.
        return MessageManager.getRefreshInterval();
    }

    /**
     * 设置刷新时间间隔
     *
     * @param interval 刷新时间间隔
     */
    public void setInterval(int interval){
        MessageManager.setRefreshInterval(interval);
    }


}
