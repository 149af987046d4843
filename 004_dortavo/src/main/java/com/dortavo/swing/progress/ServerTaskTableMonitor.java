/*
 * Mirrors server-side task records into a TTable. When the monitor base class calls monitorNotify,
 * each Task from getTask() becomes a row. That row is matched by task id against rows already
 * shown and is either copied over in place or appended; the view then scrolls to the first running
 * task. A double-click on a row opens that task's log through the nested listener. Readers of a
 * row rely on the layout toRowData writes: the description at index 1, the status at index 2 and
 * the task id in the last slot.
 */
package com.dortavo.swing.progress;

import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;

import eb.service.task.TaskDetailMonitor;
import eb.service.task.swing.TaskLxCache;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ServerTaskTableMonitor extends TaskDetailMonitor{
	private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private TTable table;
	public ServerTaskTableMonitor(TTable table) {
		this.table = table;
		init();
	}
	private void init(){
		String[] names = { "_XH", "cjsj", "taskdesc", "zt", "jd","runinfo","runip","runkssj","runjssj" };
		String[] dispnames = { "序号", "创建时间", "任务描述", "状态", "进度","运行结果","运行服务器","开始运行时间","结束运行时间" };
		int[] prefersizes = { 40, 140, 320, 60, 60, 120, 120, 140, 140 };
		TSwingUtil.initTable(table, names, dispnames, null, prefersizes);
		table.setDispLineNo(true);

		table.getColumn("zt").setCellRenderer(TaskLxCache.cache.getIntegerCellRenderer());
		table.getColumn("jd").setCellRenderer(TSwingUtil.getPercentCellRenderer(1));
		
		// Any LogMouseListener already on this table is removed first, so building another monitor
		// on the same table still leaves one listener, and a double-click opens one log window.
		MouseListener[] mls = table.getMouseListeners();
		if(mls!=null){
			for(MouseListener ml : mls){
				if(ml instanceof LogMouseListener){
					table.removeMouseListener(ml);
				}
			}
		}
		table.addMouseListener(new LogMouseListener());
		table.setToolTipText("双击可查看任务的运行日志");
	}
	
	private static String formatSJ(Timestamp ts){
		if(ts==null){
			return "";
		}
		return df. format(ts);
	}
	
	/**
	 * Fills slots in the order cjsj, description, status, progress, run info, server, start time,
	 * end time, task id, writing the id at index 8, which monitorNotify and the click handler read
	 * back as the last slot.
	 */
	private TRowData toRowData(eb.service.task.Task t){
		TRowData rd = new TRowData(table.getColumnCount());
		int i = 0;
		rd.objs[i++] = formatSJ(t.getCjsj());
		rd.objs[i++] = t.getTaskDesc();
		rd.objs[i++] = String.valueOf(t.getZt());
		double jd;
		// A finished task shows 1, a zero gzl shows 0 instead of dividing by zero, and otherwise
		// the fraction is rungzl over gzl, e.g. rungzl 3 of gzl 12 gives 0.25.
		if(t.isFinish()){
			jd = 1d;
		}else if(t.getGzl()==0){
			jd = 0d;
		}else{
			jd = 1d*t.getRungzl()/t.getGzl();
		}
		rd.objs[i++] = jd;
		rd.objs[i++] = t.getRuninfo();
		rd.objs[i++] = t.getRunip();
		rd.objs[i++] = formatSJ(t.getRunkssj());
		rd.objs[i++] = formatSJ(t.getRunjssj());
		rd.objs[i++] = t.getTaskid();
		return rd;
	}
	

	@Override
	public void monitorNotify() {
		List<eb.service.task.Task> vTask = getTask();
		// A null or empty task list leaves the table untouched, including its scroll position.
		if(vTask==null || vTask.isEmpty()){
			return;
		}
		// Indexes the current rows by the id in their last slot; a matching task has its new
		// values copied into that same row object so its position is kept, and any other task is
		// appended.
		Map<String,TRowData> mRow = new HashMap<String,TRowData>();
		Vector vData = this.table.getTableData();
		int size = vData.size();
		for(int i=0;i<size;i++){
			TRowData rd = (TRowData) vData.get(i);
			mRow.put((String) rd.objs[rd.objs.length-1], rd);
		}
		for(eb.service.task.Task t : vTask){
			TRowData rd = toRowData(t);
			if(mRow.containsKey(t.getTaskid())){
				TRowData rd0 = mRow.get(t.getTaskid());
				System.arraycopy(rd.objs, 0, rd0.objs, 0, rd.objs.length);
			}else{
				vData.add(rd);
			}
		}
		
		size = vData.size();
		// The status string written by toRowData is parsed back to a short and compared with the
		// running key; only the first running row is scrolled into view.
		for(int i=0;i<size;i++){
			TRowData rd = (TRowData) vData.get(i);
			short zt = Short.parseShort(rd.objs[2].toString());
			if( eb.service.task.Task.ZT_RUNING.getShortKey()==zt){
				TTable.scrollToVisiblex(table, i, 0);
				break;
			}
		}
		
		
		table.refresh();
	}

	@Override
	public void exception(Exception e) {
		e.printStackTrace();
	}
	/**
	 * 显示任务日志
	 *
	 */
	private class LogMouseListener extends MouseAdapter{

		@Override
		public void mouseClicked(MouseEvent e) {
			if(e.getClickCount()==2){
				int row = TSwingUtil.getSelectedRow(null, table, false, null);
				if(row>=0){
					TRowData rd = (TRowData) table.getTableData().get(row);
					String taskid = (String)rd.objs[rd.objs.length-1];
					String taskdesc = (String)rd.objs[1];
					TaskLogPanel.showLog(table, taskid, taskdesc);
				}
			}
		}
		
	}
}
