/*
 * Base for download services that serve Excel files, fixing the content type to the Excel MIME
 * type while subclasses supply the remaining DownloadService behaviour.
 */
package eb.excel;

import eb.service.web.DownloadService;

/**
 * 定义一个创建Excel的下载服务对象的抽象,<code>ExcelDownloadService</code>
 *
 */
public abstract class ExcelDownloadService implements DownloadService {

	private static final String CONTENT_TYPE = "application/vnd.ms-excel";
	
	public String getContentType() {
		return CONTENT_TYPE;
	}

}
