/*
 * Converts an exam-paper model Sj, with its question list, knowledge-point entries and grouping
 * entries, to and from a workbook of up to four sheets. saveToXls writes one grid per sheet in a
 * fixed column order. It flattens each nested Cqk list into one cell by joining serialize()
 * results with ';', and group question numbers with ','. loadFromXls reads the same sheets back by
 * column index and splits those cells again, so both methods must keep matching column orders.
 * genTestSj and main build a sample paper and run a save, load, save round trip.
 */
package com.dortavo.znpj.ks.shared;

import com.dortavo.znpj.ks.shared.model.Cqk;
import com.dortavo.znpj.ks.shared.model.Gfb;
import com.dortavo.znpj.ks.shared.model.Gfb_bz_dc;
import com.dortavo.znpj.ks.shared.model.Sj;
import com.dortavo.znpj.ks.shared.model.Tm;
import com.dortavo.znpj.ks.shared.model.Tz;
import com.dortavo.znpj.ks.shared.model.Zsd;

import eb.client.AppUrlRpcFactory;
import eb.excel.ExcelGrid;
import eb.excel.ExcelHeader;
import eb.excel.ExcelToGrid;
import eb.excel.HeaderField;
import eb.excel.MultiGridToExcel;

import java.util.ArrayList;
import java.util.List;

public class SjUtils {
	private static class MarkRpc extends AppUrlRpcFactory{
		public static final MarkRpc rpc = new MarkRpc();
		public MarkRpc() {
			super("http://rpc-host.example:8001/xxysmark");
		}
	}
	
	/**
	 * Writes four grids in order: the paper header, the questions, the knowledge points and the
	 * groups, and calls saveToFile only after all four. Only the listed header fields are stored,
	 * so values set through setKsjb, setUserid or Tm.setTzh are not written.
	 */
	public static void saveToXls(String fn,Sj sj) throws Exception{
		MultiGridToExcel excel = new MultiGridToExcel();
		
		@SuppressWarnings("rawtypes")
		ExcelGrid<Object[]> grid = new ExcelGrid();
		grid.setSheetName("试卷");
		
		ExcelHeader header = new ExcelHeader();
		header.addHeaderField(new HeaderField("科目号",60));
		header.addHeaderField(new HeaderField("名称",80));
		header.addHeaderField(new HeaderField("年级号",60));
		header.addHeaderField(new HeaderField("试卷类型",80));
		header.addHeaderField(new HeaderField("答题卡张数",60));
		header.addHeaderField(new HeaderField("答题卡面数",60));
		grid.setHeader(header);
		
		List<Object[]> vData = new ArrayList<Object[]>();
		// The paper sheet always holds exactly one data row, which loadFromXls reads back as
		// vData.get(0).
		vData.add(new Object[]{sj.getKmh(),sj.getMc(),sj.getNjh(),sj.getKslx(),sj.getDtkzs(),sj.getDtkms()});
		grid.setvData(vData);

		excel.write(grid);
				
		grid = new ExcelGrid();
		grid.setSheetName("试题");
		
		header = new ExcelHeader();
		header.addHeaderField(new HeaderField("试题序号", 60));
		header.addHeaderField(new HeaderField("试题号", 60));
		header.addHeaderField(new HeaderField("题目类型", 60));
		header.addHeaderField(new HeaderField("分数", 60));
		header.addHeaderField(new HeaderField("给分点/答案", 60));
		header.addHeaderField(new HeaderField("裁切定义", 100));
		grid.setHeader(header);
		
		vData = new ArrayList<Object[]>();
		
		List<Tm> vTm = sj.getvTm();
		// A null question list still produces this sheet, holding only its header.
		if(vTm!=null){
			for(Tm tm:vTm){
				StringBuilder sbCqk = new StringBuilder();
				List<Cqk> vCqk = tm.getvCqk();
				if(vCqk!=null){
					for(Cqk cqk:vCqk){
						sbCqk.append(cqk.serialize()).append(";");
					}
				}
				String cqks = sbCqk.toString();
				// Drops the trailing ';' left by the join: two regions serializing to A and B give
				// "A;B;" and then "A;B". An empty list stays an empty cell.
				if(!"".equals(cqks)){
					cqks = cqks.substring(0, cqks.length()-1);
				}
				// The column order here must match the indices ss1[0] to ss1[5] used when loading.
				vData.add(new Object[]{tm.getXh(),tm.getSth(),tm.getLx(),tm.getFs(),tm.getGfd(),cqks});
			}
		}
		grid.setvData(vData);
		
		excel.write(grid);
		
		grid = new ExcelGrid();
		grid.setSheetName("知识点");
		
		header = new ExcelHeader();
		header.addHeaderField(new HeaderField("试题序号", 60));
		header.addHeaderField(new HeaderField("知识点号", 60));
		header.addHeaderField(new HeaderField("认知层次", 60));
		header.addHeaderField(new HeaderField("权重", 60));
		grid.setHeader(header);
		
		vData = new ArrayList<Object[]>();
		if(vTm!=null){
			for(Tm tm:vTm){
				List<Zsd> vZsd = tm.getvZsd();
				if(vZsd!=null){
					for(Zsd zsd:vZsd){
						// Writes one row per knowledge point, keyed by the question's Xh, so
						// loadFromXls can attach it back through sj.getTm.
						vData.add(new Object[]{tm.getXh(),zsd.getZsdh(),zsd.getRzcc(),zsd.getQz()});
					}
				}
			}
		}
		grid.setvData(vData);
		excel.write(grid);
		
		grid = new ExcelGrid();
		grid.setSheetName("阅卷题组");
		
		header = new ExcelHeader();
		header.addHeaderField(new HeaderField("题组号", 60));
		header.addHeaderField(new HeaderField("题组名称", 60));
		header.addHeaderField(new HeaderField("试题序号列表", 100));
		header.addHeaderField(new HeaderField("裁切定义", 120));
		grid.setHeader(header);
		
		vData = new ArrayList<Object[]>();
		List<Tz> vTz = sj.getvTz();
		if(vTz!=null){
			for(Tz tz:vTz){
				StringBuilder sbTm = new StringBuilder();
				List<Short> vSt = tz.getvSt();
				if(vSt!=null){
					for(Short stxh:vSt){
						// Question numbers 1, 2 and 3 become "1,2,3,", which is trimmed below to
						// "1,2,3".
						sbTm.append(stxh).append(",");
					}
				}
				
				StringBuilder sbCqk = new StringBuilder();
				List<Cqk> vCqk = tz.getvCqk();
				if(vCqk!=null){
					for(Cqk cqk:vCqk){
						sbCqk.append(cqk.serialize()).append(";");
					}
				}
				String sths = sbTm.toString();
				if(!"".equals(sths)){
					sths = sths.substring(0, sths.length()-1);
				}
				String cqks = sbCqk.toString();
				if(!"".equals(cqks)){
					cqks = cqks.substring(0, cqks.length()-1);
				}
				vData.add(new Object[]{tz.getTzh(),tz.getMc(),sths,cqks});
				grid.setvData(vData);
			}
		}
		grid.setvData(vData);
		excel.write(grid);
		excel.saveToFile(fn);
	}

	/**
	 * Reads the workbook at fn into a new Sj. The paper and question sheets are required and throw
	 * when absent; the knowledge-point and group sheets are optional. Cells are read by position,
	 * so the layout must follow saveToXls. The finally block closes the reader on every path,
	 * including the early return and any thrown exception.
	 */
	public static Sj loadFromXls(String fn) throws Exception{
		ExcelToGrid excel = new ExcelToGrid(fn);
		try{
		Sj sj = new Sj();
		if(!excel.setCurrentSheet("试卷")){
			throw new Exception("没有[试卷]工作表");
		}
		List<String[]> vData = excel.getData(1);
		// An empty paper sheet is an error, whereas an empty question sheet just yields a paper
		// with no questions.
		if(vData==null || vData.isEmpty()){
			throw new Exception("非法Excel格式，没有试卷内容");
		}
		String[] ss = vData.get(0);
		sj.setKmh(ss[0]);
		sj.setMc(ss[1]);
		sj.setNjh(ExcelToGrid.toShort(ss[2]));
		sj.setKslx(ExcelToGrid.toShort(ss[3]));
		sj.setDtkzs(ExcelToGrid.toShort(ss[4]));
		sj.setDtkms(ExcelToGrid.toShort(ss[5]));
		
		if(!excel.setCurrentSheet("试题")){
			throw new Exception("没有[试题]工作表");
		}
		vData = excel.getData(1);
		if(vData!=null && !vData.isEmpty()){
			for(String[] ss1:vData){
				Tm tm = new Tm();
				tm.setXh(ExcelToGrid.toShort(ss1[0]));
				tm.setSth(ss1[1]);
				tm.setLx(ExcelToGrid.toShort(ss1[2]));
				tm.setFs(ExcelToGrid.toDouble(ss1[3]));
				tm.setGfd(ss1[4]);
				
				// Empty pieces from split, such as one after a trailing ';', are skipped.
				if(ss1[5]!=null && !"".equals(ss1[5])){
					for(String str:ss1[5].split(";")){
						if(!"".equals(str)){
							Cqk cqk = new Cqk();
							cqk.deSerialize(str);
							tm.addCqk(cqk);
						}
					}
				}
				sj.addTm(tm);
			}
		}
		//知识点工作表可选
		if(excel.setCurrentSheet("知识点")){
			vData = excel.getData(1);
			if(vData!=null && !vData.isEmpty()){
				for(String[] ss1:vData){
					short stxh = ExcelToGrid.toShort(ss1[0]);
					// A knowledge row whose question number matches no loaded question (getTm
					// returns null) is dropped, so questions must be loaded before this sheet.
					Tm tm = sj.getTm(stxh);
					if(tm!=null){
						Zsd zsd = new Zsd();
						zsd.setZsdh(ss1[1]);
						zsd.setRzcc(ExcelToGrid.toShort(ss1[2]));
						zsd.setQz(ExcelToGrid.toDouble(ss1[3]));
						tm.addZsd(zsd);
					}
				}
			}
		}
		
		//阅卷题组工作表可选
		if(excel.setCurrentSheet("阅卷题组")){
			vData = excel.getData(1);
			// Returning here gives the same result as falling through, and finally still closes
			// the file.
			if(vData==null || vData.isEmpty()){
				return sj;
			}
			for(String[] ss1:vData){
				Tz tz = new Tz();
				tz.setTzh(ss1[0]);
				tz.setMc(ss1[1]);
				// Each ','-separated piece becomes one question number through toShort.
				String[] sss = ss1[2].split(",");
				for(String stxh:sss){
					tz.addSt(ExcelToGrid.toShort(stxh));
				}
				sss = ss1[3].split(";");
				for(String str:sss){
					if(str!=null && !"".equals(str)){
						Cqk cqk = new Cqk();
						cqk.deSerialize(str);
						tz.addCqk(cqk);
					}
				}
				sj.addTz(tz);
			}
		}
		return sj;
		}finally{
			excel.close();
		}
	}

	/**
	 * Builds a fixed sample paper of three questions, all in group 1 and worth 30.0 each. Each has
	 * one region, one knowledge point and the same score list, and main uses it for the round
	 * trip.
	 */
	public static Sj genTestSj(){
		Sj sj = new Sj();
		sj.setKmh("02");
		sj.setMc("test示例中学期末考试");
		sj.setDtkms((short)3);
		sj.setDtkzs((short)2);
		sj.setKslx((short)0);
		sj.setKsjb((short)0);
		sj.setNjh((short)7);
		sj.setKsjb((short)0);
		sj.setUserid("李四");

		Tm tm = new Tm();
		tm.setTzh((short)1);
		tm.setXh((short)1);
		tm.setSth("1");
		tm.setLx((short)1);
		tm.setFs(30.0);
		Gfb gfb = new Gfb();
		gfb.addBzDc((short)1, "(1)", new Gfb_bz_dc("0;5;10;15;30"));
		tm.setGfd(gfb.serialize());
		Cqk cqk = new Cqk(1,10,10,100,200);
		tm.addCqk(cqk);
		Zsd zsd = new Zsd();
		zsd.setZsdh("0000001");
		zsd.setRzcc((short)0);
		zsd.setQz(1.0);
		tm.addZsd(zsd);
		sj.addTm(tm);
		
		tm = new Tm();
		tm.setTzh((short)1);
		tm.setXh((short)2);
		tm.setSth("2");
		tm.setLx((short)1);
		tm.setFs(30.0);
		gfb = new Gfb();
		gfb.addBzDc((short)1, "(1)", new Gfb_bz_dc("0;5;10;15;30"));
		tm.setGfd(gfb.serialize());
		cqk = new Cqk(1,20,20,200,400);
		tm.addCqk(cqk);
		zsd = new Zsd();
		zsd.setZsdh("0000002");
		zsd.setRzcc((short)0);
		zsd.setQz(1.0);
		tm.addZsd(zsd);
		sj.addTm(tm);
		
		tm = new Tm();
		tm.setTzh((short)1);
		tm.setXh((short)3);
		tm.setSth("3");
		tm.setLx((short)1);
		tm.setFs(30.0);
		gfb = new Gfb();
		gfb.addBzDc((short)1, "(1)", new Gfb_bz_dc("0;5;10;15;30"));
		tm.setGfd(gfb.serialize());
		cqk = new Cqk(1,30,30,300,600);
		tm.addCqk(cqk);
		zsd = new Zsd();
		zsd.setZsdh("0000003");
		zsd.setRzcc((short)0);
		zsd.setQz(1.0);
		tm.addZsd(zsd);
		sj.addTm(tm);
		
		return sj;
	}
	public static void main(String[] args){
		Sj sj = genTestSj();
		Gfb gfb = new Gfb();
		// Deserializes a fixed Gfb string and prints the first entry from getvBz in serialized
		// form.
		gfb.deSerialize("0g g30.0g1b(1)b30.0b0d d0;5;10;15;30d0d0d0");
		System.out.println(gfb.getvBz().get(0).serialize());
		int cnt=1;
		// Saving, reloading and saving again yields two files that should match if save and load
		// agree. cnt sets how many times this repeats, and each pass reuses the reloaded paper.
		for(int i=0;i<cnt;i++){
			try {
				saveToXls("D:\\test.xls",sj);
				sj = loadFromXls("D:\\test.xls");
				saveToXls("D:\\test2.xls",sj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
