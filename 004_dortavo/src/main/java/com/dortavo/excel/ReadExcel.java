/*
 * Reads legacy binary spreadsheet sheets with Apache POI, and delimited text files, into a Vector
 * of rows, each row a Vector of strings, and passes the rows to a database insert. A ReadExcel
 * instance holds one workbook opened in its constructor. The row and column bound getters feed
 * getSheetData, which picks a rectangle and reads it with readByRowEx. The template path reads
 * per-column ImportDefine rules through readByRowEx2 into TSQLParamData arrays. The static import
 * methods read a file, check the first row's width against the parameter types, then run the
 * insert in-process or through a servlet, depending on TPub.IS_LOCAL.
 */
package com.dortavo.excel;

import com.dortavo.excel.server.ImpXlsDataCmd;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TMyCall;
import com.dortavo.pub.TPub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ReadExcel {
	/**
	 * Set once by the constructor; every instance method reads its sheets from this workbook.
	 */
	private HSSFWorkbook wb;

	/**
	 * Any failure while opening or parsing, such as a missing file or content POI cannot read as a
	 * workbook, is replaced by an IOException with no message or cause, so callers cannot tell the
	 * cases apart.
	 */
	public ReadExcel(String fileName) throws IOException {
		try {
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(
					fileName));
			wb = new HSSFWorkbook(fs);
		} catch (Exception e) {
			throw new IOException();
		}
	}

	/**
	 * 获得指定工作页的最后一行
	 * 
	 * @param sheetNo:
	 *            工作页号 (第一页sheetNo为0).
	 * @return int：如果成功，则返回 >=0的值，否则不成功。
	 */
	public int getLastRowNo(int sheetNo) throws IOException {
		// POI gives the zero-based index of the last row, so a sheet using rows 0 to 9 returns 9;
		// a sheet number out of range throws inside the try and becomes IOException.
		int count = -1;
		try {
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			count = sheet.getLastRowNum();
			return count;
		} catch (Exception e) {
			throw new IOException();
		}
	}

	/**
	 * 获得指定工作页的第一行
	 * 
	 * @param sheetNo:
	 *            工作页号 (第一页sheetNo为0).
	 * @return int：如果成功，则返回 >=0的值，否则不成功。
	 */
	public int getFirstRowNo(int sheetNo) throws IOException {
		// Zero-based index of the first row POI holds for the sheet; a bad sheet number surfaces
		// as IOException.
		int count = -1;
		try {
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			count = sheet.getFirstRowNum();
			return count;
		} catch (Exception e) {
			throw new IOException();
		}
	}

	/**
	 * 获得指定工作页的指定行的最后一列
	 * 
	 * @param sheetNo:
	 *            工作页号 (第一页sheetNo为0).
	 * @param rowNo :
	 *            行号（第一行rowNo为0）.
	 * @return int：如果成功，则返回 >0的值，否则不成功。
	 */
	public int getLastCellNum(int sheetNo, int rowNo) throws IOException {
		// For an existing row, POI returns the index of the last cell plus one, so the value is an
		// exclusive column bound: cells in columns 0 to 2 give 3. readByRowEx and getSheetData
		// rely on this.
		int count = -1;
		try {
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			// A sheet row that does not exist is null and has no cells, so it gives -1, as POI does
			// for an empty row.
			HSSFRow row = sheet.getRow(rowNo);
			count = row == null ? -1 : row.getLastCellNum();
			return count;
		} catch (Exception e) {
			throw new IOException();
		}
	}

	/**
	 * 获得指定工作页的指定行的第一列
	 * 
	 * @param sheetNo:
	 *            工作页号 (第一页sheetNo为0).
	 * @param rowNo :
	 *            行号（第一行rowNo为0）.
	 * @return int：如果成功，则返回 >=0的值，否则不成功。
	 */

	public int getFirstCellNum(int sheetNo, int rowNo) throws IOException {
		// Zero-based index of the row's first stored cell, or -1 when the row is absent.
		int count = -1;
		try {
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			HSSFRow row = sheet.getRow(rowNo);
			count = row == null ? -1 : row.getFirstCellNum();
			return count;
		} catch (Exception e) {
			throw new IOException();
		}
	}

	/**
	 * 读一个指定工作页的某些行数据。
	 * 
	 * @param sheetNo:
	 *            工作页号 (第一页sheetNo为0).
	 * @param beginRow :
	 *            被读取的行的起始行 (第一行beginRow为0).
	 * @param beginCell :
	 *            被读取的列的起始列 (第一列beginCell为0).
	 * @param endRow :
	 *            被读取的行的终止行.
	 * @param endCell :
	 *            被读取的列的终止列.
	 * @return Vector：如果有数据，则返回结果，结果中一个内部Vector是一行，否则没有数据。
	 */

	public Vector readByRow(int sheetNo, int beginRow, short beginCell,
			int endRow, short endCell) throws IOException {
		// Both endRow and endCell are inclusive here, unlike readByRowEx, where the end column is
		// exclusive.
		Vector data = null;
		Vector vRow = null;
		try {
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			data = new Vector();

			// Every index from beginRow to endRow adds one row Vector, even when the sheet has no
			// such row, so the result always has endRow-beginRow+1 entries.
			for (int i = beginRow; i < endRow + 1; i++) {
				HSSFRow row = sheet.getRow(i);
				vRow = new Vector();
				String tmp;
				for (int j = beginCell; j < endCell + 1; j++) {
					// A missing row is treated like a row of missing cells.
					HSSFCell cell = row == null ? null : row.getCell((short) j);
					if (cell != null) {
						if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) { // int
							// or
							// double
							tmp = String.valueOf(cell.getNumericCellValue());
						} else {
							tmp = (cell == null) ? "" : cell
									.getStringCellValue();
						}
						// Only existing cells are added, so a gap shifts later values left: cells
						// in columns 0 and 2 give a two-entry row.
						vRow.add(tmp);
					}
				}

				data.add(vRow);
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException();
		}
	}

	/**
	 * 读一个指定工作页的某些行数据。
	 * 
	 * @param sheetNo:
	 *            工作页号 (第一页sheetNo为0).
	 * @param beginRow :
	 *            被读取的行的起始行 (第一行beginRow为0).
	 * @param beginCell :
	 *            被读取的列的起始列 (第一列beginCell为0).
	 * @param endRow :
	 *            被读取的行的终止行.
	 * @param endCell :
	 *            被读取的列的终止列 (不含).
	 * @return Vector：如果有数据，则返回结果，结果中一个内部Vector是一行，否则没有数据。
	 */

	public Vector readByRowEx(int sheetNo, int beginRow, short beginCell,
			int endRow, short endCell) throws IOException {
		// Rows are inclusive of endRow and columns exclusive of endCell, so each row Vector has
		// exactly endCell-beginCell entries. Missing cells are padded with "" and a missing row
		// yields a row of "" values, which keeps columns aligned by position.
		Vector data = null;
		Vector vRow = null;
		try {
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			data = new Vector();

			for (int i = beginRow; i < endRow + 1; i++) {
				HSSFRow row = sheet.getRow(i);
				vRow = new Vector();
				String tmp;
				for (int j = beginCell; j < endCell; j++) {
					HSSFCell cell = row == null ? null : row.getCell((short) j);
					if (cell != null) {
						// A boolean cell becomes "1" or "0".
						if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
							boolean ck = cell.getBooleanCellValue();
							tmp = ck ? "1" : "0";
						}else if (cell.getCellType() == cell.CELL_TYPE_NUMERIC || cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            // A date-formatted number is returned as its milliseconds since the
                            // epoch, in decimal text.
                            if (HSSFDateUtil.isCellDateFormatted(cell)) {
                                // 日期以毫秒数表示
                                tmp = new Long(cell.getDateCellValue().getTime()).toString(); 
                            } 
                             else{
                                double num = cell.getNumericCellValue();
                                NumberFormat nf = NumberFormat.getNumberInstance();  
                                // The fraction limit depends on whether the Double.toString form
                                // of the value has a '.' after its first character.
                                if (String.valueOf(num).indexOf(".")>0){
                                    // With two fraction digits, 1000.333 formats as "1,000.33" and
                                    // 12.0 formats as "12", because NumberFormat drops trailing
                                    // zeros.
                                    nf.setMaximumFractionDigits(2);//此处如果改为2，则格式化后的数字为：1,000.33  
                                }
                                else{
                                    nf.setMaximumFractionDigits(0);
                                }
                                tmp = nf.format(cell.getNumericCellValue());  
                                // Grouping commas are removed so the text reads as a plain number:
                                // "1,000.33" becomes "1000.33".
                                tmp=tmp.replaceAll(",","");
                            } 
                        }else {
                            // Text, blank and any other cell type are read as rich text; a blank
                            // cell gives "".
                            tmp=cell.getRichStringCellValue().toString();
                            
						} 
					} else {
						// A missing cell is padded so that later columns keep their positions.
						tmp = "";
					}
					vRow.add(tmp);
				}

				data.add(vRow);
			}
			return data;
		} catch (Exception e) {
			throw new IOException();
		}
	}

	/**
	 * 读指定工作页的所有数据。 (自动判断起始行列，判读前要求Excel文件为矩形)
	 * 
	 * @param sheetNo:
	 *            工作页号 (第一页sheetNo为0).
	 * @return Vector：如果有数据，则返回结果，结果中一个内部Vector是一行，否则没有数据。
	 */

	public Vector getSheetData(int sheetNo) throws IOException {
		// Reads the rectangle from the first row to the last row POI reports, and from the column
		// found below to the widest row's exclusive end.
		Vector data = null;
		int firstRowNum = 0;
		int lastRowNum = 0;

		int firstCellNum = 0;
		int lastCellNum = 0;
		try {
			firstRowNum = getFirstRowNo(sheetNo);
			lastRowNum = getLastRowNo(sheetNo);
			int temp = -1;
			// The first loop stops before lastRowNum, so the last row does not take part in finding
			// the first column, although it is read later.
			for (int i = firstRowNum; i < lastRowNum; i++) {
				temp = getFirstCellNum(sheetNo, i);
				// firstCellNum starts at 0 and POI cell indices are never negative, so this branch
				// does not change it; an empty row gives -1 and is passed over.
				if (temp >= 0 && firstCellNum > temp) {
					firstCellNum = temp;
					if (firstCellNum == 0)
						break; // loop for first cell num.
				}
			}

			temp = -1;
			// This loop covers every row including the last one and keeps the largest exclusive
			// end. Absent rows give -1 and never raise it. Rows ending at columns 2 and 4 give
			// lastCellNum 5, so columns 0 to 4 are read.
			for (int i = firstRowNum; i <= lastRowNum; i++) {
				temp = getLastCellNum(sheetNo, i);
				if (lastCellNum < temp) {
					lastCellNum = temp;
				}
			}

			// get all data of the sheet.
			data = readByRowEx(sheetNo, firstRowNum, (short) firstCellNum,
					lastRowNum, (short) lastCellNum);

			return data;
		} catch (Exception e) {
            e.printStackTrace();
			throw new IOException();
		}
	}

    /**
     * Opens the file and reads one whole sheet by the rectangle rule of getSheetData. Any
     * exception is printed and rethrown unchanged.
     */
    public static Vector readXlsData(String fn, int sheet) throws Exception {
        ReadExcel re = null;
        Vector data;
        try {
            re=new ReadExcel(fn);
            data = re.getSheetData(sheet);
            if (data == null) {
                System.out.println("data is null");
            }
            return data;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    
    
    }
    
    /**
     * Parses a text file line by line into rows of fields. Returns null when the path does not
     * exist, and when no line yields a field.
     */
    public static Vector readTxtData(String fn,String delim) throws Exception{
        File file=null;
        FileReader fr=null;
        BufferedReader buffer=null;
        try{
            file=new File(fn);
            // The test is true only when the path does not exist, so a missing file gives null
            // rather than an exception.
            if (!file.isFile()&&!file.exists()){
                return null;
            }
            fr=new FileReader(file);
            buffer=new BufferedReader(fr);
            String ln;
            StringTokenizer st;
            String s;
            Vector v=new Vector();
            while((ln=buffer.readLine())!=null){
                // Delimiters are returned as tokens so that adjacent delimiters can be seen. Each
                // returned delimiter token is one character, so delim.equals(s) recognises it only
                // when delim is a single character.
                st = new StringTokenizer(ln, delim,true);
                Vector vRow = new Vector();
                // isDelim is true at the start of a line and after a delimiter, meaning a field is
                // still pending. A second delimiter in that state adds an empty field. With ",",
                // the line "a,,b," gives "a", "", "b", and then a trailing "" from the check after
                // the loop. The line ",a" gives "" and "a".
                boolean isDelim=true;
                while(st.hasMoreTokens()){
                    s=st.nextToken();
                    if (delim.equals(s)){
                        if (isDelim)
                            vRow.addElement("");
                        else
                            isDelim=true;
                    }
                    else {
                        vRow.addElement(s);
                        isDelim=false;
                    }
                }
                if (isDelim&&!vRow.isEmpty())
                    vRow.addElement("");
                // A blank line yields no tokens and is not stored, so the result holds only lines
                // that have at least one field.
                if (!vRow.isEmpty())
                    v.addElement(vRow);
            }
            return v.isEmpty()?null:v;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally{
            if (buffer!=null){
                buffer.close();
            }
            if (fr!=null){
                fr.close();
            }
        }
    }
    
    /**
     * 从excel中导入数据
     * @param fn
     * @param sheet
     * @param sql
     * @param types
     * @throws java.lang.Exception
     */
    public static void importData(String fn,int sheet,String sql,int[] types) throws Exception{
        // Imports with no ignored columns and batches of 500 records.
        importData(fn,sheet,sql,types,null,500);
    }
    /**
     * 从excel中导入数据
     * @param fn
     * @param sheet
     * @param sql
     * @param types
     * @param ignores excel列从零开始[[0,2]]表示导入时忽略0,1,2列
     * @param max 每批次导入的记录数
     * @throws java.lang.Exception
     */
    public static void importData(String fn,int sheet,String sql,int[] types, int[][] ignores,int max) throws Exception{
        // Reads the whole sheet and returns without inserting when the first row's width is not
        // the number of types plus the ignored columns.
        Vector data=readXlsData(fn,sheet);
        if (data==null)
            throw new Exception("文件为空");
        int iSize=countIgnoreSize(ignores);
        // Only the first row's width is checked. With 10 columns and ignores {{2,3}}, 10-2 must
        // equal types.length, so 8 types are expected.
        if (((Vector)data.firstElement()).size()-iSize!=types.length)
            throw new Exception("数据格式错误");

        // When local, rows are passed straight to ImpXlsDataCmd. Otherwise the same five values go
        // to the servlet as a positional array in the order data, sql, types, ignores, max.
        if (TPub.IS_LOCAL){
            ImpXlsDataCmd.importData(data, sql, types, ignores, max);
        } else {
            Object[] obj=new Object[5];
            obj[0]=data;
            obj[1]=sql;
            obj[2]=types;
            obj[3]=ignores;
            obj[4]=new Integer(max);
            Object ret=TMyCall.execServlet(null,"/ImpXlsDataServlet",obj);
            // The reply is cast to TAck, and a non-zero errcode is raised as SQLException carrying
            // the reply's errmsg.
            TAck ack=(TAck)ret;
            if (ack.errcode!=0)
                throw new SQLException(ack.errmsg);
        }
    }
    /**
     * 从文本文件导入数据
     * @param fn
     * @param delim
     * @param sql
     * @param types
     * @throws java.lang.Exception
     */
    public static void importTxtData(String fn,String delim,String sql,int[] types) throws Exception{
        // Imports with no ignored columns and batches of 500 records.
        importTxtData(fn,delim,sql,types,null,500);
    }
    /**
     * 从文本文件导入数据
     * @param fn
     * @param delim
     * @param sql
     * @param types
     * @param ignores 文本文件忽略列从零开始 [[0,2]]表示导入时忽略0,1,2列
     * @param max 每批次导入的记录数
     * @throws java.lang.Exception
     */
    public static void importTxtData(String fn,String delim,String sql,int[] types,int[][] ignores,int max) throws Exception{
        // Text rows go through the same width check and the same local or servlet dispatch as
        // sheet rows. Only the first line's width is compared, so later lines may differ.
        Vector data=readTxtData(fn,delim);
        if (data==null)
            throw new Exception("文件为空");
        int iSize=countIgnoreSize(ignores);
        // readTxtData gives null both for a missing file and for a file with no fields, and both
        // cases end in the empty-file exception above this line.
        if (((Vector)data.firstElement()).size()-iSize!=types.length)
            throw new Exception("数据格式错误");
        if (TPub.IS_LOCAL){
            ImpXlsDataCmd.importData(data, sql, types, ignores, max);
        } else {
            Object[] obj=new Object[5];
            obj[0]=data;
            obj[1]=sql;
            obj[2]=types;
            obj[3]=ignores;
            obj[4]=new Integer(max);
            Object ret=TMyCall.execServlet(null,"/ImpXlsDataServlet",obj);
            TAck ack=(TAck)ret;
            if (ack.errcode!=0)
                throw new SQLException(ack.errmsg);
        }
    }
    /**
     * Each ignores entry is an inclusive [from, to] pair and adds to-from+1: {{2,2},{11,22}}
     * counts 1+12 = 13. Overlapping ranges are counted twice; null counts 0.
     */
    static int countIgnoreSize( int [][] ignores){
        if (ignores==null) return 0;
        int [] ignore;
        int count=0;
        for (int i=0;i<ignores.length;i++){
            ignore=ignores[i];
            count = count + ignore[1]-ignore[0]+1;
        }
        return count;
    }

    /**
     * Runs the country text import only.
     */
    public static void main(String[] arg){
        readCountry();
    }
    /*国家列表
     insert into tzone(zno,zty,belong,name,hasdbserver,descript) values(?,9,'国家',?,0,'国家')
     */
    static void readCountry(){
        // Two VARCHAR parameters with columns 2 to 3 ignored, so the first line must split into
        // 2+2 = 4 fields. Each batch holds one record.
        String fn="E:\\powerexpress\\doc\\示例客户\\基本资料\\country list.txt";
        String sql="insert into tzone(zno,zty,belong,name,hasdbserver,descript) values(?,9,'国家',?,0,'国家')";
        int[] types={Types.VARCHAR, Types.VARCHAR};
        int [][] ignores={{2,3}};
        try{
            importTxtData(fn,",",sql,types,ignores,1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    
    }
    /*客户管理
     */
    static void readCust(){
        String fn="E:\\powerexpress\\doc\\示例客户\\基本资料\\client_manager.XLS";
        int sheetno=0;
        // The statement has 22 placeholders, and zno is fixed in the SQL text.
        String sql="insert into TBigCust(cno,cname,longname,ename,addr,eaddr,billtitle,email,netaddr,note,linkman,tel,fax,maxcredit,bname,account,enabled,lastchgtime,opr,zcode,prepayfee,deposit,zno) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'CHN075501')";
        int[] types={Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.DATE, Types.VARCHAR, Types.VARCHAR,Types.NUMERIC,Types.NUMERIC};
        // The ranges ignore 1+12+5+4+1+3+10+942 = 978 columns, so with 22 types the first sheet
        // row must be exactly 1000 entries wide.
        int [][] ignores={{2,2},{11,22},{26,30},{32,35},{39,39},{41,43},{45,54},{58,999}};
        try{
            importData(fn,sheetno,sql,types,ignores,500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /*员工资料，导入时忽略第3列
     */
    static void readUser(){
        String fn="E:\\powerexpress\\doc\\示例客户\\基本资料\\staffs(2).xls";
        int sheetno=0;
        // Six placeholders, with position, status and uty handled as in the SQL text.
        String sql="insert into tuser(userid,name,position,dno,zno,note,status,uty) values(?,?,?,?,?,?,0,0)";
        int[] types={Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
        // With column 3 ignored and 6 types, the first row must have 7 columns.
        int [][] ignores={{3,3}};
        try{
            importData(fn,sheetno,sql,types,ignores,1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Prints every cell of sheet 0, then the row bounds and the column bounds of rows 0 to 3. Any
     * exception is printed and not rethrown.
     */
    static void test(){
        ReadExcel re = null;

        try {
            re = new ReadExcel("E:\\powerexpress\\doc\\示例客户\\基本资料\\client_manager.XLS");
            Vector data = re.getSheetData(0);
            if (data == null) {
                System.out.println("data is null");
                return;
            }
            Iterator it = data.iterator();
            while (it.hasNext()) {

                Iterator a = ((Vector) it.next()).iterator();
                while (a.hasNext()) {
                    System.out.print(a.next()+"    ");
                }
                System.out.println();
            }

        System.out.println(re.getLastRowNo(0));
        System.out.println(re.getLastCellNum(0,0));
        System.out.println(re.getLastCellNum(0,1));
        System.out.println(re.getLastCellNum(0,2));
        System.out.println(re.getLastCellNum(0,3));
        System.out.println(re.getFirstRowNo(0));
        System.out.println(re.getFirstCellNum(0,0));
        System.out.println(re.getFirstCellNum(0,1));
        System.out.println(re.getFirstCellNum(0,2));
        System.out.println(re.getFirstCellNum(0,3));

        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }
    /**
     * @param startRow 相对工作页第一行的偏移行数
     * @param define 导入模板定义
     * */
    public static Vector readXlsData(String fn, int sheet,int startRow,ImportDefine[] define) throws Exception {
        ReadExcel re = null;
        Vector data;
        try {
            re=new ReadExcel(fn);
            data = re.getSheetData(sheet,startRow,define);
            if (data == null) {
                System.out.println("data is null");
            }
            return data;
        } catch (Exception ex) {
            throw ex;
        }
    
    }
    /**
     * Uses the sheet's first row as the header.
     */
    public static String[] readXlsHeader(String fn, int sheetNo) throws Exception {
        return readXlsHeader(fn,sheetNo,0);
    }
    /**
     * The workbook is opened before the try, so an open failure propagates as the constructor's
     * own IOException.
     */
    public static String[] readXlsHeader(String fn, int sheetNo,int beginRow) throws Exception {
        String[] header;
        ReadExcel re = new ReadExcel(fn);
        Vector data = null;
        int firstRowNum = 0;
        int lastRowNum = 0;

        int firstCellNum = 0;
        int lastCellNum = 0;
        try {
            firstRowNum = re.getFirstRowNo(sheetNo);
            lastRowNum = re.getLastRowNo(sheetNo);
            int temp = -1;
            // These bounds loops match getSheetData's, so the header spans the same columns as a
            // full sheet read.
            for (int i = firstRowNum; i < lastRowNum; i++) {
                temp = re.getFirstCellNum(sheetNo, i);
                if (temp >= 0 && firstCellNum > temp) {
                    firstCellNum = temp;
                    if (firstCellNum == 0)
                        break; // loop for first cell num.
                }
            }

            temp = -1;
            for (int i = firstRowNum; i <= lastRowNum; i++) {
                temp = re.getLastCellNum(sheetNo, i);
                if (lastCellNum < temp) {
                    lastCellNum = temp;
                }
            }

            // read the header row only.
            firstRowNum=firstRowNum+beginRow;
            // Passing the same row as start and end reads one row, whose columns run from
            // firstCellNum up to the exclusive lastCellNum.
            data = re.readByRowEx(sheetNo, firstRowNum, (short) firstCellNum,
                    firstRowNum, (short) lastCellNum);

            // Inside the try, so this exception and any read failure leave the method as a bare
            // IOException after the stack trace is printed.
            if (data==null||data.isEmpty())
                throw new Exception("no header");
            // Missing header cells arrive as "", so the array length equals the column span and
            // names stay in column order.
            Vector vRow=(Vector)data.get(0);
            int size=vRow.size();
            header = new String[size];
            for (int i = 0; i < size; i++) {
                header[i] = (String)vRow.get(i);
            }
            return header;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException();
        }
        
        
    }
    public static String[] readTxtHeader(String fn,String delm) throws Exception {
        Vector data=readTxtData(fn,delm,0,1);
        String[] header;
        if (data==null||data.isEmpty())
            throw new Exception("no header");
        Vector vRow=(Vector)data.get(0);
        int size=vRow.size();
        header = new String[size];
        for (int i = 0; i < size; i++) {
            header[i] = (String)vRow.get(i);
        }
        return header;
    }
    /**
     * 按模板define导入
     * @param sheetNo 
     * @param define
     * @return 
     * @throws java.io.IOException 
     */
    public Vector getSheetData(int sheetNo, int startRow, ImportDefine[] define) throws IOException {
		// Template read of one sheet: the row range comes from the sheet, and the columns come
		// from each define's source index in readByRowEx2.
		Vector data = null;
		int firstRowNum = 0;
		int lastRowNum = 0;

		int firstCellNum = 0;
		int lastCellNum = 0;
		try {
			firstRowNum = getFirstRowNo(sheetNo);
			lastRowNum = getLastRowNo(sheetNo);
			int temp = -1;
			for (int i = firstRowNum; i < lastRowNum; i++) {
				temp = getFirstCellNum(sheetNo, i);
				if (firstCellNum > temp) {
					firstCellNum = temp;
					if (firstCellNum == 0)
						break; // loop for first cell num.
				}
			}

			temp = -1;
			for (int i = firstRowNum; i < lastRowNum; i++) {
				temp = getLastCellNum(sheetNo, i);
				if (lastCellNum < temp) {
					lastCellNum = temp;
				}
			}

			// get all data of the sheet.
            firstRowNum +=startRow;
			data = readByRowEx2(sheetNo, firstRowNum,lastRowNum, define);
			return data;
		} catch (Exception e) {
            // Unlike most methods here, the cause's message is kept in the IOException.
            throw new IOException(e.getMessage());
		}
	}
    /**
     * Each row, including an absent one, produces a TSQLParamData array with one entry per define,
     * in define order. Any failure stops the whole read.
     */
    public Vector readByRowEx2(int sheetNo, int beginRow,int endRow, ImportDefine[] define) throws IOException {
        Vector vData= new Vector();
		try {
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			for (int i = beginRow; i < endRow + 1; i++) {
				HSSFRow row = sheet.getRow(i);
				String tmp;
                TSQLParamData[] spds=new TSQLParamData[define.length];
				for (int j = 0; j < define.length; j++) {
                    tmp=null;
                    // A non-empty default value wins outright: the cell is not read and no rule
                    // conversion is applied.
                    if (define[j].getDefValue()!=null&&!"".equals(define[j].getDefValue())){
                        tmp = define[j].getDefValue();
                    } else if (define[j].getSrc()==-1){
                        // no source column
                        tmp=null;
                    } else {
                        HSSFCell cell = row == null ? null : row.getCell((short) define[j].getSrc());
                        if (cell != null) {
                            // Blank cells and missing cells both give null rather than "".
                            if (cell.getCellType() == cell.CELL_TYPE_BLANK) {
                                tmp = null;
                            } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
                                tmp = cell.getBooleanCellValue() ? "1" : "0";
                            } else if (cell.getCellType() == cell.CELL_TYPE_NUMERIC || cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_NUMERIC) {
                                // A date-formatted number becomes year-month-day text in the
                                // default time zone.
                                if (HSSFDateUtil.isCellDateFormatted(cell)) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    tmp = sdf.format(cell.getDateCellValue());
                                } else if (define[j].getValueType() == Types.VARCHAR) {
                                    NumberFormat nf = NumberFormat.getNumberInstance();
                                    nf.setMaximumFractionDigits(0);
                                    tmp = nf.format(cell.getNumericCellValue());
                                    tmp = tmp.replaceAll(",", "");
                                } else if (define[j].getValueType() == Types.DOUBLE) {
                                    NumberFormat nf = NumberFormat.getNumberInstance();
                                    nf.setMaximumFractionDigits(2);
                                    tmp = nf.format(cell.getNumericCellValue());
                                    tmp = tmp.replaceAll(",", "");
                                } else if (define[j].getValueType() == Types.DATE) {
                                    NumberFormat nf = NumberFormat.getNumberInstance();
                                    nf.setMaximumFractionDigits(2);
                                    tmp = nf.format(cell.getNumericCellValue());
                                    tmp = tmp.replaceAll(",", "");
                                }  else {
                                    tmp = String.valueOf(cell.getNumericCellValue());
                                }
                            } else {
                                // Text and other cell types are taken as rich text.
                                tmp = cell.getRichStringCellValue().toString();
                            }
                        }
                        // Surrounding spaces are trimmed before the define's rule conversion is
                        // applied.
                        if (tmp!=null)
                            tmp = tmp.trim();
                        tmp=define[j].convertByRule(tmp);
                        if ((tmp==null||"".equals(tmp))&&define[j].getDefValue()!=null&&!"".equals(define[j].getDefValue())){
                            tmp = define[j].getDefValue();
                        }
                    }
                    // Only null is rejected here, and an empty string passes. The message uses the
                    // zero-based sheet row index i and the define's description.
                    if (tmp==null&&!define[j].isIsEmpty()){
                        throw new Exception("文件第"+i+"行第"+define[j].getDes()+"列数据非法,不能为空");
                    }
					try{
                        // The define converts the text to its value type, and TLDA builds the
                        // parameter. A conversion failure is rethrown with the row number, the
                        // description and the raw text.
                        spds[j]=TLDA.genSQLParamItem(define[j].getDes(), define[j].getValueType(), define[j].convertByType(tmp));
                    } catch (Exception e){
						throw new Exception("文件第"+row.getRowNum()+"行第"+define[j].getDes()+"列数据非法\n"+e.getMessage()+"\n 错误值："+tmp);
					}
				}
                vData.add(spds);
			}
			return vData;
		} catch (Exception e) {
			// The whole cause, including its class name, is kept as the IOException message.
			throw new IOException(e.toString());
		}
    }

    public static Vector readTxtData(String fn,String delim,int startRow,int endRow) throws Exception{
        File file=null;
        FileReader fr=null;
        BufferedReader buffer=null;
        try{
            file=new File(fn);
            if (!file.isFile()&&!file.exists()){
                return null;
            }
            fr=new FileReader(file);
            buffer=new BufferedReader(fr);
            String ln;
            StringTokenizer st;
            String s;
            Vector v=new Vector();
            int rowCount=0;
            while((ln=buffer.readLine())!=null){
                rowCount++;
                if (startRow!=-1&&rowCount<=startRow)
                    continue;
                if (endRow!=-1&&rowCount>endRow)
                    break;
                st = new StringTokenizer(ln, delim,true);
                Vector vRow = new Vector();
                // The field rules match the two-argument readTxtData: adjacent delimiters give "",
                // a trailing delimiter adds "", and blank lines are not stored.
                boolean isDelim=true;
                while(st.hasMoreTokens()){
                    s=st.nextToken();
                    if (delim.equals(s)){
                        if (isDelim)
                            vRow.addElement("");
                        else
                            isDelim=true;
                    }
                    else {
                        vRow.addElement(s);
                        isDelim=false;
                    }
                }
                if (isDelim&&!vRow.isEmpty())
                    vRow.addElement("");
                if (!vRow.isEmpty())
                    v.addElement(vRow);
            }
            // Returns null when no line in range yields a field, which callers treat as an empty
            // file.
            return v.isEmpty()?null:v;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally{
            if (buffer!=null){
                buffer.close();
            }
            if (fr!=null){
                fr.close();
            }
        }
    }

}
