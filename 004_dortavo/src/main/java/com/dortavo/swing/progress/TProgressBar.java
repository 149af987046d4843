/*
 * Runs a queue of ITask jobs on a pool of TaskThreads inside a modal dialog, showing each job's
 * state in a table, a progress bar and a status label. execute confirms the run, builds one row
 * per queued Task, starts the thread group and then blocks on the modal dialog until it is
 * disposed, returning the Vector of finished tasks. The threads report back through taskStart,
 * taskFinish, exception and allFinish, which update the row found by task id and recount finished
 * rows. The buttons toggle the log view, pause or resume the group, stop it, or requeue failed
 * rows on a new group.
 */
package com.dortavo.swing.progress;

import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * 带关闭功能的进度条,关闭进度条则同时中止当前线程
 * 
 */
public class TProgressBar extends JPanel implements ITaskLog{

	/**
	 * Cleared when the confirm dialog is cancelled, when a forced exit is confirmed, or when any
	 * task with a row reports an exception; read by isAllOk.
	 */
	boolean isAll = true;
	
	/**
	 * 父窗口
	 */
	private Component parent;
	/**
	 * 显示所使用的窗口
	 */
	private JDialog dialog;
	/**
	 * 进度条标题
	 */
	private String title;
	/**
	 * 确认标题
	 */
	private String confirmTitle;
	/**
	 * 任务队列
	 */
	private TaskQueue queue;
	/**
	 * 任务执行结果,特别注意要防止并发
	 */
	private Vector vTaskResult = new Vector();
	/**
	 * 任务线程池
	 */
	private TaskThreadGroup taskGroup;
	/**
	 * 任务线程数量
	 */
	private int threadNum;
	/**
	 * 执行完成是否自动关闭
	 */
	private boolean isAutoClose = false;
	/**
	 * 是否允许在确认框中修改线程数的相关属性
	 */
	private boolean canModifyThreadNum = false;
	
	private JProgressBar bar;
	private JButton btPause;
	private JButton btRetry;
	private JButton btShow;
	private JButton btSubmit;
	private JLabel labIcon;
	private JLabel labRate;
	private JLabel labTitle;
	private JPanel paBar;
	private JPanel paCmd;
	private JPanel paData;
	private JPanel paDate;
	private JPanel paHead;
	private JScrollPane spTable;
	private TTable table;

	/**
	 * Creates new form TProgressBar
	 */
	public TProgressBar() {
		this.threadNum = 1;
		initComponents();
		myInit();
	}
	
	/**
	 * 构造函数
	 * @param parent
	 */
	public TProgressBar(Component parent){
		this.parent = parent;
		this.threadNum = 1;
		initComponents();
		myInit();
	}
	
	private void myInit(){
		initListener();
		initUI();
		initTable();
	}
	private void initUI() {
		btRetry.setVisible(false);
	}
	private void initListener(){
		
	}

	private void initTable(){
		String[] names = { "taskid","taskname","status","time","ret","starttime" ,"endtime"};
		String[] dispnames = { "编号","任务名称","状态","耗时" ,"运行结果","开始运行时间" ,"结束运行时间"};
		int[] prefersizes = { 40, 200, 60,50, 540 , 160 , 160 };
		boolean[] isEditables = null;
		TSwingUtil.initTable(table, names, dispnames, isEditables, prefersizes);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.types = new int[]{4,12,12,12,12,12,12};
	}
	
	/**
	 * 显示窗口,执行任务
	 * @param width 窗口宽度
	 * @param height 窗口高度
	 * @throws Exception
	 */
	public Object execute(int width , int height) throws Exception{
		// A parent must be set through the constructor or setParent; the confirm panel is shown
		// first, and a result of 1 aborts the run with an exception after marking it as not all
		// OK.
		if(parent==null){
			throw new Exception("父窗口为空");
		}
		TaskConfirmPanel paConfirm = new TaskConfirmPanel(confirmTitle,canModifyThreadNum, threadNum);
		int ret = paConfirm.showConfirmDialog(parent);
		if(ret==1){
			isAll = false;
			throw new Exception("取消运行本操作");
		}
		setThreadNum(paConfirm.getThreadNum());
		
		// The dialog is built once and reused on later calls. The window's close button does
		// nothing, so the dialog ends only through dispose, called by the exit button or by
		// allFinish with auto close on.
		if(dialog==null){
			JOptionPane jop = new JOptionPane();
			dialog = jop.createDialog(parent, getTitle());
			dialog.getContentPane().removeAll();
			dialog.getContentPane().setLayout(new BorderLayout());
			dialog.getContentPane().add(this,BorderLayout.CENTER);
			dialog.setResizable(true);
			dialog.setModal(true);
			dialog.setPreferredSize(new Dimension(width, height));
			dialog.setSize(width, height);
			dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
		dialog.pack();
		
		//显示该任务列表
		if(queue!=null && !queue.isEmpty()){
			Vector vData = new Vector();
			Iterator iter = queue.iterator();
			while(iter.hasNext()){
				Task task = (Task) iter.next();
				// Each row gets one slot more than the table has columns: slots 0 to 6 hold the
				// visible values and slot 7 holds the Task itself, which btRetryActionPerformed
				// reads back as the last slot to requeue it.
				TRowData rd = new TRowData(table.getColumnCount()+1);
				rd.objs[0] = task.getTaskid();
				rd.objs[1] = task.getTask().getTaskName();
				rd.objs[2] = "等待运行";
				rd.objs[3] = "";
				rd.objs[4] = "";
				rd.objs[5] = "";
				rd.objs[6] = "";
				rd.objs[7] = task;
				vData.add(rd);
			}
			table.setTableData(vData);
			table.refresh();
		}
		
		//生成线程池
		taskGroup = new TaskThreadGroup("任务线程组");
		for(int i=1;i<=threadNum;i++){
			TaskThread t = new TaskThread(taskGroup,String.valueOf(i),queue);
			t.setLog(this);
		}
		
		//配置显示
		vTaskResult = new Vector();
		btPause.setText("暂停");
		btRetry.setVisible(false);
		bar.setMinimum(0);
		// The bar counts tasks, e.g. 30 queued tasks give the range 0 to 30; with no tasks only a
		// plain exit button remains, which closes without the forced-exit confirmation.
		bar.setMaximum(queue==null? 0 : queue.size());
		if(bar.getMaximum()==0){
			btShow.setVisible(false);
			btPause.setVisible(false);
			btSubmit.setText("退出");
		}else{
			btShow.setVisible(true);
			btPause.setVisible(true);
			btSubmit.setText("强行退出");
		}
		//启动线程
		taskGroup.start();
		
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return vTaskResult;
	}
	
	public Object execute() throws Exception{
		// 420 by 130 matches the collapsed size that btShowActionPerformed switches back to.
		return execute(420,130);
	}
	
	public void setAutoClose(boolean isAutoClose){
		this.isAutoClose = isAutoClose;
	}
	
	public void setNotAllowExit(){
		// With the exit button hidden and auto close on, the dialog closes only when allFinish
		// sees the whole group finished.
		this.isAutoClose = true;
		btSubmit.setVisible(false);
	}
	
	public String getTitle() {
		if(title==null){
			return "执行中";
		}
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setConfirmTitle(String confirmTitle) {
		this.confirmTitle = confirmTitle;
	}

	public void setParent(Component parent) {
		this.parent = parent;
	}

	public void addTask(ITask task){
		// The queue is created on the first add; clearTask drops it again, so getTask returns null
		// until another task is added.
		if(queue==null){
			queue = new TaskQueue();
		}
		
		this.queue.add(task);
	}
	
	public void clearTask(){
		if(queue!=null){
			queue.clear();
			queue = null;
		}
	}
	
	public void setTask(Vector vTask){
		Iterator iter = vTask.iterator();
		while(iter.hasNext()){
			addTask((ITask) iter.next());
		}
	}
	
	public Vector getTask() {
		if(queue==null){
			return null;
		}
		Vector vTask = new Vector();
		Iterator iter = queue.iterator();
		while(iter.hasNext()){
			vTask.add(iter.next());
		}
		return vTask;
	}

	/**
	 * 通过编号定位行号
	 * @param taskid
	 * @return
	 */
	private int locateRow(String taskid){
		// Linear scan of the taskid column; taskid must not be null. A result of -1 means no row,
		// and the callers then leave the table unchanged.
		int idx = table.getColumnModel().getColumnIndex("taskid");
		int rowCount = table.getRowCount();
		for(int i=0;i<rowCount;i++){
			if(taskid.equals(table.getValueAt(i, idx))){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Counts rows whose status is finished or failed and shows that count over the bar maximum,
	 * e.g. 12 ended of 30 gives "12/30"; rows put back to waiting by a retry drop out of the count
	 * until they end again.
	 */
	private void refreshTotal(){
		int rowCount = table.getRowCount();
		int fnum = 0;
		int idx = table.getColumnModel().getColumnIndex("status");
		String status;
		for(int i=0;i<rowCount;i++){
			status = table.getValueAt(i, idx).toString();
			if("完成".equals(status) || "失败".equals(status)){
				fnum++;
			}
		}
		bar.setValue(fnum);
		int cur = bar.getValue();
		int max = bar.getMaximum();
		labRate.setText(cur+"/"+max);
	}
	
	public void log(Object obj) {
		labTitle.setText(obj==null? "" : obj.toString());
	}

	/**
	 * The start time is stored as Timestamp text, which getTimeStr later parses back with
	 * Timestamp.valueOf.
	 */
	public void taskStart(Task task) {
		refreshTotal();
		labTitle.setText("任务"+task.getTaskid()+":"+task.getTask().getTaskName()+" 正在执行!");
		
		int row = locateRow(task.getTaskid());
		if(row<0){
			return;
		}
		
		int idx_status = table.getColumnModel().getColumnIndex("status");
		int idx_starttime = table.getColumnModel().getColumnIndex("starttime");
		
		table.setValueAt("正在执行", row, idx_status);
		table.setValueAt(new Timestamp(System.currentTimeMillis()).toString(), row, idx_starttime);
		
		table.refresh();
	}

	public void taskFinish(Task task) {
		labTitle.setText("任务"+task.getTaskid()+":"+task.getTask().getTaskName()+" 执行完成!");
		
		int row = locateRow(task.getTaskid());
		if(row<0){
			return;
		}
		// Only tasks that have a row are added to the returned result Vector.
		vTaskResult.add(task);
		
		int idx_status = table.getColumnModel().getColumnIndex("status");
		int idx_ret = table.getColumnModel().getColumnIndex("ret");
		int idx_starttime = table.getColumnModel().getColumnIndex("starttime");
		int idx_endtime = table.getColumnModel().getColumnIndex("endtime");
		int idx_time = table.getColumnModel().getColumnIndex("time");
		
		table.setValueAt("完成", row, idx_status);
		table.setValueAt(task.getValue()==null? "" : task.getValue().toString(), row, idx_ret);
		// The end time must be written before the duration, because the duration is computed from
		// the start and end cells read back from the table.
		table.setValueAt(new Timestamp(System.currentTimeMillis()), row, idx_endtime);
		table.setValueAt(getTimeStr(table.getValueAt(row, idx_starttime),table.getValueAt(row, idx_endtime)), row, idx_time);
		
		table.refresh();
		TTable.scrollToVisiblex(table, row, 0);
		refreshTotal();
	}
	
	/**
	 * Both values are turned into text and parsed as Timestamps; the millisecond difference is
	 * split into whole minutes and remaining seconds, e.g. 125000 ms gives min 2 and s 125 - 120 =
	 * 5, shown as "2分5秒", while 42000 ms gives "42秒".
	 */
	private String getTimeStr(Object start,Object end){
		if(start==null || end==null){
			return "";
		}
		Timestamp startTime = Timestamp.valueOf(start.toString());
		Timestamp endTime = Timestamp.valueOf(end.toString());
		
		long l = endTime.getTime()-startTime.getTime();
		long min = l/(1000*60);
		long s = l/1000 - min*60;
		if(min<=0){
			return s+"秒";
		}
		return min+"分"+s+"秒";
	}
	
	/**
	 * Ignored until the whole group reports finished. Successes are the table rows minus the
	 * group's failure count, and the retry button appears only when that count is above zero.
	 */
	public void allFinish() {
		if(!taskGroup.isFinish()){
			return;
		}
		labTitle.setForeground(Color.RED);
		labTitle.setText("全部执行完成! 成功:"+(table.getRowCount()-taskGroup.getFaildNum())+
				", 失败:"+taskGroup.getFaildNum());
		btPause.setText("暂停");
		btPause.setVisible(false);
		btRetry.setVisible(taskGroup.getFaildNum()>0);
		btSubmit.setText("确定退出");
		// Disposing the modal dialog lets execute return its result Vector.
		if(isAutoClose){
			dialog.dispose();
		}
		refreshTotal();
	}

	public void exception(Task task) {
		labTitle.setText("任务"+task.getTaskid()+":"+task.getTask().getTaskName()+" 执行发生异常!");
		
		int row = locateRow(task.getTaskid());
		if(row<0){
			return;
		}
		isAll = false;
		
		int idx_status = table.getColumnModel().getColumnIndex("status");
		int idx_ret = table.getColumnModel().getColumnIndex("ret");
		int idx_endtime = table.getColumnModel().getColumnIndex("endtime");
		
		table.setValueAt("失败", row, idx_status);
		// An Exception value is shown by its message and any other value by toString, so on this
		// path the value must not be null.
		if(task.getValue() instanceof Exception){
			Exception e = (Exception)task.getValue();
			table.setValueAt(e.getMessage(), row, idx_ret);
		}else{
			table.setValueAt(task.getValue().toString(), row, idx_ret);
		}
		
		table.setValueAt(new Timestamp(System.currentTimeMillis()), row, idx_endtime);
		table.refresh();
		TTable.scrollToVisiblex(table, row, 0);
		refreshTotal();
	}
	
	public boolean isAllOk(){
		return this.isAll;
	}

	public static void main(String[] args) {
		TProgressBar bar = new TProgressBar();
		// Demo: the panel serves as its own parent, 30 tasks each sleep 0 to 3 seconds, and eight
		// threads run them.
		bar.setParent(bar);
		for(int i=1;i<=30;i++){
			final String name = "任务:"+i;
			bar.addTask(new ITask() {

				public Object execute() throws Exception {
					Random rd = new Random(System.currentTimeMillis());
					int r = rd.nextInt(4)*1000;
					System.out.println(r);
					Thread.sleep(r);
					return "ok";
				}

				public String getTaskName() {
					return name;
				}
			});
		}
		bar.setThreadNum(8);
		try {
			bar.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("boxing")
    private void initComponents() {
        paHead = new JPanel();
        labIcon = new JLabel();
        labTitle = new JLabel();
        paDate = new JPanel();
        paBar = new JPanel();
        bar = new JProgressBar();
        labRate = new JLabel();
        paData = new JPanel();
        paCmd = new JPanel();
        btShow = new JButton();
        btPause = new JButton();
        btSubmit = new JButton();
        btRetry = new JButton();
        spTable = new JScrollPane();
        table = new TTable();

        setLayout(new BorderLayout());

        paHead.add(labIcon);

        labTitle.setForeground(Color.blue);
        labTitle.setText("标题");
        paHead.add(labTitle);

        add(paHead, BorderLayout.NORTH);

        paDate.setLayout(new BorderLayout());

        bar.setPreferredSize(new Dimension(320, 18));
        paBar.add(bar);

        labRate.setForeground(Color.red);
        labRate.setText("0/0");
        paBar.add(labRate);

        paDate.add(paBar, BorderLayout.NORTH);

        paData.setLayout(new BorderLayout());

        btShow.setText("显示日志");
        btShow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btShowActionPerformed(evt);
            }
        });
        paCmd.add(btShow);

        btPause.setText("暂停");
        btPause.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btPauseActionPerformed(evt);
            }
        });
        paCmd.add(btPause);

        btSubmit.setText("强行退出");
        btSubmit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btSubmitActionPerformed(evt);
            }
        });
        paCmd.add(btSubmit);

        btRetry.setText("重试失败任务");
        btRetry.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btRetryActionPerformed(evt);
            }
        });
        paCmd.add(btRetry);

        paData.add(paCmd, BorderLayout.NORTH);

        // Placeholder model with four empty rows and no columns; initTable runs afterwards in the
        // constructor and configures the table's columns through TSwingUtil.
        table.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {

            }
        ));
        spTable.setViewportView(table);

        paData.add(spTable, BorderLayout.CENTER);

        paDate.add(paData, BorderLayout.CENTER);

        add(paDate, BorderLayout.CENTER);
    }

    private void btShowActionPerformed(ActionEvent evt) {
    	if(dialog==null){
    		return;
    	}
    	// The button label holds the state: showing the log grows the dialog to 420 by 360 so the
    	// table is visible, and hiding it returns to 420 by 130, whatever size was given to
    	// execute.
    	if("显示日志".equals(btShow.getText())){
    		dialog.setPreferredSize(new Dimension(420, 360));
			dialog.setSize(420, 360);
			btShow.setText("隐藏日志");
    	}else{
    		dialog.setPreferredSize(new Dimension(420, 130));
			dialog.setSize(420, 130);
			btShow.setText("显示日志");
    	}
    }

    private void btSubmitActionPerformed(ActionEvent evt) {
    	// Only the "强行退出" label, shown while tasks remain, asks for confirmation and marks the run
    	// as not all OK; the other exit labels stop the group and close at once.
    	if("强行退出".equals(btSubmit.getText())){
    		int r = JOptionPane.showConfirmDialog(this, "确实要强行退出吗?", "警告",JOptionPane.YES_NO_OPTION);
    		if(r!=JOptionPane.YES_OPTION){
    			return;
    		}
    		isAll = false;
    	}
    	taskGroup.setBreak();
    	if(dialog!=null){
			dialog.dispose();
		}
    }

    private void btPauseActionPerformed(ActionEvent evt) {
    	// The label holds the pause state: "暂停" pauses the group and switches to "继续", which
    	// resumes it.
    	if("暂停".equals(btPause.getText())){
    		if(taskGroup!=null){
        		taskGroup.pause();
        	}
    		btPause.setText("继续");
    	}else{
    		if(taskGroup!=null){
        		taskGroup.keepOn();
        	}
    		btPause.setText("暂停");
    	}
    }

    /**
     * 重试失败的任务
     * @param evt
     */
    private void btRetryActionPerformed(ActionEvent evt) {
    	// Every row whose status is failed has its Task from the last slot put back on the queue
    	// and its status reset to waiting, so refreshTotal stops counting it.
    	Vector vTab = table.getTableData();
    	TRowData rd;
    	int idx_status = table.getColumnModel().getColumnIndex("status");
    	for(Iterator itObj=vTab.iterator();itObj.hasNext();){
    		rd = (TRowData) itObj.next();
    		if(rd.objs[idx_status].equals("失败")){
    			queue.add((Task) rd.objs[rd.objs.length-1]);
    			rd.objs[idx_status] = "等待运行";
    		}
    	}
    	table.refresh();

    	//重新启动线程
    	taskGroup = new TaskThreadGroup("任务线程组");
		for(int i=1;i<=threadNum;i++){
			TaskThread t = new TaskThread(taskGroup,String.valueOf(i),queue);
			t.setLog(this);
		}
		
		if(queue.size()==0){
			btShow.setVisible(false);
			btPause.setVisible(false);
			btSubmit.setText("退出");
		}
		//启动线程
		taskGroup.start();
    }
    
    /**
     * 设置线程数
     */
    public void setThreadNum(int threadNum){
    	// Values below 1 are rejected, so each thread group gets at least one thread.
    	if(threadNum<=0){
    		throw new IllegalArgumentException("线程数不能小于1");
    	}
    	this.threadNum = threadNum;
    }
    
    /**
     * 设置是否可会修改线程数的相关值
     * @param canModifyThreadNum
     */
    public void setCanModifyThreadNum(boolean canModifyThreadNum){
    	this.canModifyThreadNum = canModifyThreadNum;
    }

}
