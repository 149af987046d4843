/*
 * Switches the shared debug flag TPub.isDebugOn. It checks the caller's password against the
 * server/param/password row in tsysparam.
 */
package com.dortavo.pub.server;

import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TResultSetData;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.lda.server.TLDAServerApp;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TSerializable;

public class ServerParam implements TSerializable{

	public void setDebug(boolean isDebug,String pwd)throws Exception{
		String sql="select fvalue from tsysparam where fsysid=? and fsection=? and fitem=?";
		TSQLParamData [] spds=new TSQLParamData[]{
				TLDA.genSQLParamItem("server"),
				TLDA.genSQLParamItem("param"),
				TLDA.genSQLParamItem("password")};
		
		// A null ack or a nonzero errcode throws, with the code and message added to the text, and
		// the flag is left as it was.
		TAck ack=TLDAServerApp.execQuery(sql,spds,null);
		if(ack!=null && ack.errcode==0){
			TResultSetData rsds=(TResultSetData)ack.obj;
			TResultSet rs=new TResultSet(rsds);
			try{
				// If a stored row exists, pwd must equal it exactly or the flag is left unchanged.
				// If no row exists, the flag is set without any password check.
				if(rs.next()){
					String oldpwd=rs.getString(0);
					if(!oldpwd.equals(pwd)){
						throw new Exception("密码不正确");
					}
					TPub.isDebugOn=isDebug;//需要验证密码
				}
				else{
					TPub.isDebugOn=isDebug;//不需要验证密码					
				}
			}finally{
				// The result set is closed whether the check passes or throws.
				rs.close();
			}
		}
		else{
			throw new Exception("验证密码失败,"+((ack==null)?"返回空":(ack.errcode+":"+ack.errmsg)));
		}
	}
	
	public boolean isDebug(){
		return TPub.isDebugOn;
	}
	
	
}
