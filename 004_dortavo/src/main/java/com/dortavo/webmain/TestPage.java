/*
 * JdbcPanel subclass page whose closing is confirmed by the user.
 */
package com.dortavo.webmain;

import com.dortavo.pub.JdbcPanel;

import java.awt.Component;

import javax.swing.JOptionPane;

public class TestPage extends JdbcPanel implements Page{
	private String id;
	private String name;
	public TestPage(String id,String name){
		this.id=id;
		this.name=name;
	}
	@Override
	public String getPageId() {
		return id;
	}
	@Override
	public String getPageName() {
		return name;
	}
	@Override
	public Component asComponent() {
		return this;
	}
	@Override
	public boolean canClose() {
		int result=JOptionPane.showConfirmDialog(this,"确实要关闭当前页面吗？", "警告",JOptionPane.YES_NO_OPTION);
		if(result==JOptionPane.NO_OPTION){
			return false;
		}
		return true;
	}
	/**
	 * Only logs to standard output; it frees nothing.
	 */
	public void release() {
		System.out.println("is release");
	}
}
