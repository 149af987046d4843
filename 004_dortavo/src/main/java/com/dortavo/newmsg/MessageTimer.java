/*
 * Polls for new messages on a background java.util.Timer and hands each batch to the Swing event
 * thread. There, the static isPopup flag decides between opening one MessagePanel per message, or
 * calling the static prompter and every registered listener. start and cancel pair up: cancel
 * clears both fields so start can run again, and changing the interval restarts the timer. The
 * show methods open dialogs and mark the messages read after the dialog returns.
 */
package com.dortavo.newmsg;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class MessageTimer {
	private int interval = 10;
	public void setInterval(int i){
		this.interval = i;
	}
	private Timer timer = null;
	private TimerTask task = null;
	private MessageConsumerManager messageConsumer ;
	private Component parent = null;
	private String center;
	/**
	 * Static, so this flag and iPrompter are shared by every MessageTimer instance in the JVM.
	 */
	public static boolean isPopup = false;
	public static interface INewMsgPrompter{
		public void promptMewMessage(TMessage[] msgs);
	}
	public static INewMsgPrompter iPrompter = null;
	private ArrayList listeners = new ArrayList();
	public MessageTimer(Component parent,int interval,String center,String consumer,String reader,boolean isOneMonth){
		this.messageConsumer = new MessageConsumerManager();
		this.messageConsumer.setConsumer(consumer);
		this.messageConsumer.setReader(reader);
		this.messageConsumer.setIsOneMonth(isOneMonth);
		this.parent = parent;
		this.interval = interval;
		this.center = center;
	}
	public void addMessageListener(MessageListener lsnr){
		listeners.add(lsnr);
	}
	public void removeMessageListener(MessageListener lsnr){
		listeners.remove(lsnr);
	}
	/**
	 * Each listener gets its own MessageEvent wrapping the same array, in the order the listeners
	 * were added.
	 */
	protected void firedMessageReceived(TMessage[]messages){
		for(int i = 0;i < listeners.size();i++){
			MessageListener lsnr = (MessageListener)listeners.get(i);
			lsnr.messageReceived(new MessageEvent(messages));
		}
	}
	/**
	 * A second call while a timer exists returns at once. The first run starts immediately, and
	 * later runs repeat every interval minutes; for example, 10 gives 600000 ms. An interval of 0
	 * or less makes Timer.schedule throw IllegalArgumentException. invokeAndWait blocks the timer
	 * thread until the event thread finishes, so two batches are never handled at the same time.
	 */
	public void start(){
		if(timer!=null)return;
		task = new TimerTask(){
			// 在定时器线程中取消息,弹出消息和通知监听器交给Swing事件线程,并等其完成
			public void run() {
				final TMessage[] messages = messageConsumer.getMessages();
				if(messages!=null){
					try{
						SwingUtilities.invokeAndWait(new Runnable(){
							public void run(){
								if(isPopup){
									for(int i = 0;i < messages.length;i++){
										showMessage( messages[i] );
									}
								}else{
									if(iPrompter!=null) iPrompter.promptMewMessage(messages);
									firedMessageReceived(messages);
								}
							}
						});
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		timer.schedule(task, 0, interval*60*1000);
		System.out.println("<"+new Date()+"> <message timer start>");
	}
	public void cancel(){

		if(task!=null){
			task.cancel();
			task = null;
		}
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		System.out.println("<"+new Date()+"> <message timer is canceled>");
	}
	/**
	 * Restarts only when the value actually changes, and the restart fetches once at once because
	 * of the zero first delay.
	 */
	public void setRfreshInterval(int newInterval){
		if(newInterval!=interval){
			interval = newInterval;
			cancel();
			start();
		}
	}
	public int getRefershInterval(){
		return this.interval;
	}
	/**
	 * Marks the messages read after showDialog returns; viewMessages below opens the same view
	 * without marking anything.
	 */
	public void showMessages(TMessage[] messages){
		new ViewMessagesPanel(messages).showDialog(parent);
		messageConsumer.readMessages(messages);
	}
	public void viewMessages(TMessage[] messages){
		new ViewMessagesPanel(messages).showDialog(parent);
	}
	public void showMessage(TMessage message){
		new MessagePanel(message,center).showDialog(parent);
		messageConsumer.readMessage( message );
	}

}
