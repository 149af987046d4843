/*
 * Opens a .dbf file and parses its header into one column-metadata entry per field descriptor. The
 * constructor checks the name, wraps the file in a buffered stream and runs init. init reads the
 * fixed 32-byte header and takes the header length from bytes 8 and 9. It then walks 32-byte field
 * descriptors until it reaches a 0x0d terminator or fewer than 16 header bytes remain. The stream
 * stays open after construction until close is called.
 */
package eb.dao;

import eb.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DBFRowSet {
	private BufferedInputStream bis;
	
	public DBFRowSet(String fn){
		if(fn==null)
			throw new IllegalArgumentException("文件名不能为空");
		if(!fn.toLowerCase().endsWith(".dbf")){
			throw new IllegalArgumentException("必须为dbf文件");
		}
		try{
        FileInputStream fis=new FileInputStream(fn);
        bis=new BufferedInputStream(fis);
        init();
		}catch(Exception e){
			IOUtils.closeInputStream(bis);
			// Any failure while opening or parsing first closes the stream, then is rethrown
			// wrapped in IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
	
	private void init() throws Exception{
		List vField=new ArrayList();

		byte[] header=new byte[16];
		byte[] fieldRest=new byte[15];
		byte[] fieldPad=new byte[4];
		byte[] reserved=new byte[1];
		byte[] fieldName=new byte[11];
		byte[] fieldType=new byte[1];
		byte[] fieldLength=new byte[1];

		int result=0;
		int count=0;
		int headlen=0;
		int len1=0;
		int len2=0;
		int spare=0;
		
		result=bis.read(header);
		if(result<16)
			throw new Exception("读表头信息失败:"+result);
		count+=result;
		
		//头信息长度,字节8、9为无符号小端序
		if(header[8]<0)
			len1=256+header[8];
		else
			len1=header[8];
		if(header[9]<0)
			len2=256+header[9];
		else
			len2=header[9];
		// Java bytes are signed, so negative values get 256 added. For example, bytes 0xA1 (-95)
		// and 0x01 give 161 and 1, so headlen = 1*256+161 = 417.
		headlen=len2*256+len1;
		
		// This second read takes bytes 16 to 31, so count is 32 before the first field descriptor.
		result=bis.read(header);
		if(result<16)
			throw new Exception("读表头信息失败:"+result);
		count+=result;
		
		short idx=0;
		while(count<headlen){
			result=bis.read(fieldName);
			if(result<11)
				throw new Exception("读表头信息失败:"+result);
			count+=result;

			result=bis.read(fieldType);
			if(result<1)
				throw new Exception("读表头信息失败:"+result);
			count+=result;
			
			result=bis.read(fieldPad);
			if(result<4)
				throw new Exception("读表头信息失败:"+result);
			count+=result;
			
			//字段描述结束标记
			if(fieldName[0]==0x0d){
				break;
			}
			
			// A name starting with 0x00 uses up only the 16 bytes already read and produces no
			// column.
			if(fieldName[0]==0x00)
				;
			else{
				result=bis.read(fieldLength);
				if(result<1)
					throw new Exception("读表头信息失败:"+result);
				count+=result;
				
				TableColumnMetaData tcmd=new TableColumnMetaData();
				tcmd.setIdx(idx);
				tcmd.setName(new String(fieldName));
				
				String ty=new String(fieldType);
				// Only the C and N type codes are mapped; any other code is printed and treated as
				// VARCHAR.
				if("C".equalsIgnoreCase(ty))
					tcmd.setType(Types.VARCHAR);
				else if("N".equalsIgnoreCase(ty))
					tcmd.setType(Types.INTEGER);
				else{
					System.out.println("未知类型:"+ty);
					tcmd.setType(Types.VARCHAR);
				}
				
				tcmd.setScale((short)(fieldLength[0]));
				
				vField.add(tcmd);
				
				// The length byte plus these 15 bytes complete a 32-byte descriptor (11+1+4+1+15).
				result=bis.read(fieldRest);
				if(result<15){
					throw new Exception("读表头信息失败:"+result);
				}
				count+=result;
			}
			
			if(headlen-count<16)
				break;
		}
	}
	
	public void close(){
		IOUtils.closeInputStream(bis);
	}

	public static void main(String[] args) {
		DBFRowSet rs=new DBFRowSet("E:\\yjs\\2013_bkdw.dbf");
		
		rs.close();
	}

}
