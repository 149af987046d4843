/*
 * Maps the ids test1 to test3 onto web pages that each open a fixed address, test4 onto a
 * TestPage, and any other id, including null, to null.
 */
package com.dortavo.webmain;

public class DefaultPageFactory implements PageFactory{
	public Page genPage(String id) {
		if("test1".equals(id)){
			WebPage page=new WebPage(id,"测试页面1");
			page.open("http://203.0.113.254:8001/sso");
			return page;
		}else if("test2".equals(id)){
			WebPage page=new WebPage(id,"测试页面2");
			page.open("http://203.0.113.254:8001/gxt3demo");
			return page;
		}else if("test3".equals(id)){
			WebPage page=new WebPage(id,"测试页面3");
			page.open("http://203.0.113.254:8001/znfx");
			return page;
		}else if("test4".equals(id)){
			return new TestPage(id,"测试页面4");
		}
		return null;
	}

}
