/*
 * Holds the numeric push type codes with their display labels in a constant cache, and fills a
 * Swing combo box from them with an extra first choice.
 */
package com.dortavo.yxx.im.cache;

import eb.cache.client.ClientCache;
import eb.cache.client.ConstantCache;
import eb.entity.ConstantEntity;

import java.util.Iterator;

import javax.swing.JComboBox;

public class PushTypeCache extends ConstantCache {
	public static final PushTypeCache cache = new PushTypeCache();

	public PushTypeCache() {
		super(PushTypeCache.class.getName());
	}

	@Override
	public void initConstantCache() {
		// These codes match the TY_ constants of YXXPushMessage, but types 3 and 4 from that class
		// are not registered here.
		addConstantEntity(new ConstantEntity(1, "公告"));
		addConstantEntity(new ConstantEntity(2, "新闻"));
		addConstantEntity(new ConstantEntity(12, "科目成绩"));
		addConstantEntity(new ConstantEntity(11, "考试成绩"));
		addConstantEntity(new ConstantEntity(13, "临界提醒"));
		addConstantEntity(new ConstantEntity(14, "答案解析"));
		addConstantEntity(new ConstantEntity(15, "答题卡"));
		addConstantEntity(new ConstantEntity(21, "提升任务"));
		addConstantEntity(new ConstantEntity(22, "复习任务"));
		addConstantEntity(new ConstantEntity(16, "讲评报告"));
	}

	public void setComboBox(JComboBox cb) {
		// Code 0, which no cached type uses, goes in first as an extra choice ahead of the real
		// types.
		cb.addItem(new ConstantEntity(0,"全部"));
		Iterator iter = this.sequenceValues().iterator();
		while (iter.hasNext()) {
			ConstantEntity xx = (ConstantEntity)iter.next();
			cb.addItem(xx);
		}
		// The renderer is set after all items are added and is handed this cache together with a
		// false flag.
		cb.setRenderer(new ClientCache.MyListCellRenderer(this, false));
	}

}
