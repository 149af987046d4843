/*
 * Streams a file as a resource. Subclasses map request parameters to a file path, and
 * getContentType derives the content type from that path and keeps the path in a thread-local.
 * process then reuses and clears it, calling getPath itself only when no path was kept. Because
 * isSingleTon returns true, one instance serves concurrent requests, so the path is kept per
 * thread rather than in a field.
 */
package eb.service.web;

import eb.io.IOUtils;
import eb.pub.ContentTypeMap;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 直接取一个路径,然后作为文件处理返回
 */
public abstract class PathShowResource implements ShowResources {
    
    private static final ThreadLocal<String> threadLocal = new ThreadLocal<String>();
    
    /**
     * 通过请求参数获取路径
     */
    public abstract String getPath(Map<String,String> mParam);
    
    @Override
    public String getContentType(Map<String, String> mParam) {
        String path = this.getPath(mParam);
        this.setThreadLocalPath(path);
        return ContentTypeMap.getContentType(path);
    }
    
    protected void setThreadLocalPath(String path){
        threadLocal.set(path);
    }
    
    protected String getThreadLocalPath(){
        return threadLocal.get();
    }

    @Override
    public boolean isSingleTon() {
        return true;
    }

    /**
     * 二进制内容
     */
    @Override
    public void process(Map<String,String> mParam, OutputStream os) 
            throws Exception {
        
        // Consuming the stored path clears it, so a later request on the same thread does not
        // reuse it.
        String path = getThreadLocalPath();
        if(path == null){
            path = this.getPath(mParam);
        }else{
            this.setThreadLocalPath(null);
        }
        this.checkPath(path);
        FileInputStream fis = new FileInputStream(path);
        IOUtils.streamCopy(fis, os, true, false);
    }

    /**
     * Hook run before the file is opened; a subclass throws here to reject a path.
     */
    protected void checkPath(String path) throws Exception{
        // 由子类覆盖
    }
    
    @Override
    public void reset(){
        // 无需重置
    }
}
