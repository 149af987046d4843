/*
 * Reads a dBase file. readhead parses the header into a list of {name, type, length, ""} string
 * arrays. The row methods then read each record as fixed-width fields, which are decoded with the
 * charset name held in type (or the platform default when it is null) and trimmed. readOne returns
 * one TRowData per call and clears isnext at the end of the data, so callers loop while isnext()
 * is true; read returns all remaining rows at once. Both methods share the field list and a lazily
 * created buffered stream, which they close and set to null at the end of the data or on an error.
 */
package com.dortavo.dbf;

import com.dortavo.pub.TRowData;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/** 读dBase格式的文件
 */
public class DBFReader
{
	private BufferedInputStream stream;
	private FileInputStream fis = null;
	private String type = null;
	ArrayList field = null;
	
	/**
	 * Cleared when readOne reaches an end marker, the end of the stream or an error.
	 */
	private boolean isnext=true;
	/**
	 * Set once readOne has cached the field lengths and consumed the first record's one-byte flag;
	 * later calls go straight to the record fields.
	 */
	private boolean isread=false;
	int[] fdlen = null;
	String[] fdnm = null;
	
	/**
	 * Only a FileInputStream is accepted, since any other stream type fails the cast with
	 * ClassCastException; the buffered stream is created on the first read.
	 */
	public DBFReader(InputStream in){
		fis=(FileInputStream)in;
	}
	
	/**
	 * Creates a DBFReader for the specified file and encoding
	 * 
	 * @param file
	 * @param type
	 * @throws JDBFException
	 */
	public DBFReader(String file, String type) throws JDBFException
	{
		// 设置文件编码
		this.type = type;
		int ppos = 0;
		String fileext = "";
		// 错误 缺少文件扩展名
			try {
				// A name with no dot, or whose only dot is at position 0, is rejected; "data.DBF"
				// passes because the extension check ignores case.
				ppos = file.lastIndexOf(".");
				// The extension is taken after the last dot.
				if (ppos <= 0)
					throw new JDBFException(
							"File error : Wrong filename extension. Excepted dbf, got no extension");
				fileext = file.substring(ppos + 1);
				if (!fileext.equalsIgnoreCase("dbf"))
					throw new JDBFException(
							"File error : Wrong filename extension. Excepted dbf, got "
									+ fileext);
				fis = new FileInputStream(file);
				stream = new BufferedInputStream(fis);
			} catch (FileNotFoundException ex) {
				// A missing file is reported as a JDBFException.
				throw new JDBFException("File error : " + ex.getMessage());
			}
	}
	public boolean isnext(){
		return isnext;
	}
	public TRowData readOne(){
		TRowData row=null;
		String[] finfo=null;
		byte[] fieldBytes = null;
		byte[] flag=new byte[1];
		int result=0;
		int i=0;
		try{
			if(stream==null)stream=new BufferedInputStream(fis);
			// An empty list from an earlier header read makes this call try readhead again.
			if(field==null||field.isEmpty())field=readhead();
			if(field!=null){
				if(!isread){
					fdlen=new int[field.size()];
					fdnm=new String[field.size()];
					for(i=0;i<field.size();i++){
						finfo=(String[])field.get(i);
						if(finfo!=null){
							fdnm[i]=finfo[0];
							// Lengths are stored as signed byte text, so a 200-byte field arrives
							// as "-56".
							fdlen[i]=Integer.parseInt(finfo[2]);
						}
					}
					// The first byte after the header is the flag of the first record; the flag of
					// every later record is read at the end of the previous call.
					result = stream.read(flag);
					if (result < 1) {
						stream.close();
						stream=null;
						isnext=false;
						return null;
					}
					isread=true;
				}
				//数据行
				row=new TRowData(field.size());
				for(i=0;i<fdlen.length;i++){
					// Restores the unsigned length, for example -56 + 256 = 200; a stored 0
					// becomes 256.
					if (fdlen[i] <= 0) fdlen[i]=fdlen[i] + 256;
					fieldBytes=new byte[fdlen[i]];
					result=stream.read(fieldBytes);
					if (result == -1) {
						stream.close();
						stream=null;
						isnext=false;
						return null;
					}
					row.objs[i]= (type==null?new String(fieldBytes):new String(fieldBytes,type)).trim();
					// A short read returns the row built so far and closes the stream without
					// changing isnext.
					if(result<fdlen[i]){
						stream.close();
						stream=null;
						return row;
					}
				}
				//end
				result=stream.read(flag);
				// 0x1A and 0x30 are both treated as ending the data, so the row just read is
				// returned with isnext cleared.
				if(flag[0]==0x1A){
					stream.close();
					stream=null;
					isnext=false;
					return row;
				}else{
					if(flag[0]==0x30){
						stream.close();
						stream=null;
						isnext=false;
						return row;
					}
				}
				if(result<1){
					stream.close();
					stream=null;
					isnext=false;
					return row;
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			isnext=false;
			row=null;
			try{
				if (stream != null) {
					stream.close();
					stream = null;
				}
			}catch(Exception ee){
				ee.printStackTrace();
			}
		}
		return row;
	}
	/**
	 * Read the dataRow
	 * 
	 * @return Vector
	 */
	public Vector read()
	{
		Vector rows = new Vector();
		TRowData row=null;
		String[] finfo=null;
		int[] fdlen = null;
		String[] fdnm = null;
		byte[] fieldBytes = null;
		byte[] flag=new byte[1];
		int result=0;
		int i=0;
		try{
			if(stream==null)stream=new BufferedInputStream(fis);
			// Unlike readOne, this method calls readhead only when the list is null.
			if(field==null)field=readhead();
			if(field!=null){
				fdlen=new int[field.size()];
				fdnm=new String[field.size()];
				for(i=0;i<field.size();i++){
					finfo=(String[])field.get(i);
					if(finfo!=null){
						fdnm[i]=finfo[0];
						fdlen[i]=Integer.parseInt(finfo[2]);
					}
				}
				result = stream.read(flag);
				if (result < 1) {
					stream.close();
					return rows;
				}
				while(true){
					//数据行
					row=new TRowData(field.size());
					for(i=0;i<fdlen.length;i++){
						if (fdlen[i] <= 0) fdlen[i]=fdlen[i] + 256;
						fieldBytes=new byte[fdlen[i]];
						result=stream.read(fieldBytes);
						row.objs[i]= (type==null?new String(fieldBytes):new String(fieldBytes,type)).trim();
						// A row with a short field is dropped, because rows are added only after
						// every field has been read.
						if(result<fdlen[i]){
							stream.close();
							return rows;
						}
					}
					rows.add(row);
					//end
					result=stream.read(flag);
					// Only 0x1A ends the loop here; any other flag byte is taken as the flag of
					// the next record.
					if(flag[0]==0x1A){
						break;
					}
					if(result<1){
						stream.close();
						return rows;
					}
				}
			}
			if(stream!=null){
				stream.close();
				stream=null;
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			try{
				if (stream != null) {
					stream.close();
					stream = null;
				}
			}catch(Exception ee){
				ee.printStackTrace();
			}
			
		}
		return rows;
	}
	
	public void close(){
		try {
			if(fis!=null)fis.close();
			if(stream!=null)stream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Reads the 32-byte file header in two 16-byte reads. It then reads 32-byte field descriptors
	 * until a 0x0D terminator appears or fewer than 16 header bytes remain, and finally skips
	 * forward to the header length. Any short read closes the stream and returns the fields parsed
	 * so far.
	 */
	public ArrayList readhead(){
		field=new ArrayList();
		String[] afield=new String[4];
		byte[] header = new byte[16];
        byte[] fieldRest = new byte[15];
        byte[] fieldOffset = new byte[4];
        byte[] padByte = new byte[1];
        byte[] fieldNameBytes = new byte[11];
        byte[] fieldTypeBytes = new byte[1];
        byte[] fieldLenBytes = new byte[1];
        
        int result=0;
        int count=0;
        int fcnt=0;
        int headlen=0;
        int len1=0;
        int len2=0;
        int i=0;
		try{
			//file head
			result=stream.read(header);
			if(result<16){
				stream.close();
				return field;
			}
			count+=result;
            if(header[8]<0){
            	len1=256+header[8];
            }else{
            	len1=header[8];
            }
            if(header[9]<0){
            	len2=256+header[9];
            }else{
            	len2=header[9];
            }
            // Bytes 8 and 9 hold the header length, low byte first, with each byte made unsigned;
            // 0xC1 and 0x01 give 1*256 + 193 = 449.
            headlen=len2*256+len1;
            result=stream.read(header);
			if(result<16){
				stream.close();
				return field;
			}
			count+=result;
			
			//dbf field
			while (count < headlen) {
				  result=stream.read(fieldNameBytes);
				  if(result<11){
					  stream.close();
					  return field;
				  }
				  count+=result;
				  result=stream.read(fieldTypeBytes);
				  if(result<1){
					  stream.close();
					  return field;
				  }
				  count+=result;
				  result=stream.read(fieldOffset);
				  if(result<4){
					  stream.close();
					  return field;
				  }
				  count+=result;
				  // A first name byte of 0x0D ends the field list; a first byte of 0 skips the
				  // length and rest reads for that descriptor.
				  if(fieldNameBytes[0]==0x0D)break;
				  if(fieldNameBytes[0]!=0X0){
					  result=stream.read(fieldLenBytes);
					  if(result<1){
						  stream.close();
						  return field;
					  }
					  count+=result;
					  fcnt++;
					  afield[0]=new String(fieldNameBytes);
					  afield[1]=new String(fieldTypeBytes);
					  afield[2]=fieldLenBytes[0]+"";
					  afield[3]="";
					  // A clone is stored because afield is reused for every field.
					  field.add(afield.clone());
					  result=stream.read(fieldRest);
					  if(result<15){
						  stream.close();
						  return field;
					  }
					  count+=result;
				  }
				  if(headlen-count<16)break;
			 }
			 // skip the rest of the header
			 for(i=count;i<headlen;i++){
				 result=stream.read(padByte);
				 count++;
			 }
		}catch (Exception ex) {
			ex.printStackTrace();
			try{
				if (stream != null) {
					stream.close();
					stream = null;
				}
			}catch(Exception eee){
				eee.printStackTrace();
			}
		}
		return field;
	}
	static public void main(String[] args)
	{
		try
		{
			DBFReader db = new DBFReader("D:\\dbf_bakup\\11.dbf", null);
			int num = 0;
			// Prints each row with its index for as long as readOne reports more data.
			while (db.isnext)
			{
				TRowData rd = db.readOne();
				System.out.print("\n" + num + ":  ");
				for (int i = 0; i < rd.objs.length; i++)
					System.out.print(rd.objs[i] + ",");
				num++;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
