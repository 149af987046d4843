/*
 * Serves resources chosen by the rt request parameter. init maps each non-blank init parameter
 * name to an implementation class name, and getImpl instantiates that class on first use, caching
 * it when the implementation reports itself as a singleton. doPost collects the request parameters
 * into a map, then asks the implementation for the content type and for the body on the response
 * stream. Any exception, including an unknown rt, becomes a short HTML-escaped text message. GET
 * is handled the same as POST.
 */
package eb.service.web;

import eb.io.IOUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ShowResourceServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(ShowResourceServlet.class);
    /**
     * Request parameter that names the resource type; its value is matched against init parameter
     * names.
     */
    public static final String TYPE = "rt";
    
    // <资源类型, 实例>
    private static Map<String,ShowResources> mImpl = 
        new HashMap<String,ShowResources>();
    // <资源类型, 对应的类名>
    private static Map<String,String> mResourceType = 
        new HashMap<String,String>();
    
    /**
     * Checks the cache first without locking; the second check inside the lock keeps two threads
     * from both creating and storing an instance for the same type. Non-singleton implementations
     * are created anew on every call and never cached.
     */
    protected ShowResources getImpl(String rt) throws Exception{

        if(mImpl.containsKey(rt)){
            return mImpl.get(rt);
        }
        synchronized (ShowResourceServlet.class) {
            // 双判
            if(mImpl.containsKey(rt)){
                return mImpl.get(rt);
            }
            String impl = mResourceType.get(rt);
            if(impl == null){
                // Unknown types fail here with a message naming rt.
                throw new Exception("没有设置参数:"+rt+"的实现类");
            }
            ShowResources sr = 
                (ShowResources) IOUtils.newInstance(impl);
            if(sr.isSingleTon()){
                mImpl.put(rt, sr);
            }
            return sr;
        }
    }
    
    @Override
    public void init(ServletConfig config) throws ServletException {
        /*
            rt : 参数
            ImplClassName : 对应的实现类
            <init-param>
                <param-name>rt</param-name>
                <param-value>ImplClassName</param-value>
            </init-param>
            ...
         */
        Enumeration<?> en = config.getInitParameterNames();
        if(en != null){
            while(en.hasMoreElements()){
                String param = (String) en.nextElement();
                String value = config.getInitParameter(param);
                if(value != null){
                    value = value.trim();
                    if(!"".equals(value)){
                        // Values are trimmed and blank ones skipped, so such a type is reported as
                        // unconfigured at request time.
                        mResourceType.put(param, value);
                    }
                }
            }
        }
    }
    
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        Map<String,String> mParam = new HashMap<String,String>();
        Enumeration<?> en = req.getParameterNames();
        if(en != null){
            while(en.hasMoreElements()){
                String param = (String) en.nextElement();
                // getParameter keeps only the first value of a repeated parameter.
                mParam.put(param, req.getParameter(param));
            }
        }
        
        ServletOutputStream os = null;
        try {
            String rt = mParam.get(TYPE);
            if(rt == null){
                throw new Exception("没有设置参数rt=?");
            }
            ShowResources impl = this.getImpl(rt);
            
            String op = mParam.get("op");
            // op=reset calls reset and then throws, so the "重置成功" message reaches the client
            // through the error output below instead of a resource.
            if("reset".equalsIgnoreCase(op)){
                impl.reset();
                throw new Exception("重置成功"); 
            }
            
            if(impl == null){
                throw new Exception("没有设置实现类"); 
            }
            resp.setStatus(HttpServletResponse.SC_OK); 
            // The content type is set before getOutputStream, and getContentType runs before
            // process; PathShowResource relies on that order to pass its path.
            resp.setContentType(impl.getContentType(mParam));
            os = resp.getOutputStream(); 
            impl.process(mParam, os);
        } catch (Exception e) {
            if(log.isDebugEnabled()){
                log.debug("打开资源异常", e);
            }
            resp.setContentType("text/html;charset=UTF-8");
            // If the output stream was never obtained, the message goes through the writer. Once
            // the stream is obtained, getWriter can no longer be used, so the message is printed
            // onto the same stream.
            if(os == null){
                resp.setContentType("text/html;charset=UTF-8");
                PrintWriter toClient = resp.getWriter();
                toClient.write("打开资源有问题:\n"+ escapeHtml(e.getMessage()));
                toClient.close();
            }else{
                os.println("打开资源有问题:\n"+ escapeHtml(e.getMessage()));
            }
            
        }finally{
            IOUtils.closeOutputStream(os);
        }
        
    }
    
    // 错误信息可能包含请求参数,输出为HTML前转义
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // "&" is replaced first so the entities added by the later replacements are not escaped
        // again, e.g. "a<b" becomes "a&lt;b"; null stays null.
        return s.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }
    
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        this.doPost(req, resp);
    }
}
