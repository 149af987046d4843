/*
 * Receives a multipart POST and streams each file part into the public store under a fresh random
 * name in a dated folder. It answers with a single-quoted, JSON-like object whose msg is the
 * display URL built by StorePathUtil.getImageShowUrl. When several files arrive, only the last
 * one's relative path is reported.
 */
package com.dortavo.znshare.server.servlet;

import com.dortavo.znshare.server.StorePathUtil;

import eb.pub.UUID32;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CkeUploadServlet extends HttpServlet {
    
    private static final long serialVersionUID = 1L;
    
    static final Log log = LogFactory.getLog(CkeUploadServlet.class);
    
    static final String CHARSET = "utf-8";
    
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	if(log.isDebugEnabled()){
    		log.info("CkeUploadImgServlet...");
    	}
		String err = null;
		String fileUrl = null;
		// The writer is taken before parsing, so every reply, error or success, goes through it.
		PrintWriter out = response.getWriter();
		try{
			ServletFileUpload fileUpload = new ServletFileUpload();
	        //表单字段存入fieldMp，文件逐一写入存储目录
			FileItemIterator iter = fileUpload.getItemIterator(request);
			Map<String, String> fieldMp = new HashMap<String, String>();
			while(iter.hasNext()){
				FileItemStream item = iter.next();
				if(item.isFormField()){
					parseFieldMap(fieldMp,item);
				}else{
					//保存上传的文件
					fileUrl = parseFile(item,out);
				}
			}
			// A request with no file part is reported as a failure.
			if(fileUrl==null){
				err="文件上传失败！";
			}
		}catch(Exception e){
			e.printStackTrace();
    		err = e.getMessage();
    		// The exception message is echoed here. The branch below then adds the generic failure
    		// line whenever err ended up non-null.
    		out.println("{'err' : '"+e.getMessage()+"','msg':''}");
		}
		if(err==null){
			StringBuilder ret = new StringBuilder();
			// On success, err is empty and msg holds the URL. For example, fileUrl
			// "/Y/0305/abc.png" gives "../../ckeShow.do?path=/Y/0305/abc.png".
			ret.append("{")
				.append("'err' : '").append("'")
				.append(",'msg':'")
				.append(StorePathUtil.getImageShowUrl(fileUrl))
				.append("'}");
			if(log.isDebugEnabled()){
				log.debug(ret);
			}
    		out.println(ret.toString());
    	}else{
    		out.println("{'err' : '文件上传失败！','msg':''}");
    	}
        
    }
    /**
     * 解析表单字段
     * @param fieldMp
     * @param item
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    private void parseFieldMap(Map<String, String> fieldMp,FileItemStream item) throws IOException, UnsupportedEncodingException {
		// The whole field body is buffered in memory and decoded as UTF-8. A repeated field name
		// keeps its last value.
		InputStream stream = item.openStream();
		String fieldName = item.getFieldName();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[2048];
		int len = 0;	
		while (-1 != (len = stream.read(buf))) {
			bos.write(buf, 0, len);
		}
		String val = bos.toString(CHARSET);
		bos.flush();
		bos.close();
		fieldMp.put(fieldName, val);
	}
    
	private String parseFile(FileItemStream item,PrintWriter out) throws IOException {
    	// The client file name is lowercased, so the stored extension is always lowercase.
    	String name = item.getName().toLowerCase();
		return writeUploadFile(item.openStream(),name);
		
	}
	protected String writeUploadFile(InputStream stream, String fileName) throws FileNotFoundException, IOException {
        // The stored name is UUID32.gen() plus everything from the last dot, so "photo.jpg"
        // becomes "<id>.jpg". A name without a dot makes substring(-1) throw, and doPost reports
        // that as an error.
        String file = UUID32.gen()+fileName.substring(fileName.lastIndexOf("."));
        String relativePath = StorePathUtil.getRelativePath(file);
        String storePath = StorePathUtil.getPubStorePath();
        StringBuilder sb = new StringBuilder();
        sb.append(storePath).append(relativePath);
        String path = sb.toString();
        File f = new File(path);
        // Creates the dated folder the first time it is needed.
        if(!f.getParentFile().exists()){
        	f.getParentFile().mkdirs();
        }
        // Copies the upload in 4 KB chunks and returns only the relative path. CkeShowServlet adds
        // the root back when serving.
        FileOutputStream bos = new FileOutputStream(path);
        byte[] buf = new byte[4096];
        int len;
        while (-1 != (len = stream.read(buf))) {
            bos.write(buf, 0, len);
        }
        bos.flush();
        bos.close();
        return relativePath; 
        
    }
	
    
}
