/*
 * Splits content into an ordered list of text pieces and {< >}-delimited objects, and rebuilds
 * either the raw content or a readable text from it. setBody replaces the list, the add methods
 * append to it, and list returns it live.
 */
package com.dortavo.jsxx.imc.msg;

import java.util.ArrayList;
import java.util.List;

public class MsgNrParse {

	private List<NrObject> vNr = new ArrayList<NrObject>();

	public List<NrObject> list() {
		return vNr;
	}
	public void setBody(String body) {
		vNr.clear();
		
		// 按"{<"切分，每段开头到">}"为对象内容，其后为普通文字
		String ss[] = body.split("[{][<]");
		if(ss!=null) {
			for(String s : ss) {
				// Example: hi{<X>}yo splits into hi and X>}yo. hi becomes text, and X>}yo gives
				// the object {<X>} plus the text yo. A leading {< leaves an empty first piece,
				// which is skipped here.
				if(s!=null && !"".equals(s)) {
					if(s.endsWith(">}")) {
						s = s.trim();
						s = "{<"+ s;
						NrObject nr = new NrObject();
						nr.setBody(s);
						vNr.add(nr);
					} else {
						int idx = s.indexOf(">}");
						// Requires idx above 0, so a piece that starts with >} stays text.
						if(idx>0) {
							String s0 = s.substring(0, idx+2);
							s0 = s0.trim();
							s0 = "{<"+ s0;
							NrObject nr = new NrObject();
							nr.setBody(s0);
							vNr.add(nr);
							s = s.substring(idx+2);
						}
						NrText nr = new NrText(s);
						vNr.add(nr);
					}
				}
			}
		}
	}
	public String getBody() {
		StringBuilder sb = new StringBuilder();
		for(NrObject nr: vNr) {
			sb.append(nr.getBody());
		}
		return sb.toString();
	}
	public String getText() {
		StringBuilder sb = new StringBuilder();
		for(NrObject nr: vNr) {
			if(nr instanceof NrText) {
				sb.append(nr.getBody());
			} else {
				// Non-text items show as [id] or [id:desc].
				sb.append("[").append(nr.getId());
				if(nr.getDesc()!=null) sb.append(":").append(nr.getDesc());
				sb.append("]");
			}
		}
		return sb.toString();
	}
	public void add(String str) {
		vNr.add(new NrText(str));
	}
	public void add(NrObject obj) {
		vNr.add(obj);
	}

	public static void main(String args[]) {
		MsgNrParse nr = new MsgNrParse();
		nr.add("你好吗?");
		nr.add(new NrFeel("坏笑"));
		nr.add("非常好");
		nr.add(new NrSound("1.wav"));
		String str = nr.getBody();
		String text = nr.getText();
		System.out.println(str +"\n"+ text);
		nr.setBody(str);
		System.out.println(str +"\n"+ text);
	}
}
