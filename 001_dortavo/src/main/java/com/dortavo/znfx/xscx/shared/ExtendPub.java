/*
 * Static, stateless helpers that turn doubles into display strings, sort and rank numeric values,
 * and lay out dynamic Excel exports. getExcelHeader builds one Field per column with codes "ex0",
 * "ex1" and so on. getExcelData fills row maps keyed by the same codes, so both must be given the
 * same column count and column lists. pmDoubles ranks values by first ordering a copy with sortZx
 * or sortDx.
 */
package com.dortavo.znfx.xscx.shared;

import eb.excel.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtendPub {
	/**
	 * 科学计数法转普通小数字符串
	 * 
	 * @param doub
	 * @return 结果
	 */
	public static String donotKxDouble(double doub) {
		String reString = "0.";
		String[] str = String.valueOf(doub).split("E-");
		if (str.length == 2) {
			String[] str2 = str[0].split("\\.");
			if (str2.length == 2) {
				// An exponent of e puts e-1 zeros after "0.". For 1.5E-4 the loop runs for n = 1,
				// 2 and 3 and gives "0.000" before the mantissa digits.
				for (int n = 1; n < Integer.valueOf(str[1].toString())
						.intValue(); n++) {
					reString += "0";
				}
				if (("0").equals(str[1])) {
					reString += str2[0] + str2[1];
					return reString;
				}
				// The whole mantissa is appended, with any minus sign moved in front, so 1.5E-4
				// yields "0.00015".
				reString = str2[0].startsWith("-") ? "-" + reString + str2[0].substring(1) + str2[1]
						: reString + str2[0] + str2[1];
				return reString;
			} else if (str2.length == 1) {
				for (int n = 1; n < Integer.valueOf(str[1].toString())
						.intValue(); n++) {
					reString += "0";
				}
				reString += str2[0];
				return reString;
			} else {
				reString = "0";
				return reString;
			}

		} else {
			// Without a negative exponent the usual Double.toString form is kept, so large values
			// such as 1.0E7 still come back in scientific notation.
			return String.valueOf(doub);
		}
	}

	public static String doubleToPrecent(Double doub, int xsw) {
		return doubleToPrecent(doub,xsw,true);
	}

	/**
	 * doub转化为百分比
	 * @param doub
	 * @param xsw
	 * @param isShowfh 是否显示百分号
	 * @return
	 */
	public static String doubleToPrecent(Double doub, int xsw, boolean isShowfh) {
		String precent;
		if (doub == null) {
			precent = "";
		} else if (doub == 0) {
			precent = "0";
		} else {
			precent = String.valueOf(MathExtend.round(doub * 100, xsw));
		}
		// precent is never null here, so when isShowfh is true a null input gives "%" and zero
		// gives "0%".
		if(precent!=null&&isShowfh){
			precent+="%";
		}
		return precent;
	}

	/**
	 * 从小到大排序
	 * @param colOld
	 *            需要排序的二维列表
	 * @param colIndex
	 *            需要排序的元素的下标
	 * @return 返回二维列表,table用
	 */
	protected static List<Object[]> sortList(List<Object[]> colOld,
			int colIndex) {
		// The index is checked against the length of the first row, so colIndex must also be
		// a valid column in each row.
		if (colOld == null || colOld.isEmpty() || colIndex < 0
				|| colIndex >= colOld.get(0).length)
			return null;
		List<Object[]> colNew = new ArrayList<Object[]>();
		HashMap<String, List<Integer>> hsXth = new HashMap<String, List<Integer>>();
		Object[] objs = new Object[colOld.size()];
		int k = 0;
		for (Object[] objects : colOld) {
			if (!hsXth.containsKey(objects[colIndex].toString())) {
				hsXth.put(objects[colIndex].toString(), new ArrayList<Integer>());
			}
			hsXth.get(objects[colIndex].toString()).add(k);
			objs[k++] = objects[colIndex];
		}

		for (int i = 0; i < objs.length; i++) {
			for (int j = 0; j < objs.length - i - 1; j++) {
				// Keys are compared as Short values, so each key must be a whole number from
				// -32768 to 32767 or Short.valueOf throws. A null key already fails on toString
				// above.
				Short t1 = Short.valueOf(objs[j].toString());
				Short t2 = Short.valueOf(objs[j + 1].toString());
				Short tmp = null;
				if (t1.shortValue() > t2.shortValue()) {
					tmp = Short.valueOf(objs[j].toString());
					objs[j] = objs[j + 1];
					objs[j + 1] = tmp;
				}
			}
		}
		// Duplicate keys appear several times in objs; a key's row group is taken out of the
		// map when added, so it is added only once.
		for (int idx = 0; idx < objs.length; idx++) {
			if(hsXth.containsKey(objs[idx].toString())){
				for(Integer in:hsXth.remove(objs[idx].toString())){
					colNew.add(colOld.get(in));
				}
			}
		}
		// For key values "3", "1", "3" the map holds 3→[0,2] and 1→[1], and the sorted keys are 1,
		// 3, 3. The rows come back as 1, 0, 2, with equal keys kept in input order.
		return colNew;
	}
	/**
	 * 返回数组的排名
	 * @param doub 需要返回的数组
	 * @param isUp 是否升序
	 * @return
	 */
	public static int[] pmDoubles(Double[] doub,boolean isUp){
		// Assigns competition ranks: equal values share the rank of their first sorted position,
		// and the next distinct value gets its position plus one. For [90, 80, 90] descending, the
		// sorted copy is [90, 90, 80], so 90.0 maps to 1 and 80.0 to 3, giving [1, 3, 1]. Values
		// are matched by their String.valueOf form.
		HashMap<String, Integer> hsFsPm = new HashMap<String, Integer>();
		//升序
		if(isUp){
			Double[] doub2 = sortZx(doub);
			int pm = 1;
			for (int i = 0; i < doub2.length; i++) {				
				if(!hsFsPm.containsKey(String.valueOf(doub2[i]))){
					// 相同分数，排同名次
					if(i>0&&doub2[i]>doub2[i-1]){
						hsFsPm.put(String.valueOf(doub2[i]), i+1);				
					}else{
						hsFsPm.put(String.valueOf(doub2[i]), pm);							
						pm = i;
					}
				}
			}
		}else{
			//降序
			Double[] doub2 = sortDx(doub);
			int pm = 1;
			for (int i = 0; i < doub2.length; i++) {				
				if(!hsFsPm.containsKey(String.valueOf(doub2[i]))){
					// 相同分数，排同名次
					if(i>0&&doub2[i]<doub2[i-1]){
						hsFsPm.put(String.valueOf(doub2[i]), i+1);				
					}else{
						hsFsPm.put(String.valueOf(doub2[i]), pm);							
						pm = i;
					}
				}
			}
		}	
		// Each input position gets the rank of its value, so the result keeps the length and order
		// of doub.
		int[] rePm = new int[doub.length];
		for (int i = 0; i < doub.length; i++) {			
			if(hsFsPm.containsKey(String.valueOf(doub[i]))){
				rePm[i] = hsFsPm.get(String.valueOf(doub[i]));
			}else{
				rePm[i] = 0;
			}		
		}	
		return rePm;
	}
	/**
	 * 返回数组的排名
	 * @param doub 需要返回的数组
	 * @param isUp 是否升序
	 * @return
	 */
	public static int[] pmDoubles(List<Double> doub,boolean isUp){
		// Copies the list into an array and ranks it the same way; an empty list gives an empty
		// result.
		Double[] doubles = new Double[doub.size()];
		int i = 0;
		for (Double double1 : doub) {
			doubles[i++] = double1;
		}
		return pmDoubles(doubles,isUp);	
	}
	/**
	 * 从小到大排序
	 * @param colOld需要排序的列表
	 * @return 从小到大的列表
	 */
	public static Double[] sortZx(Double[] colOld){
		// Sorts a copy, so the caller's array keeps its order. The bubble sort unboxes elements,
		// so each one must be non-null.
		Double[] colNew = new Double[colOld.length];
		System.arraycopy(colOld, 0, colNew, 0, colOld.length);
		for (int i = 0; i < colNew.length; i++) {
			for (int j = 0; j < colNew.length -i-1; j++) {						
				Double tmp = null;
				if (colNew[j] > colNew[j+1]) {
					tmp = Double.valueOf(colNew[j].toString());
					colNew[j] = colNew[j + 1];
					colNew[j + 1] = tmp;
				}
			}
		}	
		return colNew;
	}
	/**
	 * 从大到小排序
	 * @param colOld 需要排序的列表
	 * @return 从大到小的列表
	 */
	public static Double[] sortDx(Double[] colOld){
		// Uses the same copy-then-bubble-sort as sortZx with the comparison reversed, giving the
		// largest value first.
		Double[] colNew = new Double[colOld.length];
		System.arraycopy(colOld, 0, colNew, 0, colOld.length);
		for (int i = 0; i < colNew.length; i++) {
			for (int j = 0; j < colNew.length -i-1; j++) {							
				Double tmp = null;
				if (colNew[j] < colNew[j+1]) {
					tmp = Double.valueOf(colNew[j].toString());
					colNew[j] = colNew[j + 1];
					colNew[j + 1] = tmp;
				}
			}
		}	
		return colNew;
	}
    /**
     * 
     * @param dataLs  列数
     * @param dispNames 主表的列名
     * @param lsDtcols 成绩列头(一维)
     * @param jtWidths  实际的列宽
     * @param dtWidth  导出的默认列宽
     * @return
     */
	public static List<Field> getExcelHeader(int dataLs, String[] dispNames,
			List<String> lsDtcols,int[] jtWidths, int dtWidth) {
		if(lsDtcols==null){
			lsDtcols = new ArrayList<String>();
		}
		List<Field> list = new ArrayList<Field>();
 		// The column count is the smaller of dataLs and the number of main plus score columns. For
 		// example, 3 names, 10 titles and dataLs 8 give 8 fields.
 		int size = dataLs;
		if (dispNames.length + lsDtcols.size() < dataLs) {
			size = dispNames.length + lsDtcols.size();
		 
		}
		for (int i = 0; i < size; i++) {
			Field field = new Field();
			field.setCode("ex" + i);
			field.setName("");
			if(i<jtWidths.length){
				// Known widths are divided by 7 with integer division, so 140 becomes 20. Columns
				// beyond jtWidths take dtWidth.
				field.setWidth(jtWidths[i]/7);
			}else{
				field.setWidth(dtWidth);
			}
			list.add(field);
		}
		return list;
	}

	/**
	 * 得到动态导出的科目数据
	 * 
	 * @param dataLs
	 *            列数
	 * @param dispNames
	 *            主表的列名
	 * @param lsDtcols
	 *            成绩列头(一维)
	 * @param data
	 *            对应的科目数据(与lsDtcols一一对应) 需要转化为动态excel的数据类型
	 * @param isAddNullRow
	 *            是否加入空行
	 * @return 动态导出的科目数据
	 */
	public static List<Map<String, Object>> getExcelData(int dataLs,
			String[] dispNames, List<String> lsDtcols, List<Object[]> data,
			boolean isAddNullRow) {
		return getExcelData(dataLs, dispNames, lsDtcols, data, isAddNullRow,
				null);
	}

	/**
	 * 
	 * @param dataLs
	 *            列数
	 * @param dispNames
	 *            主表的列名
	 * @param lsDtcols
	 *            成绩列头(一维)
	 * @param data
	 *            对应的科目数据(与lsDtcols一一对应) 需要转化为动态excel的数据类型
	 * @param isAddNullRow
	 *            是否加入空行
	 * @param hsXtMf
	 *            系统满分(若科目没找到,则不设标黄)
	 * @return
	 */
	public static List<Map<String, Object>> getExcelData(int dataLs,
			String[] dispNames, List<String> lsDtcols, List<Object[]> data,
			boolean isAddNullRow, HashMap<String, Double> hsXtMf) {
		
		// Null or empty data gives null rather than an empty list.
		if (data == null || data.isEmpty())
			return null;
		if(lsDtcols==null){
			lsDtcols = new ArrayList<String>();
		}
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		Object[] source1;
		for (Object[] objects : data) {
			source1 = objects;
			// 主表的名字以excell列数分行填写
			int dataRow = 0;
			// Each data row is split into bands of dataLs columns, and each band is a gray title
			// row followed by a white value row. A row needs dispNames.length values and then one
			// value per lsDtcols entry. When dispNames is wider than dataLs, no band is written.
			if (dispNames.length <= dataLs) {
				// 每一行包括主字+成绩标题+成绩,数据区分两行填写
				int size = dispNames.length + lsDtcols.size();
				// size counts the cells left to place. With 2 names, 7 titles and dataLs 5, band 0
				// covers 9 cells, band 1 covers 4 + 2 = 6 and band 2 covers 1 + 2 = 3. size then
				// falls to -2 and the loop stops after six rows.
				while (size > 0) {
					if (dataRow > 0) {
						// Later bands leave the first dispNames.length cells blank as an indent,
						// so those cells are added back to the count.
						size += dispNames.length;
					}
					map = new HashMap<String, Object>();
					for (int i = 0; i < dataLs; i++) {
						if (i < size) {
							if (i < dispNames.length) {
								if (dataRow == 0) {
									map.put("ex" + i, dispNames[i]);
								} else {
									map.put("ex" + i, "");
								}
							} else {
								if (dataRow == 0) {
									map.put("ex" + i, lsDtcols.get(i
											- dispNames.length));
								} else {
									// Each band holds dataLs - dispNames.length titles, so band r
									// offsets the title index by that many times r. With 2 names
									// and dataLs 5, band 1 columns 2 to 4 show titles 3 to 5.
									map
											.put(
													"ex" + i,
													lsDtcols
															.get(i
																	- dispNames.length
																	+ (dataLs - dispNames.length)
																	* dataRow));
								}
							}
						}else{
							break;
						}
					}
					map.put("bgcolor","gray");
					ret.add(map);
					map = new HashMap<String, Object>();
					for (int i = 0; i < dataLs && i < size; i++) {
						if (dispNames.length <= dataLs) {
							if (i < dispNames.length) {
								if (dataRow == 0) {
									map.put("ex" + i, source1[i]);
								} else {
									map.put("ex" + i, "");
								}
							} else {
								if (dataRow == 0) {
									map.put("ex" + i, source1[i]);									
									if(hsXtMf!=null){
										Object obj0 = lsDtcols
										.get(i
												- dispNames.length
												+ (dataLs - dispNames.length)
												* dataRow);
										// The cell is marked with "c" + i when the full mark for
										// its title exceeds the score by more than 0.01. A null
										// score counts as 0, a non-numeric score makes parseDouble
										// throw, and titles missing from hsXtMf are never marked.
										if(hsXtMf.containsKey(obj0.toString())){
											Double mf = hsXtMf.get(obj0.toString());
											double df = 0;
											if(source1[i]!=null){
												df = Double.parseDouble(source1[i].toString());
											}
											if(mf-df>0.01){
												map.put("c" + i, String.valueOf(i));
											}
										}
									}
								} else {
									// The value index is the title index plus the leading
									// dispNames.length values. In the example above, band 1 column
									// 2 reads source1[5], the value for title 3.
									Object obj = source1[i- dispNames.length
													+ dataLs
													+ (dataLs - dispNames.length)
													* (dataRow - 1)];
									map.put("ex" + i, obj);
									if(hsXtMf!=null){
										Object obj0 = lsDtcols
										.get(i
												- dispNames.length
												+ (dataLs - dispNames.length)
												* dataRow);
										if(hsXtMf.containsKey(obj0.toString())){
											Double mf = hsXtMf.get(obj0.toString());
											double df = 0;
											if(obj!=null){
												df = Double.parseDouble(obj.toString());
											}
											if(mf-df>0.01){													 										
												map.put("c" + i, String.valueOf(i));
											}
										}
									}									
								}
							}
						}
					}
					map.put("bgcolor","white");
					ret.add(map);
					dataRow++;
					size -= dataLs;
				}
			}
			// The optional blank separator row fills every column with "" and carries no bgcolor
			// key.
			if (isAddNullRow) {
				map = new HashMap<String, Object>();
				for (int i = 0; i < dataLs; i++) {
					map.put("ex" + i, "");
				}
				ret.add(map);
			}
		}
		return ret;
	}
	/**
	 * Pads a code to five characters. Four- and three-character codes get leading zeros, while
	 * two- and one-character codes are also followed by "00", so "12" gives "01200" and "5" gives
	 * "00500". Codes of five or more characters are kept, an empty string gives "0", and null
	 * throws.
	 */
	public static String toXtPxh(String xth){
		String pxh="0";
		if(xth.length()>=5){
			pxh = xth;
		}else if(xth.length()==4){
			pxh = "0"+xth;
		}else if(xth.length()==3){
			pxh="00"+xth;
		}else if(xth.length()==2){
			pxh = "0"+xth+"00";
		}else if(xth.length()==1){
			pxh = "00"+xth+"00";
		}
		return pxh;
	}
	public static void main(String[] args) {
		System.out.println(doubleToPrecent(0.3456, 1));
		System.out.println(doubleToPrecent(-0.3456, 1));
		System.out.println(doubleToPrecent(0.00, 1));
	}
}
