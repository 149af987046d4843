package eb.service.web;

import eb.service.Service;

import java.io.OutputStream;
import java.util.Map;

/**
 * 向客户端输出资源
 */
public interface ShowResources extends Service{

    
    /**
     * 向客户端写资源
     */
    public void process(Map<String,String> mParam, OutputStream os) 
        throws Exception ;
    
    /**
     * 获取内容类型
     */
    public String getContentType(Map<String,String> mParam) ;
    
    /**
     * 是否是单例
     */
    public boolean isSingleTon();
    
    /**
     * 重置
     */
    public void reset();
}
