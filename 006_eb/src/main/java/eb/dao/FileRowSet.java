/*
 * Reads back a file written by FileMultipartQueryClient as a row set that moves forward only. init
 * checks the Long.MAX_VALUE start marker, reads the start time and the compression flag, and
 * switches to a GZIP reader when the flag is set. It then reads the row count and column metadata
 * and expects the stream-start mark. next pulls one byte array per row and converts it using the
 * metadata; the null terminator ends iteration, and the end mark and end time follow it. Moving
 * backward reopens the file and replays it from the start.
 */
package eb.dao;

import eb.dao.utils.DAOUtils;
import eb.io.InStream;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class FileRowSet extends BaseRowSet implements Closeable{
	private String fn;
	
	private InStream is;
	private Timestamp startTime;
	private Timestamp endTime;
	
	private int processTimes;//流程次数
	private boolean isEnd;
	
	private int cnt;
	
	public FileRowSet(String fn){
		super();
		
		try{
		    init(fn);
		}catch(Exception e){
			throw new IllegalArgumentException(e);
		}
	}
	
	private void init(String fn) throws IOException{
		this.fn=fn;
		
        FileInputStream fis=new FileInputStream(fn);
        DataInputStream dis=new DataInputStream(fis);
        long l;
        is=new InStream(dis);
        
        l=is.readLong();
        if(l!=Long.MAX_VALUE)
        	throw new IOException("非法头:"+l);
        startTime=new Timestamp(is.readLong());
        
        boolean useZip=is.readBoolean();
        if(useZip){
        	dis=new DataInputStream(new GZIPInputStream(fis));
        	is=new InStream(dis);
        }
        
        // cnt comes from the file header, so isEmpty and getRowCount are known before any row is
        // read.
        cnt=is.readInt();
        
        TableColumnMetaData[] tcmds=(TableColumnMetaData[])is.readObject();
		setMeta(tcmds);
		
		is.assertStreamStart();
		
		curRow=-1;
		processTimes=0;
		isEnd=false;
	}
	
	public Timestamp getStartTime(){
		return startTime;
	}
	
	public Timestamp getEndTime(){
		return endTime;
	}
	
	public int getProcessTimes(){
		return processTimes;
	}

	public void close(){
		if(is!=null)
		try{
			is.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public byte[] readBytes() throws IOException{
		byte[] datas=is.readBytes();
		// This runs only on the null terminator: the end mark is checked and the end time read, so
		// getEndTime stays null until then.
		if(datas==null){
			isEnd=true;
			is.assertStreamEnd();
			endTime=new Timestamp(is.readLong());
		}
		return datas;
	}

	public boolean isEmpty() {
		return cnt==0;
	}

	public void reset() {
		close();
		try{
		    init(fn);
		}catch(IOException e){
			throw new IllegalArgumentException(e);
		}
	}

	public boolean next() {
		try{
		  byte[] datas=readBytes();
		  if(isEnd)
			  return false;
		  
		  List v=new ArrayList();
		  v.add(DAOUtils.toRowObjects(getMeta(),datas));
		  // The current-row list holds just this one row and is replaced on each call.
		  setvRow(v);
		  curRow++;
		  
		  return true;
		}catch(Exception e){
			throw new IllegalArgumentException(e);
		}
	}

	public void move(int row) {
		if(row<0||row>=cnt)
			return ;
		
		if(row==curRow)
			return ;
		else if(row<curRow){
			// Example: at curRow 5, move(2) reopens the file (curRow becomes -1), then calls next
			// three times and stops at row 2.
			reset();
			move(row);
			return ;
		}
		
		while(next()){
			if(row<=curRow)
				break;
		}
	}

	public int getCurRow() {
		return curRow;
	}

	public int getRowCount() {
		return cnt;
	}

	//测试
	public static void main(String[] args) {
		try{
			FileRowSet frs=new FileRowSet("D:\\mark11_tkssj.txt");
			System.out.println("startTime:"+frs.getStartTime());
			frs.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
