/*
 * Streams a stored file back to the browser, given its path relative to the public store root. The
 * content type comes from the file extension through SuffixContentTypeMap. The request is refused
 * with a ServletException when either value is empty or the path contains "..". Otherwise the file
 * at root plus path is copied to the response in 2 KB chunks.
 */
package com.dortavo.znshare.server.servlet;

import com.dortavo.znshare.server.StorePathUtil;
import com.dortavo.znts.res.server.servlet.SuffixContentTypeMap;

import eb.pub.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CkeShowServlet extends HttpServlet {
    
    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(CkeShowServlet.class);
    
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String path = request.getParameter("path");
        // The extension is everything after the last dot, lowercased, so "a/b.PNG" gives "png". A
        // null path parameter throws NullPointerException here, before the check below.
        String ext = path.substring(path.lastIndexOf(".")+1).toLowerCase();
        String contentType = SuffixContentTypeMap.getContentType(ext);
        if (log.isDebugEnabled()){
            log.debug("image path="+path+"; contentType="+contentType);
        }
        // reject paths that could escape the store directory
        if (Utils.isEmpty(path)||Utils.isEmpty(contentType)||path.contains("..")){
            log.error("path="+path);
            throw new ServletException("非法访问，缺少必要的参数！");
        }

        BufferedInputStream inStream = null;
        OutputStream out = null;
        StringBuilder sb = new StringBuilder();
        String storePath = StorePathUtil.getPubStorePath();
        // Makes sure one separator joins root and path. Relative paths produced by StorePathUtil
        // already start with "/", but a client may send them without it.
        if(!path.startsWith("/") && !path.startsWith("\\"))
        	path = "/"+path;
        sb.append(storePath).append(path);
        try {
            File file = new File(sb.toString());
            // A missing file ends the request with an IOException that goes to the container.
            if(!file.exists()){
            	log.error("文件不存在！"+sb);
                throw new IOException("文件不存在！"+path);
            }
            byte[] buf = new byte[2048];
            int len = 0;
            inStream = new BufferedInputStream(new FileInputStream(file));
            // Clears any buffered output and headers before the real headers are set. The length
            // is cast to int.
            response.reset();
            response.setContentType(contentType);
            response.setContentLength((int) file.length());
            out = response.getOutputStream();
            // The loop stops when read returns -1 at end of stream.
            while ((len = inStream.read(buf)) > 0)
                out.write(buf, 0, len);
        } finally {
            // Both streams are closed in finally, so they are released even when the copy fails.
            if (out != null)
                out.close();
            if (inStream != null)
                inStream.close();
        }
        return;
    }
    
}
