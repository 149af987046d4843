/*
 * Static, stateless helpers that turn an OA approval process instance and its flow records into
 * status checks and chat messages. getValidSpList reduces the flow records to one record per
 * approver, and isPassed, isPartlyPassed and genSummary all read that reduced list. The message
 * builders each return a MsgParse holding an NrOAStep followed by an NrText. On the submit path,
 * genMsgForSubmit combines genNrOAStep, the form description from genInstDesc (via
 * listDisplayedField) and the summary text. On the approval path, genMsgForApproving combines
 * genNrOAStep, the result text, any remarks and the summary.
 */
package com.dortavo.oa.im;

import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.imc.msg.NrText;
import com.dortavo.oa.im.entity.Field;
import com.dortavo.oa.im.entity.Form;
import com.dortavo.oa.im.entity.FormVal;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OAUtils {

	/**
	 * Label and value pair that genInstDesc prints as one line; listDisplayedField creates these
	 * as anonymous instances.
	 */
	private interface DisplayedField {
		String getLab();

		String getDisplayedVal();
	}

	public static NrOAStep findNrOAStep(String body) {
		MsgParse parse = new MsgParse();
		parse.setBody(body);

		return findNrOAStep(parse);
	}

	public static NrOAStep findNrOAStep(MsgParse parse) {
		// Returns a copy of the first entry whose id NrOAStep.isMe accepts, or null when no entry
		// matches.
		for (NrObject it : parse.list()) {
			if (NrOAStep.isMe(it.getId())) {
				return NrOAStep.copyFrom(it);
			}
		}
		return null;
	}

	/**
	 * 从{@link OAProcessInst}中获取所有相关人ID集合
	 * 
	 */
	public static List<String> getXgrList(OAProcessInst inst) {
		// The creator always comes first, then each approver at its first appearance.
		// List.contains compares case-sensitively, so for creator a and approvers b, a, c the
		// result is [a, b, c].
		List<String> list = new ArrayList<String>();
		list.add(inst.getCjr());
		for (OAProcessInstFlow flow : inst.getFlowList()) {
			String spr = flow.getSpr();
			if (!list.contains(spr)) {
				list.add(spr);
			}
		}
		return list;
	}

	/**
	 * 判断一个申请是否已完成审批通过
	 */
	public static boolean isPassed(OAProcessInst inst) {
		// Fails on the first valid record that has no finish time or has spjg 2; an empty list
		// therefore counts as passed.
		for (OAProcessInstFlow f : getValidSpList(inst)) {
			Timestamp wcsj = f.getWcsj();
			int spjg = f.getSpjg();
			if (wcsj == null || spjg == 2) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断一个申请是否已部分审批通过
	 */
	public static boolean isPartlyPassed(OAProcessInst inst) {
		boolean haveAgreed = false;
		boolean haveRefuse = false;

		for (OAProcessInstFlow it : getValidSpList(inst)) {
			Timestamp wcsj = it.getWcsj();
			int spjg = it.getSpjg();
			// A record counts as passing only when it is finished and spjg is not 2, so records
			// still pending count as non-passing here.
			boolean pass = wcsj != null && spjg != 2;

			if (!haveAgreed && pass) {
				haveAgreed = true;
			} else if (!haveRefuse && !pass) {
				haveRefuse = true;
			}

			// Returns true as soon as one passing and one non-passing record have both been seen;
			// for example, a passed record followed by a refused one gives true.
			if (haveAgreed && haveRefuse) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 经过{@link OAProcessInst#getFlowList()}处理后，得到的有效记录将按其原有顺序进行排列
	 */
	public static List<OAProcessInstFlow> getValidSpList(OAProcessInst inst) {
		// The copy is sorted, so the instance's own flow list keeps its order.
		List<OAProcessInstFlow> all = new ArrayList<OAProcessInstFlow>(inst.getFlowList());
		List<OAProcessInstFlow> valid = new ArrayList<OAProcessInstFlow>();
		Collections.sort(all, new Comparator<OAProcessInstFlow>() {
			@Override
			public int compare(OAProcessInstFlow o1, OAProcessInstFlow o2) {
				if (o1 == null) {
					return 1;
				}
				if (o2 == null) {
					return -1;
				}

				Timestamp cjsj1 = o1.getCjsj();
				Timestamp cjsj2 = o2.getCjsj();

				if (cjsj1 == null) {
					return 1;
				}
				if (cjsj2 == null) {
					return -1;
				}

				// Returning 1 when o1 is earlier sorts the newest creation time first; null
				// entries and entries with a null cjsj go to the end.
				return cjsj1.before(cjsj2) ? 1 : -1;
			}
		});

		// The walk goes newest first, so for each approver (matched case-insensitively) only the
		// latest record is kept, and splx 3 records are dropped. With records for X at t1 and t2,
		// where t2 is later, only t2 survives.
		for (OAProcessInstFlow it : all) {
			if (it.getSplx() == 3 || containsSpr(valid, it.getSpr())) {
				continue;
			}

			valid.add(it);
		}

		// Reversing the newest-first list gives the kept records oldest first.
		Collections.reverse(valid);

		return valid;
	}

	private static boolean containsSpr(List<OAProcessInstFlow> list, String sprid) {
		// A null approver id never matches, so records with a null spr are never removed as
		// duplicates.
		if (sprid == null || list == null) {
			return false;
		}

		for (OAProcessInstFlow it : list) {
			if (sprid.equalsIgnoreCase(it.getSpr())) {
				return true;
			}
		}
		return false;
	}

	public static long getLastActiveTime(OAProcessInst inst) {
		// Starts from the instance creation time, or 0 when it is missing, and raises it to the
		// latest flow creation or finish time. With cjsj 1000, a flow created at 3000 and one
		// finished at 2000, the result is 3000 ms.
		long last = inst.getCjsj() != null ? inst.getCjsj().getTime() : 0;

		for (OAProcessInstFlow it : inst.getFlowList()) {
			if (it.getCjsj() != null) {
				last = Math.max(last, it.getCjsj().getTime());
			}

			if (it.getWcsj() != null) {
				last = Math.max(last, it.getWcsj().getTime());
			}
		}

		return last;
	}

	public static interface UserNameGetter {
		String getNameById(String id);
	}

	/**
	 * 生成一个申请流程实例的状态摘要，以便显示
	 */
	public static String genSummary(OAProcessInst inst, UserNameGetter getter) {
		// With no valid records the summary is empty, and callers then append nothing.
		List<OAProcessInstFlow> spFlowList = getValidSpList(inst);
		if (spFlowList.isEmpty()) {
			return "";
		}

		List<OAProcessInstFlow> wattingList = new ArrayList<OAProcessInstFlow>();

		for (OAProcessInstFlow it : spFlowList) {
			if (it.getWcsj() == null) {
				wattingList.add(it);
			}
		}

		// When nobody is still waiting, isPassed is checked before isPartlyPassed, and the result
		// picks one of three ended texts.
		if (wattingList.isEmpty()) {
			if (isPassed(inst)) {
				return "流程已结束（通过）";
			} else if (isPartlyPassed(inst)) {
				return "流程已结束（部分通过）";
			} else {
				return "流程已结束（未通过）";
			}
		}

		StringBuilder b = new StringBuilder();
		// Joins the waiting approvers' names with 、, so approvers named A and B give 等待A、B审批.
		for (OAProcessInstFlow it : wattingList) {
			if (b.length() > 0) {
				b.append("、");
			}
			b.append(getter.getNameById(it.getSpr()));
		}

		return "等待" + b + "审批";
	}

	public static Form parseForm(String xml) {
		return new Form(xml);
	}

	public static Map<String, String> parseFormVal(String xml) {
		FormVal val = new FormVal(xml);
		return val.getMap();
	}

	/**
	 * Create and update differ only in the modified flag, which adds the modified marker to the
	 * heading.
	 */
	public static MsgParse genMsgForCreate(OAProcess p, OAProcessInst inst, List<OAProcessInstFlow> flowList, UserNameGetter getter) {
		return genMsgForSubmit(inst, p, flowList, false, getter);
	}

	public static MsgParse genMsgForUpdate(OAProcess p, OAProcessInst inst, List<OAProcessInstFlow> flowList, UserNameGetter getter) {
		return genMsgForSubmit(inst, p, flowList, true, getter);
	}

	private static MsgParse genMsgForSubmit(OAProcessInst inst, OAProcess p, List<OAProcessInstFlow> flosList, boolean modified, UserNameGetter getter) {
		MsgParse parse = new MsgParse();

		StringBuilder flowidBuilder = new StringBuilder();

		for (OAProcessInstFlow it : flosList) {
			if (flowidBuilder.length() > 0) {
				flowidBuilder.append(",");
			}
			flowidBuilder.append(it.getId());
		}

		String flowid = flowidBuilder.toString();

		// An empty id list becomes "-" because genNrOAStep skips empty ids; this way a step id is
		// still set.
		if (flowid.isEmpty()) {
			flowid = "-";
		}

		NrOAStep nos = genNrOAStep(inst, flowid);

		parse.add(nos);

		StringBuilder textBuilder = new StringBuilder();
		// The text is the form description, then the summary on a new line when the summary is not
		// empty.
		textBuilder.append(genInstDesc(p, inst, modified));

		String summary = genSummary(inst, getter);

		if (summary != null && !summary.isEmpty()) {
			textBuilder.append("\n").append(summary);
		}

		parse.add(new NrText(textBuilder.toString()));

		return parse;
	}

	private static String genInstDesc(OAProcess p, OAProcessInst inst, boolean modified) {
		StringBuilder b = new StringBuilder();
		b.append("[").append(p.getMc());
		if (modified) {
			b.append("（已修改）");
		}
		b.append("]");

		List<DisplayedField> list = listDisplayedField(p, inst);

		for (DisplayedField it : list) {
			b.append("\n-");
			b.append(it.getLab()).append("：");

			String displayedVal = it.getDisplayedVal();
			if (displayedVal == null) {
				displayedVal = "";
			}

			// Values containing a line break or longer than 30 characters start on their own line,
			// and each break is followed by a one-space indent; a 31-character value therefore
			// moves to the next line.
			if (displayedVal.contains("\n") || displayedVal.contains("\r") || displayedVal.length() > 30) {
				String indent = " ";

				b.append("\n" + indent);

				displayedVal = displayedVal.replaceAll("\r", "\r" + indent);
				displayedVal = displayedVal.replaceAll("\n", "\n" + indent);
			}

			b.append(displayedVal);
		}

		return b.toString();
	}

	private static List<DisplayedField> listDisplayedField(OAProcess p, OAProcessInst inst) {
		List<DisplayedField> list = new ArrayList<DisplayedField>();
		Form form = parseForm(p.getForm());
		List<Field> fileList = form.getFieldList();
		// Form values are looked up by field code, while the printed label is the field name.
		Map<String, String> map = parseFormVal(inst.getFormval());

		for (Field field : fileList) {

			final String lab = field.getName();
			String val = map.get(field.getCode());
			String displayedVal_ = val;

			String cbstr = field.getCbstr();

			// cbstr is a comma-separated list of key:value items, and the first key equal to the
			// stored value (ignoring case) supplies the text shown. For example, with 1:Yes,2:No
			// and the value 2, No is shown; items without a colon are ignored.
			if (cbstr != null) {
				String[] items = cbstr.split(",");
				for (String item : items) {
					int idx = item.indexOf(":");
					if (idx >= 0) {
						String k = item.substring(0, idx);
						String v = item.substring(idx + 1, item.length());
						if (k.equalsIgnoreCase(val)) {
							displayedVal_ = v;
							break;
						}
					}
				}
			}

			// For type fs, the value is split on | and the part before the colon of each entry is
			// kept, joined with CRLF, which replaces any cbstr result. An entry needs a colon at
			// index 1 or later with at least one character after it, so a.doc:x|b:y gives a.doc
			// and b on separate lines.
			if ("fs".equalsIgnoreCase(field.getTy())) {
				displayedVal_ = "";

				if (val != null && !val.isEmpty()) {
					String[] exps = val.split("\\|");
					for (String exp : exps) {
						int idx = exp.indexOf(":");
						if (idx >= 1 && idx + 1 <= exp.length() - 1) {
							if (!displayedVal_.isEmpty()) {
								displayedVal_ += "\r\n";
							}
							
							String fileName = exp.substring(0, idx);
							
							displayedVal_ += fileName;
						}
					}
				}
			}

			// The anonymous class below can capture only final locals, so the result is copied
			// here.
			final String displayedVal = displayedVal_;

			list.add(new DisplayedField() {

				@Override
				public String getLab() {
					return lab;
				}

				@Override
				public String getDisplayedVal() {
					return displayedVal;
				}
			});
		}

		return list;
	}

	public static MsgParse genMsgForPassed(OAProcessInst inst, String flowId, String remarks, UserNameGetter getter) {
		return genMsgForApproving(inst, flowId, remarks, "审批通过。", getter);
	}

	public static MsgParse genMsgForUnpassed(OAProcessInst inst, String flowId, String remarks, UserNameGetter getter) {
		return genMsgForApproving(inst, flowId, remarks, "审批未通过。", getter);
	}

	public static MsgParse genMsgForHandOver(OAProcessInst inst, String flowId, String nextSprName, String remarks, UserNameGetter getter) {
		return genMsgForApproving(inst, flowId, remarks, "审批通过，转" + nextSprName + "审批。", getter);
	}

	/**
	 * The message is the step object, then text made of the result, an optional remarks line and
	 * an optional status line ending in 。.
	 */
	private static MsgParse genMsgForApproving(OAProcessInst inst, String flowId, String remarks, String resultString, UserNameGetter getter) {
		MsgParse parse = new MsgParse();
		parse.add( genNrOAStep(inst, flowId));

		StringBuilder textBuilder = new StringBuilder();

		textBuilder.append(resultString);

		if (remarks != null && !remarks.isEmpty()) {
			textBuilder.append("\n备注：").append(remarks);
		}

		String summary = genSummary(inst, getter);

		if (summary != null && !summary.isEmpty()) {
			textBuilder.append("\n状态：").append(summary).append("。");
		}

		parse.add(new NrText(textBuilder.toString()));

		return parse;
	}

	public static NrOAStep genNrOAStep(OAProcessInst inst, String flowId) {
		NrOAStep nos = new NrOAStep();

		nos.setTypeId(inst.getPid());
		nos.setInstId(inst.getId());

		// The step id is set only for a non-empty flowId; type and instance ids come from the
		// instance's pid and id.
		if (flowId != null && !flowId.isEmpty()) {
			nos.setStepId(flowId);
		}

		return nos;
	}
}
