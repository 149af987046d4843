/*
 * Streams a stored resource file to an output stream. It finds the file from the id and suffix
 * request parameters through ZyPathParser and picks the content type from the suffix.
 */
package com.dortavo.znts.res.server.servlet;

import com.dortavo.znts.res.server.service.ZyPathParser;

import eb.service.web.ShowResources;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Map;

public class ShowResourcesImpl implements ShowResources{
	@Override
	public String getContentType(Map<String, String> requestParams) {
		String suffix = requestParams.get("suffix");
		return SuffixContentTypeMap.getContentType(suffix);
	}

	@Override
	public boolean isSingleTon() {
		return false;
	}

	@Override
	public void process(Map<String, String> requestParams, OutputStream os)
			throws Exception {
		String id = requestParams.get("id");
		String suffix = requestParams.get("suffix");
		// ZyPathParser rejects an id or suffix containing separators or ".." before the file is
		// opened. A missing file makes FileInputStream throw FileNotFoundException.
		String path = ZyPathParser.parseFilePath(id,suffix);
		FileInputStream fis = new FileInputStream(path);
		byte[]buff = new byte[100];
		try{
			// Copies in 100-byte chunks until read returns 0 or -1. The output stream is flushed
			// but left open, while the file stream is always closed.
			for(int i = 0;(i=fis.read(buff))>0;){
				os.write(buff,0,i);
			}
			os.flush();
		}finally{
			fis.close();
		}
	}

	@Override
	public void reset() {
	}

}
