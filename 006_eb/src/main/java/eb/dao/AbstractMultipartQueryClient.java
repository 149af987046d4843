/*
 * Reads a multipart query stream in a fixed order: start marker, row count, column metadata,
 * stream-start marker, rows until a null block, stream-end marker, then end marker. Each piece
 * goes to the matching abstract or hook method in that order. The stream's assert methods check
 * each marker.
 */
package eb.dao;

import eb.dao.utils.DAOUtils;
import eb.service.multipart.MultipartInputStream;

import java.io.Closeable;
import java.io.IOException;

/**
 * 分段查询的客户端: 读服务端(MultipartQueryImpl)写出的结果流, 依次交给
 * processRowCount、processMeta、processRow 处理.
 * <p>
 * 流的格式: 开始标记, 行数, 列信息, 数据流开始标记, 各行(以空字节块结束), 数据流结束标记, 结束标记.
 */
public abstract class AbstractMultipartQueryClient implements MultipartQueryClient, Closeable {

	private static final long serialVersionUID = 1L;

	/** 列信息, 在 processMeta 之前设置 */
	protected transient TableColumnMetaData[] tcmds;

	public abstract void processRowCount(int rowCount) throws Exception;

	public abstract void processMeta(TableColumnMetaData[] tcmds) throws Exception;

	public abstract void processRow(byte[] datas) throws Exception;

	public void process(MultipartInputStream mis) throws IOException {
		try {
			mis.assertStart();
			processRowCount(mis.readInt());
			// tcmds is stored before processMeta, so row processing can use the field.
			tcmds = DAOUtils.getHoleMeta(mis.readBytes());
			processMeta(tcmds);
			mis.assertStreamStart();
			streamStart();
			byte[] datas;
			// A null block marks the end of the rows.
			while ((datas = mis.readBytes()) != null) {
				processRow(datas);
			}
			mis.assertStreamEnd();
			streamEnd();
			mis.assertEnd();
			finish();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			// close runs whether processing succeeds or fails.
			close();
		}
	}

	public void streamStart() throws IOException {
	}

	public void streamEnd() throws IOException {
	}

	public void flush() throws IOException {
	}

	public void finish() throws IOException {
	}

	public void close() throws IOException {
	}
}
