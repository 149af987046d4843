/*
 * Shows a modal panel that follows a task through a TaskTotalMonitor and lets the user stop the
 * monitoring. start() first calls the subclass's execute() on the calling thread to get a
 * TaskExecuteResult with the task id, task key and result. It then builds a dialog around this
 * panel, starts a monitor for that task, and blocks on the modal dialog. Each monitorNotify reads
 * a two-element total, updates the bar, the done/total label and the percentage, and relabels the
 * stop button once the task finishes. Disposing the dialog through the stop button lets start()
 * return the result object.
 */
package com.dortavo.swing.progress;

import eb.service.task.TaskMonitor;
import eb.service.task.TaskTotalMonitor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public abstract class ServerTaskExecutor<T> extends JPanel  {
    /**
     * Created anew in each start(); while it is null the stop button only closes the dialog.
     */
    private TaskMonitor monitor;
    private JDialog dialog;
    private Component parent;
    private String title;

    /**
     * initComponents must run before myInit, because the listeners are attached to buttons it
     * creates.
     */
    public ServerTaskExecutor(Component parent) {
        this.parent = parent;
        initComponents();
        myInit();
    }
    
    /**
     * Called synchronously by start() before any dialog appears; a null return makes start()
     * throw.
     */
    public abstract TaskExecuteResult<T> execute() throws Exception;

    private void myInit(){
        initListener();
    }


    private void initListener(){
        btStop.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                // Stopping an unfinished task needs confirmation; any answer but Yes keeps the
                // dialog open.
                if (monitor != null && !monitor.isFinish()) {
                    int r = JOptionPane.showConfirmDialog(btStop, "任务还没有执行完，确实要退出吗?", "警告", JOptionPane.YES_NO_OPTION);
                    if(r != JOptionPane.YES_OPTION){
                        return;
                    }
                    // Stops the monitor; disposing the modal dialog below then unblocks start().
                    monitor.stopMonitor();
                }
                // Once the monitor reports finished, no confirmation is asked and the dialog
                // simply closes.
                if (dialog != null) {
                    dialog.dispose();
                }
            }
            
        });
        
        btDetail.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(ServerTaskExecutor.this,"未实现");
            }
            
        });
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    // Variables declaration - do not modify
    private javax.swing.JProgressBar bar;
    private javax.swing.JButton btDetail;
    private javax.swing.JButton btStop;
    private javax.swing.JLabel jLabel2;
    /**
     * labJd holds the integer percentage next to the % sign in jLabel2, and labRate shows
     * value/maximum.
     */
    private javax.swing.JLabel labJd;
    private javax.swing.JLabel labRate;
    private javax.swing.JLabel labTitle;
    private javax.swing.JPanel paBar;
    // End of variables declaration
    private void initComponents() {//GEN-BEGIN:initComponents
        paBar = new javax.swing.JPanel();
        labRate = new javax.swing.JLabel();
        bar = new javax.swing.JProgressBar();
        labJd = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        labTitle = new javax.swing.JLabel();
        btStop = new javax.swing.JButton();
        btDetail = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createEtchedBorder());
        setLayout(new java.awt.BorderLayout());

        paBar.setBackground(new java.awt.Color(229, 255, 229));
        labRate.setForeground(java.awt.Color.red);
        // Placeholder texts until the first notification that changes the bar.
        labRate.setText("0/0");

        bar.setBackground(new java.awt.Color(204, 255, 255));
        bar.setBorderPainted(false);
        bar.setPreferredSize(new java.awt.Dimension(300, 18));

        labJd.setForeground(java.awt.Color.red);
        labJd.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        labJd.setText("0");
        labJd.setPreferredSize(new java.awt.Dimension(24, 15));

        jLabel2.setForeground(java.awt.Color.red);
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel2.setText("%");

        labTitle.setForeground(new java.awt.Color(0, 0, 255));

        btStop.setText("中止");
        btStop.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        btDetail.setText(">>");
        btDetail.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        javax.swing.GroupLayout paBarLayout = new javax.swing.GroupLayout(paBar);
        paBar.setLayout(paBarLayout);
        paBarLayout.setHorizontalGroup(
            paBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(paBarLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(paBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(paBarLayout.createSequentialGroup()
                        .addComponent(labRate, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labJd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2))
                    .addComponent(bar, javax.swing.GroupLayout.PREFERRED_SIZE, 298, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btStop)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btDetail, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(18, Short.MAX_VALUE))
        );
        paBarLayout.setVerticalGroup(
            paBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(paBarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(paBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(btDetail, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btStop, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(paBarLayout.createSequentialGroup()
                        .addGroup(paBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(labRate)
                            .addComponent(labJd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2)
                            .addComponent(labTitle))
                        .addGap(2, 2, 2)
                        .addComponent(bar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        add(paBar, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents



    /**
     * parent must be non-null because it decides the dialog's owner and position.
     */
    public T start(int width, int height) throws Exception {
        if (parent == null) {
            throw new Exception("父窗口为空");
        }
        // execute() runs on the calling thread before the dialog exists, so a slow execute()
        // delays the dialog.
        TaskExecuteResult<T> result = execute();
        if(result ==null){
            throw new Exception("返回结果为空");
        }
        // The enclosing Frame or Dialog becomes the owner of the modal dialog, or parent itself if
        // it is a Window.
        Window window = SwingUtilities.getWindowAncestor(parent);
        if (window == null && parent instanceof Window) {
            window = (Window) parent;
        }
        if (window instanceof Frame) {
            dialog = new JDialog((Frame) window, true);
        } else if (window instanceof Dialog) {
            dialog = new JDialog((Dialog) window, true);
        } else {
            // Without a Frame or Dialog owner, JOptionPane.createDialog supplies the dialog and
            // its content is cleared for this panel.
            JOptionPane jop = new JOptionPane();
            dialog = jop.createDialog(parent, "执行");
            dialog.getContentPane().removeAll();
            dialog.dispose();
        }

        // The window frame cannot close it; only the stop button disposes it.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        dialog.setUndecorated(true);

        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                dialog.setUndecorated(true);
                dialog.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            }
        }
        
        labTitle.setText(getTitle());

        // This panel itself becomes the dialog's content.
        dialog.getContentPane().add(this, BorderLayout.CENTER);

        
        
        
        // Maximum 1 and value 0 until the first notification reports real totals.
        bar.setMinimum(0);
        bar.setMaximum(1);
        
        // Anonymous TaskTotalMonitor whose callbacks drive this panel's bar, labels and stop
        // button.
        monitor = new TaskTotalMonitor(){

            public void monitorNotify() {
                // The total is read as {total work, work done}; a null array or any other length
                // leaves the bar and labels unchanged.
                int [] total = getTotal();
                boolean mustRefresh = false;
                if(total!=null && total.length==2){
                    int gzl = total[0];
                    int rungzl = total[1];
                    // The labels are redrawn only when the maximum or the value actually changed.
                    if(bar.getMaximum()!=gzl){
                        bar.setMaximum(gzl);
                        mustRefresh = true;
                    }
                    if(bar.getValue()!=rungzl){
                        bar.setValue(rungzl);
                        mustRefresh = true;
                    }
                }
                if(mustRefresh){
                    labRate.setText(bar.getValue() + "/" + bar.getMaximum());
                    // Integer percentage guarded against a zero maximum; for example {40, 10}
                    // gives 10/40 and 100*10/40 = 25. The numbers are read back from the bar, so
                    // they reflect any adjustment made by its range model.
                    int jd = bar.getMaximum()==0?0:100*bar.getValue()/bar.getMaximum();
                    labJd.setText(String.valueOf(jd));
                }
                
                //增加完成后按钮中止按钮变退出
                if(!isFinish()){
                    btStop.setText("中止");
                }else{
                    btStop.setText("退出");
                }
            }

            // Monitor errors are only printed; the dialog stays open.
            public void exception(Exception e) {
                e.printStackTrace();
            }
            
        };
        // Both id and key are passed on; the attach helpers set only one of them.
        monitor.setTaskid(result.getTaskid());
        monitor.setTaskkey(result.getTaskkey());
        
        // Started before setVisible, because the modal call below blocks until the dialog is
        // disposed.
        monitor.startMonitor();

        dialog.pack();
        dialog.setLocationRelativeTo(parent);

        // Blocks here until the stop button disposes the dialog.
        dialog.setVisible(true);

        // The payload comes from execute(), not from the monitor; the attach helpers leave it
        // null.
        return result.getResult();
    }

    /**
     * Delegates to start(int, int) with the fixed size 480 by 100.
     */
    public T start() throws Exception {
        return start(480, 100);
    }

    /**
     * Returns a default title when none has been set.
     */
    public String getTitle() {
        if (title == null) {
            return "执行中";
        } else {
            return title;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Follows an existing task by id: execute() returns a result holding only that id and a null
     * payload, so start() just opens the monitoring dialog. Any exception, such as the one thrown
     * for a null parent, is printed instead of being thrown.
     */
    public static void attachByTaskid(Component parent,String title,final String taskid){
        ServerTaskExecutor<String> te = new ServerTaskExecutor<String>(parent){

            @Override
            public TaskExecuteResult<String> execute() throws Exception {
                TaskExecuteResult res = new TaskExecuteResult<String>(null);
                res.setTaskid(taskid);
                return res;
            }
            
        };
        te.setTitle(title);
        try {
            te.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same as attachByTaskid, but the task is located by its key.
     */
    public static void attachByTaskkey(Component parent,String title,final String taskkey){
        ServerTaskExecutor<String> te = new ServerTaskExecutor<String>(parent){

            @Override
            public TaskExecuteResult<String> execute() throws Exception {
                TaskExecuteResult res = new TaskExecuteResult<String>(null);
                res.setTaskkey(taskkey);
                return res;
            }
            
        };
        te.setTitle(title);
        try {
            te.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
