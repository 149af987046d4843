/*
 * Converts marker strings between their stored form and a JSON form for web pages. encode adds the
 * "V{3,1};" version prefix, ends each group with "]};" and upper-cases the l{, o{ and w{ tags.
 * decode undoes the tag case, skips the version prefix and splits the rest into groups on "]};".
 * Line, point and word groups become PjMarker objects. These are collected in three lists that are
 * returned as JSON under the keys sjlinebj, sjdgbj and sjwordbj.
 */
package eb.image.sign.web;

import eb.pub.Utils;
import eb.service.web.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标记转换工具
 */
public class MarkerUtil {

	public static String encode(String markerStr) {
		if (Utils.isEmpty(markerStr))
			return null;
		StringBuilder sb = new StringBuilder();
		sb.append("V{3,1};");
		// "]},," must be rewritten before "]},", otherwise it would become "]};," and leave a
		// stray comma.
		sb.append(markerStr.replaceAll("]},,", "]};")
				.replaceAll("]},", "]};")
				.replaceAll("l\\{", "L\\{")
				.replaceAll("o\\{", "O\\{")
				.replaceAll("w\\{", "W\\{")
		);
		return sb.toString();
	}

	/**
	 * Empty input gives an empty string, not JSON with empty lists.
	 */
	public static String decode(String markerStr) {
		if (Utils.isEmpty(markerStr))
			return "";
		List<PjMarker> sjdgbj = new ArrayList<>();
		List<PjMarker> sjlinebj = new ArrayList<>();
		List<PjMarker> sjwordbj = new ArrayList<>();
		Map<String, List<PjMarker>> mp = new HashMap<>();
		mp.put("sjdgbj", sjdgbj);
		mp.put("sjlinebj", sjlinebj);
		mp.put("sjwordbj", sjwordbj);
		//markerStr:V{3,1};l{???};o{???};w{???};
		if (markerStr != null && !"".equals(markerStr)) {
			markerStr = markerStr.replaceAll("L\\{", "l\\{")
					.replaceAll("O\\{", "o\\{")
					.replaceAll("W\\{", "w\\{");
			// Everything up to the first ";" is the version tag and is dropped; with no ";"
			// indexOf is -1 and the whole string is kept.
			String[] marks = markerStr.substring(markerStr.indexOf(";") + 1, markerStr.length()).split("]};");
			for (int i = 0; i < marks.length; i++) {
				// A lone comma is what remains between groups that were separated by "]},,".
				if (",".equals(marks[i])) {
					// 空标记，跳过
				} else if (marks[i].substring(0, 2).equals("l{")) {
					marks[i] = marks[i].replace("l{[", "");
					String[] objs = (marks[i]).split("],");
					for (int l = 0; l < objs.length; l++) {
						PjMarker pjm = new PjMarker();
						objs[l] = objs[l].replace("]", "");
						String[] odec = objs[l].split("},");
						// Group names count from zero within one l{ mark, so a second l{ mark
						// reuses "group0".
						pjm.setGroup("group" + l);
						ArrayList<String[]> tempArr = new ArrayList<String[]>();
						for (int ld = 0; ld < odec.length; ld++) {
							// Any part containing "s" is read as the style "width,color";
							// "s{4,ff0000" gives width "4px" and color "#ff0000".
							if (odec[ld].contains("s")) {
								odec[ld] = odec[ld].replace("s{", "");
								String[] dec = odec[ld].split(",");
								pjm.setWidth(dec[0] + "px");
								pjm.setColor("#" + dec[1]);
							} else {
								odec[ld] = odec[ld].replace("{", "");
								odec[ld] = odec[ld].replace("}", "");
								String[] dec = odec[ld].split(",");
								String[] zuobiao = {dec[0], dec[1]};
								tempArr.add(zuobiao);
							}
						}
						List<String[]> allline = new ArrayList<String[]>();
						// Consecutive points become segments {x1,y1,x2,y2}, so n points give n-1
						// segments and a single point gives none.
						for (int ta = 0; ta < tempArr.size(); ta++) {
							if (ta > 0) {
								String[] zuobiao = {(tempArr.get(ta - 1)[0]), (tempArr.get(ta - 1)[1]), (tempArr.get(ta)[0]), (tempArr.get(ta)[1])};
								allline.add(zuobiao);
							}

						}
						pjm.setLines(allline);
						sjlinebj.add(pjm);
					}
				} else if (marks[i].substring(0, 2).equals("o{")) {
					// Only "o{" is removed, so each object still starts with "[". For
					// "[t{1},{239,193}" the parts are "[t{1" and "{239,193}", giving flag "3" and
					// position 239,193.
					marks[i] = marks[i].replace("o{", "");
					String[] objs = (marks[i]).split("],");
					for (int l = 0; l < objs.length; l++) {
						PjMarker pjm = new PjMarker();
						objs[l] = objs[l].replace("]", "");
						String[] odec = objs[l].split("},");
						for (int ld = 0; ld < odec.length; ld++) {
							if (odec[ld].contains("s")) {
								odec[ld] = odec[ld].replace("s{", "");
								String[] dec = odec[ld].split(",");
								pjm.setWidth(dec[0] + "px");
								pjm.setColor("#" + dec[1]);
							} else if (odec[ld].contains("t")) {
								// Type 1 maps to flag "3" and type 2 to flag "5"; any other type
								// leaves the flag unset.
								odec[ld] = odec[ld].replace("[t{", "");
								if (odec[ld].equals("1"))
									pjm.setFlag("3");
								else if (odec[ld].equals("2"))
									pjm.setFlag("5");
							} else {
								odec[ld] = odec[ld].replace("{", "");
								odec[ld] = odec[ld].replace("}", "");
								String[] dec = odec[ld].split(",");
								pjm.setX(dec[0]);
								pjm.setY(dec[1]);
							}
						}
						sjdgbj.add(pjm);
					}
				} else if (marks[i].substring(0, 2).equals("w{")) {
					marks[i] = marks[i].replace("w{[", "");
					String[] objs = (marks[i]).split("],");
					for (int l = 0; l < objs.length; l++) {
						PjMarker pjm = new PjMarker();
						objs[l] = objs[l].replace("]", "");
						String[] odec = objs[l].split("},");
						for (int ld = 0; ld < odec.length; ld++) {
							// The style part begins with "[s{" only when it comes first after the
							// object separator. Its values are color, family, font and size, in
							// that order.
							if (odec[ld].startsWith("s{") || odec[ld].startsWith("[s{")) {
								odec[ld] = odec[ld].replace("s{", "");
								String[] dec = odec[ld].split(",");
								pjm.setColor("#" + dec[0]);
								pjm.setFamily(dec[1]);
								pjm.setFont(dec[2]);
								pjm.setSize(dec[3]);
							} else {
								odec[ld] = odec[ld].replace("{", "");
								odec[ld] = odec[ld].replace("}", "");
								String[] dec = odec[ld].split(",");
								// Two values are a position; a single value is taken as the text.
								if (dec.length > 1) {
									pjm.setX(dec[0]);
									pjm.setY(dec[1]);
								} else {
									pjm.setText(dec[0]);
								}

							}
						}
						sjwordbj.add(pjm);
					}
				}
			}
		}
		// All three keys are present even when their lists are empty.
		return JsonUtils.toJson(mp);
	}

	/**
	 * Decodes a sample with two point markers and one red polyline and prints the JSON.
	 */
	public static void main(String[] args) {
		String marks = "V{3,1};O{[t{1},{239,193}],[t{2},{419,192}]};L{[s{4,ff0000},{517,165},{516,166},{511,173},{511,176},{512,179},{517,180},{525,181},{532,181},{537,179},{540,176},{541,170},{539,168},{538,167},{534,165},{533,164},{532,164},{528,163},{524,163},{522,163},{520,163},{518,164},{516,165},{515,166},{515,167}]};";
		String json = MarkerUtil.decode(marks);
		System.out.println(json);
	}
}
