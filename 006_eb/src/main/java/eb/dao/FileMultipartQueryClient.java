/*
 * Writes a query result to a file in the layout that FileRowSet reads back. First come a start
 * marker, the start time and a compression flag. Then follow the row count, the column metadata, a
 * stream-start mark and one byte array per row. The file ends with a null terminator and
 * stream-end mark, the end time and a Long.MIN_VALUE marker. The compression flag decides whether
 * everything after it goes through a GZIP stream.
 */
package eb.dao;

import eb.io.OutStream;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class FileMultipartQueryClient extends AbstractMultipartQueryClient{
	private OutStream os;
	private GZIPOutputStream gos;
	
	public FileMultipartQueryClient(String fn,boolean useZip){
		try{
        FileOutputStream fos=new FileOutputStream(fn);
        DataOutputStream dos=new DataOutputStream(fos);
        os=new OutStream(dos);
        os.writeLong(Long.MAX_VALUE);//头标记
        os.writeLong(System.currentTimeMillis());//开始时间
        os.writeBoolean(useZip);//是否压缩
        // Only the three header fields stay uncompressed; from here on, writes go through a gzip
        // stream over the same file stream.
        if(useZip){
        	gos=new GZIPOutputStream(fos);
        	dos=new DataOutputStream(gos);
        	os=new OutStream(dos);
        }
		}catch(Exception e){
			throw new IllegalArgumentException(e);
		}
	}

	public void processRowCount(int rowCount) throws Exception {
		os.writeInt(rowCount);
	}

	public void processMeta(TableColumnMetaData[] tcmds) throws Exception {
		os.writeObject(tcmds);
	}

	public void processRow(byte[] datas) throws Exception {
		os.writeBytes(datas);
	}

	public void streamStart() throws IOException{
		os.streamStart();
	}
	
	public void streamEnd() throws IOException{
		os.writeNullBytes();
		os.streamEnd();
	}
	
	public void flush() throws IOException{
		os.flush();
	}
	
	public void close() throws IOException{
		os.close();
	}

	public void finish() throws IOException{
		os.writeLong(System.currentTimeMillis());
		os.writeLong(Long.MIN_VALUE);
		
		if(gos!=null)
			gos.finish();
	}
}
