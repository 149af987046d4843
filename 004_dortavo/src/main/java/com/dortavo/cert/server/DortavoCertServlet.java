/*
 * Forwards CA keystore requests, selected by the Integer in objs[0], to DortavoCA. Command 0
 * creates and stores a certificate and returns its number. Command 1 creates one and returns its
 * contents as an Object[]. Command 2 fetches an existing one by certificate number. Failures print
 * a stack trace and answer -1001. An unknown command or a non-array input answers PARAM_ERROR.
 */
package com.dortavo.cert.server;

import com.dortavo.cert.DortavoCA;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

public class DortavoCertServlet extends TMyServlet 
{
	@Override
	public Object executeCmd(Object obj, String sid) {
		if (obj instanceof Object[]){
			Object[] objs = (Object[]) obj;
			int cmd = (Integer) objs[0];
			if(cmd==0){
				//在CA中生成并保存证书
				String certno = (String)objs[1];
				String cn = (String)objs[2];
				String ou = (String)objs[3];
				// Positions 1 to 5 are certificate number, cn, ou, validity and note. These casts
				// run outside the try block, so a null or wrongly typed validity throws out of
				// executeCmd instead of returning -1001.
				int validate = (Integer)objs[4];
				String note = (String)objs[5];
				try {
					// The number returned by DortavoCA, not the requested certno, becomes the ack
					// payload.
					String no=DortavoCA.createAndSaveKeystore(certno, cn, ou, validate, note);
					return new TAck(0, "保存成功",no);
				} catch (Exception e) {
					e.printStackTrace();
					return new TAck(-1001,e.getMessage());
				}				
			}else if(cmd==1){
				//从CA中生成证书  直接返回证书内容
				String certno = (String)objs[1];
				String cn = (String)objs[2];
				String ou = (String)objs[3];
				int validate = (Integer)objs[4];
				String note = (String)objs[5];
				try {
					Object[] datas=DortavoCA.createAndGetKeystore(certno, cn, ou, validate, note);
					return new TAck(0, "创建成功",datas);
				} catch (Exception e) {
					e.printStackTrace();
					return new TAck(-1001,e.getMessage());
				}	
			}else if(cmd==2){
				//从CA中获取证书  直接返回证书内容
				String certno = (String)objs[1];
				try {
					// Only objs[1] is read here; any further elements are ignored.
					Object[] datas=DortavoCA.getKeystore(certno);
					return new TAck(0, "获取成功",datas);
				} catch (Exception e) {
					e.printStackTrace();
					return new TAck(-1001,e.getMessage());
				}	
			}else{
			return new TAck(TErrorMsg.PARAM_ERROR, "参数非法:"+cmd);				
			}
		}else{
			return new TAck(TErrorMsg.PARAM_ERROR, "参数非法:不是Object[]");
		}
	}
	
}
