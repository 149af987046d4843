/*
 * Handles certificate commands sent as an Object[] whose first element is an Integer command code
 * and whose second is a String array of arguments. Command 0 verifies a signature certificate
 * through CertDAO.doVerifyLocal, and command 1 generates one through CertDAO.genCert. Results and
 * errors come back as TAck codes.
 */
package com.dortavo.cert.server;

import com.dortavo.cert.CertDAO;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

public class CertServlet extends TMyServlet {

	@Override
	public Object executeCmd(Object obj, String sid) {
		if (obj instanceof Object[]) {
			Object[] params = (Object[]) obj;
			// This cast and the String[] casts below sit outside the try blocks, so a missing or
			// mistyped element throws out of executeCmd instead of becoming a TAck.
			int cmd = (Integer) params[0];
			if (cmd == 0) {				
				//验证签名证书
				String[] certInfo = (String[]) params[1];
				try {
					boolean isCheck= CertDAO.doVerifyLocal(certInfo[0], certInfo[1],certInfo[2], certInfo[3]);
					// A false result is turned into an exception so it shares the -1001 reply path
					// and its message.
					if(!isCheck){
						throw new Exception("验证失败!");
					}
					return new TAck(0,"验证通过");
				} catch (Exception e) {
					return new TAck(-1001, e.getMessage());
				}
			}else if(cmd==1){
				//生成签名证书
				String[] certInfo = (String[]) params[1];
				try {
					String signstr = CertDAO.genCert(certInfo[0], certInfo[1],	certInfo[2]);
					return new TAck(0,"成功",signstr);
				} catch (Exception e) {
					return new TAck(-1001, e.getMessage());
				}
			} else {
				return new TAck(-1000, "不支持的操作:" + cmd);
			}

		} else {
			return new TAck(TErrorMsg.PARAM_ERROR, "参数非法!");
		}
	}

}
