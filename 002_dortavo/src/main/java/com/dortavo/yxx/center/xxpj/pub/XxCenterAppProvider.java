/*
 * Plugs the center's IM services and message display rules into DefaultAppProvider. IMCQunService
 * and IMCService come from YxxCenterRpcFactory RPC proxies, and icons come from a local
 * implementation. Message bodies are parsed with MsgParse into NrYxxParam; parseSenderName builds
 * a display name from it and validate decides whether the current user may see the message. Plain
 * group messages get a custom ContentPanel, and the login id combines the configured khid with
 * IM_CLIENT_SUPER.
 */
package com.dortavo.yxx.center.xxpj.pub;

import com.dortavo.jsxx.imc.DefaultAppProvider;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.service.IMCIconService;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.chat.msg.DefaultMsgContentFactory;
import com.dortavo.jsxx.swing.chat.msg.MsgContentFactory;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.main.MainPub;
import com.dortavo.pj.cache.TtestkmparamCache;
import com.dortavo.yxx.center.cache.XxImUserCache;
import com.dortavo.yxx.center.im.IMClient;
import com.dortavo.yxx.center.im.NrYxxParam;
import com.dortavo.yxx.center.im.service.IMCYxxCenterQunService;
import com.dortavo.yxx.center.im.service.IMCYxxCenterService;
import com.dortavo.yxx.center.im.service.impl.IMCIconServiceImpl;
import com.dortavo.yxx.center.xxpj.ui.ContentPanel;

public class XxCenterAppProvider extends DefaultAppProvider {
	@Override
	public IMCQunService createIMCQunService() {
		return YxxCenterRpcFactory.RPC.createService(IMCYxxCenterQunService.class);
	}

	@Override
	public IMCService createIMCService() {
		return YxxCenterRpcFactory.RPC.createService(IMCYxxCenterService.class);
	}

	@Override
	public IMCIconService createIMCIconService() {
		return new IMCIconServiceImpl();
	}

	@Override
	public String parseSenderName(ImMsg msg) {
		String senderName = msg.getFrom();
		String content = msg.getContent();
		
		MsgParse parse = new MsgParse();
		parse.setBody(content);
		NrYxxParam param = IMClient.getParam(parse);
		// Falls back to the raw sender id when the body carries no NrYxxParam.
		String xm = param == null ? msg.getFrom() : param.getXm();
		IMClient.XxUser xx = IMClient.getXxUser(msg.getFrom());
		// A sender unknown to getXxUser is labelled 客服_ plus the name when isCenterUser holds, and
		// 系统通知 otherwise. A known sender shows as name[caption], with the caption taken from
		// XxImUserCache for xx.js.
		if(xx==null){
			if(IMClient.isCenterUser(msg.getFrom())){
				senderName = "客服_"+xm;
			}else{
				senderName = "系统通知";
			}
		}else{
			senderName = xm+"["+XxImUserCache.cache.getMc(xx.js)+"]";
				
		}
		
		return senderName;
	}

	@Override
	public boolean validate(ImMsg immsg) {
		String userid =  MainPub.getUserid();
		// The ADM user sees every message without further checks.
		if("ADM".equals(userid)){
			return true ;
		}
		MsgParse parse = new MsgParse();
		parse.setBody(immsg.getContent());
		NrYxxParam param = IMClient.getParam(parse);
		if (param!=null) {
			int testh = param.getTesth();

			String kmh = param.getKmh();
			String wt = param.getWt();
			// Only messages with a non-empty wt are filtered. A missing kmh falls back to "00" for
			// the TtestkmparamCache lookup by testh, kmh and current user.
			if (wt!=null && !"".equals(wt)) {
				if (kmh==null||"".equals(kmh)) {
					kmh = "00" ;
				}
				
				String value = TtestkmparamCache.cache.getValue(testh, kmh, userid);
				// With no configured value for this test, subject and user, the message is hidden.
				if (value==null) {
					return false ;
				}
				String js = XxImUserCache.cache.getJs(wt);
				if (js==null || "".equals(js)) {
					return false ;
				}else{
					// Wrapping both sides in commas matches whole list items only. With value
					// "a,bc", js "bc" matches but js "b" does not.
					if (("," + value + ",").contains("," + js + ",")) {
						return true;
					}
					return false;
				}
			}else {
				return true ;
			}
		}else {
			IMClient.XxUser xx = IMClient.getXxUser(immsg.getFrom());
			if (xx==null) {
				return true ;
			}
			return true ;
		}
	}
	
	@Override
	public MsgContentFactory getMsgContentFactory() {
		// The factory is created on first call and reused afterwards.
		if(msgContentFactory == null){
			msgContentFactory = new DefaultMsgContentFactory(){
				public MsgContentPanel createContentPanel(
						ImMsg imMsg, MsgContentPanel.ReadyForSendCallback callback) {
					MsgParse parse = new MsgParse();
					parse.setBody(imMsg.getContent());
					if(imMsg instanceof QunMsg ){
						// Group messages with no file, image, sound or system part are shown in
						// ContentPanel, whose flag is true when a send callback is given. Every
						// other message uses the default panel.
						if(!ImUtils.containsNrFile(parse)
								&&!ImUtils.containsNrImage(parse)
								&&!ImUtils.containsNrSound(parse)
								&&!ImUtils.containsNrSys(parse)){
							return new ContentPanel(imMsg,callback!=null);
						}
					}
					return super.createContentPanel(imMsg, callback);
				}
			};
		}
		return msgContentFactory;
	}

	@Override
	public String getImLoginUserId() {
		return IMClient.getXxUserId(YxxCenterRpcFactory.getKhid(), IMClient.IM_CLIENT_SUPER.getStringKey());
	}
	
}
