/*
 * Forwards GWT RPC calls to a service looked up by class name, not to a method of this servlet.
 * processCall decodes the payload into a MethodEntity, takes the class and method names from the
 * per-request RpcParam, invokes the service and encodes the result. Every failure is logged and
 * encoded as an IncompatibleRemoteServiceException, and the thread session id is always cleared.
 * init builds the app-name prefix used in debug log lines.
 */
package eb.gwt.service;

import com.google.gwt.user.client.rpc.IncompatibleRemoteServiceException;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import eb.service.IService;
import eb.service.MethodEntity;
import eb.service.ServiceFactory;
import eb.session.RpcParam;
import eb.session.SessionManager;
import eb.user.User;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GWTServlet extends RemoteServiceServlet {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(GWTServlet.class);		
	/**
	 * Set by init to "[dir] ", the last segment of the web app's root path; it stays null when no
	 * segment is found, and getAppName then returns "".
	 */
	protected String appName;
	protected String getAppName(){
		if (appName!=null)
			return appName;
		return "";
	}
		 
	 @Override
     public String processCall(String payload) throws SerializationException {
		 long t1 = 0;
		 try{
			 if (log.isDebugEnabled()){
	    		 t1 = System.currentTimeMillis();
	    	 }
			 // A null interface accepts whichever RemoteService the payload names; this servlet
			 // supplies the serialization policy.
			 RPCRequest rpcRequest = RPC.decodeRequest(payload, null, this);
			 onAfterRequestDeserialized(rpcRequest);
			 MethodEntity me = toMethodEntity(rpcRequest);
			 
			 //获取方法参数
			 RpcParam rpcParam = SessionManager.getInstance().getRpcParam();
			 // The RpcParam must already be set for this request; without it, the generic catch
			 // encodes a failure.
			 if(rpcParam==null)
				 throw new Exception("非法的调用参数");
			 
			 // RpcParam overrides the class and method names from the decoded method, so it
			 // chooses the service that runs; parameter types and arguments still come from the
			 // payload.
			 me.setDeclaringClassName(rpcParam.getClassName());
			 me.setMethodName(rpcParam.getMethodName());
			 
			 //调用服务的方法
			 IService service = ServiceFactory.getServiceFactory().getGwtService(me.getDeclaringClassName());         
	         String sid = null;
			 if (log.isDebugEnabled()) {
	    		 User user =  SessionManager.getInstance().getUser();
	    		 if (user!=null)
	    			 sid = user.getSid();
	    	 }
			  
			 Object retObj = service.invokeMethod(me);
			 String retString = RPC.encodeResponseForSuccess(rpcRequest.getMethod(), retObj,
			         rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
			 
			 if (log.isDebugEnabled()) {
				 String cls = me.getDeclaringClassName();
				 // Strips the package: "a.b.UserService" with method "find" is logged as
				 // "UserService.find"; a name without a dot is kept whole.
				 int idx=cls.lastIndexOf(".");
				 if(idx>0)
					 cls=cls.substring(idx+1);	
				 String serviceName = cls +"."+me.getMethodName();			
	        	 long t2 =  System.currentTimeMillis();
	        	 // Looked up again when no user was set before the call.
	        	 if (sid ==null){
	        		 User user =  SessionManager.getInstance().getUser();
	        		 if (user!=null)
	        			 sid = user.getSid();
	        	 }
	        	 StringBuilder sb = new StringBuilder(100);
	 			 // Produces, for example, "[shop] [gwt] <sid> <cmd=UserService.find> <time=12ms>
	 			 // ", and prints "null" when there is no sid.
	 			 sb.append(getAppName()).append("[gwt] ").append("<").append(sid).append("> <cmd=").append(serviceName);
	 			 sb.append("> <time=").append(t2-t1).append("ms> ");
	 			 log.debug(sb.toString());	        	
	         }
	         return retString;				 
		 }
		 catch (IncompatibleRemoteServiceException ex) {
	         log("An IncompatibleRemoteServiceException was thrown while processing this call.",
	             ex);
	         return RPC.encodeResponseForFailure(null, ex);
	     }
		 catch (InvocationTargetException ex) {
		     // Logs and returns the service's own exception when there is one, otherwise the
		     // reflective wrapper.
		     Throwable tr = ex.getCause();
		     if (tr != null) {
		         log("Service Exception: " + tr.getMessage(), tr);
		         return RPC.encodeResponseForFailure(null,
		             new IncompatibleRemoteServiceException(tr.getMessage(), tr));
		     }else {		    
		    	 log("Service Exception: " + ex.getMessage(), ex);    
		         return RPC.encodeResponseForFailure(null,
		             new IncompatibleRemoteServiceException(ex.getMessage(), ex));
		     }
		 }
		 catch (Throwable ex) {
			 log("Service Exception: " + ex.getMessage(), ex);
		     return RPC.encodeResponseForFailure(null,
					        new IncompatibleRemoteServiceException(ex.getMessage(), ex));
		 }
		 finally{
			 // Cleared in finally so no session id stays on this thread for its next request.
			 SessionManager.getInstance().setThreadSessionId(null);
		 }
    }
	 
	 /**
	  * Copies the decoded method's name, declaring class, fully qualified parameter type names
	  * (e.g. "java.lang.String", "int") and arguments into a new MethodEntity.
	  */
	 private MethodEntity toMethodEntity(RPCRequest rpcRequest) {
		 MethodEntity me = new MethodEntity();
		 Method m = rpcRequest.getMethod();
		 me.setMethodName(m.getName());
		 me.setDeclaringClassName(m.getDeclaringClass().getName());
		 
		 //参数类型转为类名
		 Class<?>[] paramClasses = m.getParameterTypes();
		 String[] paramTypes = null;
		 if(paramClasses!=null){
			 paramTypes = new String[paramClasses.length];
			 for(int i=0; i<paramTypes.length;i++){
				 paramTypes[i] = paramClasses[i].getName();  
			 }
		 }
		 me.setParamTypes(paramTypes);
		 me.setArgs(rpcRequest.getParameters());
		 return me;
	 }
	 
	 //处理项目名称作前缀
	 public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String path = config.getServletContext().getRealPath(File.separator);
        
        if(path!=null){
	        // Strips up to two trailing separators, so "/srv/shop/" becomes "/srv/shop" and
	        // appName becomes "[shop] "; a null real path leaves appName null.
	        if(path.endsWith(File.separator)){
	        	path = path.substring(0, path.length()-1);
	        	if(path.endsWith(File.separator)){
	        		path = path.substring(0, path.length()-1);
	        	}
	        }
	        int idx = path.lastIndexOf(File.separator);
	    	if(idx>0){
	    		appName = "["+path.substring(idx+1)+"] ";
	    	}
        }
    }	
}
