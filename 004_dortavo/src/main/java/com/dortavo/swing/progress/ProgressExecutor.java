/*
 * Runs a piece of work on a background thread while a small modal progress dialog blocks the
 * caller, then returns the work's result or rethrows its exception. start() builds and shows the
 * dialog, and the dialog's componentShown event starts the worker thread. That thread calls the
 * subclass's execute() and closes the dialog when done, which lets start() continue. While
 * running, execute() can report through the ExecuteMonitor methods, which switch the bar from
 * indeterminate to determinate and update the label. After enableLog(), each report is also
 * recorded in a timestamped log.
 */
package com.dortavo.swing.progress;

import com.dortavo.pub.TSwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * <pre>
 *  进度执行器
 * 
 * 使用样例
 * 
 *         ProgressExecutor&lt;String&gt; pe = new ProgressExecutor&lt;String&gt;(parent) {
 *          public String execute() throws Exception {
 *          	==========执行处理代码=============
 *          }
 *         };
 * 
 *         try {
 *             String value = pe.start();
 *             JOptionPane.showMessageDialog(parent, value);
 *         } catch (Exception ee) {
 *             TSwingUtil.showException(parent, ee);
 *         }
 * --------------------------------------------------------
 * 
 * 带进度监视处理
 * 
 *    class TestExec {
 *        public ExecuteMonitor monitor;
 * 
 *        public String execute() throws Exception {
 *           // 设置最大
 *           // monitor.fireMaxValue(30);
 *           for (int i = 1; i <= 30; i++) {
 *               // 设置当前
 *               // monitor.fireCurValue(i, &quot;执行进度:&quot; + i);
 *               Thread.sleep(300);
 *           }
 *           return &quot;成功&quot;;
 *        }
 *    }
 * 
 *    TestExec te = new TestExec();
 *    ProgressExecutor&lt;String&gt; pe = new ProgressExecutor&lt;String&gt;(parent) {
 *       public String execute() throws Exception {
 *           return te.execute();
 *       }
 *    };
 *    te.monitor = pe;
 *    try {
 *       String value = pe.start();
 *       JOptionPane.showMessageDialog(parent, value);
 *    } catch (Exception ee) {
 *       TSwingUtil.showException(parent, ee);
 *    }
 * </pre>
 */
public abstract class ProgressExecutor<T> implements ExecuteMonitor {
    /**
     * 执行线程
     */
    private class ExecuteThread extends Thread {
        /**
         * Set by run(): ex stays null unless execute() threw, and returnValue stays null if it
         * did.
         */
        private T returnValue;
        private Exception ex;
        /**
         * Wall-clock milliseconds around execute(); both stay 0 until run() executes.
         */
        private long start;
        private long end;

        /**
         * closeDialog() is reached after success and after an Exception alike, so the modal wait
         * in start() ends in both cases.
         */
        @Override
        public void run() {
            try {
                start = System.currentTimeMillis();
                returnValue = execute();
            } catch (Exception e) {
                ex = e;
            }
            // end is taken even when execute() failed, so getExecTime() also measures failed runs.
            end = System.currentTimeMillis();
            closeDialog();
        }

        /**
         * Before run() has executed, start and end are both 0, giving 0.
         */
        public long getExecTime() {
            return end - start;
        }
    }

    private Component parent;
    private JDialog dialog;
    private JProgressBar pbar;
    private JLabel labMessage;
    /**
     * Created once in the constructor, so one instance starts its worker once; calling start() a
     * second time would try to start the same Thread again, which Thread.start rejects with
     * IllegalThreadStateException.
     */
    private ExecuteThread exec;

    private boolean saveLog;// 是否记录日志
    /**
     * Stays null until the first logged event, so getExecLog() returns null when logging is off or
     * nothing was reported.
     */
    private List<ExecuteLog> vLog;

    /**
     * One recorded monitor call: ty is TY_MAX, TY_VALUE or TY_MESSAGE, and value holds the maximum
     * or current value (0 for messages).
     */
    public static class ExecuteLog {
        public static final short TY_MAX = 0;
        public static final short TY_VALUE = 1;
        public static final short TY_MESSAGE = 2;

        public Timestamp execTime;
        public short ty;
        public int value;
        public String message;
    }

    /**
     * Only reports fired after this call are recorded.
     */
    public void enableLog() {
        saveLog = true;
    }

    public List<ExecuteLog> getExecLog() {
        return vLog;
    }

    /**
     * 提示信息
     */
    private String message = "处理中,请稍候......                            ";

    /**
     * A null message keeps the default prompt text.
     */
    public ProgressExecutor(Component parent, String message) {
        this.parent = parent;
        if (message != null) {
            this.message = message;
        }
        exec = new ExecuteThread();
    }

    public ProgressExecutor(Component parent) {
        this(parent, null);
    }

    public abstract T execute() throws Exception;

    /**
     * 设置提示信息
     * 
     * @param msg
     */
    public void setMessage(String msg) {
        // showDialog reads message only when it creates the label, so this affects dialogs built
        // afterwards; a running dialog is updated through fireMessage or fireCurValue.
        message = msg;
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        // Looks up the owning window so the modal dialog blocks the right frame or dialog; a
        // parent that is itself a Window is used directly.
        Window window = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        if (window == null && parent instanceof Window) {
            window = (Window) parent;
        }
        if (window instanceof Frame) {
            dialog = new JDialog((Frame) window, true);
        } else if (window instanceof Dialog) {
            dialog = new JDialog((Dialog) window, true);
        } else {
            // With no Frame or Dialog owner, the dialog comes from JOptionPane.createDialog, and
            // its option-pane content is removed so only the progress panel shows.
            JOptionPane jop = new JOptionPane();
            dialog = jop.createDialog(parent, "执行");
            dialog.getContentPane().removeAll();
            dialog.dispose();
        }

        // The user cannot close the dialog; it goes away only when the worker calls closeDialog().
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        dialog.setUndecorated(true);

        // When the look and feel draws dialog decorations, the root pane is given the plain dialog
        // style.
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations = UIManager.getLookAndFeel()
                    .getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                dialog.setUndecorated(true);
                dialog.getRootPane().setWindowDecorationStyle(
                        JRootPane.PLAIN_DIALOG);
            }
        }

        labMessage = new JLabel(message, JLabel.CENTER);
        labMessage.setForeground(new Color(0, 80, 0));

        pbar = new JProgressBar();
        // Stays indeterminate until execute() calls fireMaxValue; 200 is the range if only
        // fireCurValue is used.
        pbar.setIndeterminate(true);
        pbar.setMaximum(200);
        pbar.setMinimum(0);
        pbar.setBorder(BorderFactory.createEtchedBorder());

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.setBackground(new Color(229, 255, 229));
        panel.setLayout(new BorderLayout());
        panel.add(labMessage, BorderLayout.NORTH);
        panel.add(new JLabel("  "), BorderLayout.EAST);
        panel.add(new JLabel("  "), BorderLayout.WEST);
        panel.add(pbar, BorderLayout.CENTER);
        panel.add(new JLabel("  "), BorderLayout.SOUTH);
        panel.setPreferredSize(new Dimension(320, 58));

        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // The worker starts only once the dialog has been shown, so the work begins after the
        // modal wait is in place and closing the dialog can end it.
        dialog.addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {
            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentShown(ComponentEvent e) {
                if (exec != null) {
                    exec.start();
                }
            }

            public void componentHidden(ComponentEvent e) {
            }
        });
        // Modal: this call blocks the caller until the worker's closeDialog() hides the dialog.
        dialog.setVisible(true);
    }

    /**
     * 关闭对话框
     */
    private void closeDialog() {
        // Called on the worker thread; dialog is null only if showDialog never ran.
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    /**
     * 启动执行
     * 
     * @throws Exception
     */
    public T start() throws Exception {
        // Blocks while the work runs; by the time it returns, run() has set ex or returnValue.
        this.showDialog();

        if (exec != null) {
            // An exception from execute() reaches the caller of start() unchanged.
            if (exec.ex != null) {
                throw exec.ex;
            } else {
                return exec.returnValue;
            }
        } else {
            throw new Exception("执行线程不存在");
        }
    }

    public long getExecTime() {
        if (exec != null) {
            return exec.getExecTime();
        } else {
            return 0;
        }
    }

    /**
     * synchronized so the lazy creation of vLog and the add cannot interleave between threads
     * calling the fire methods.
     */
    private synchronized void addLog(short ty, int value, String message) {
        ExecuteLog log = new ExecuteLog();
        log.execTime = new Timestamp(System.currentTimeMillis());
        log.ty = ty;
        log.value = value;
        log.message = message;
        if (vLog == null) {
            vLog = new ArrayList<ExecuteLog>();
        }
        vLog.add(log);
    }

    /**
     * Switches the bar to determinate mode; for example fireMaxValue(30) followed by
     * fireCurValue(15, ...) shows it half full. Before the dialog exists pbar is null, so only the
     * log entry is made.
     */
    public void fireMaxValue(int maxValue) {
        if (pbar != null) {
            pbar.setIndeterminate(false);
            pbar.setMaximum(maxValue);
        }
        if (saveLog) {
            addLog(ExecuteLog.TY_MAX, maxValue, null);
        }
    }

    public void fireCurValue(int value, String message) {
        if (pbar != null) {
            pbar.setValue(value);
        }
        // A null message leaves the label text as it is, but the call is still logged.
        if (message != null && labMessage != null) {
            labMessage.setText(message);
        }
        if (saveLog) {
            addLog(ExecuteLog.TY_VALUE, value, message);
        }
    }

    public void fireMessage(String message) {
        if (message != null && labMessage != null) {
            labMessage.setText(message);
        }
        if (saveLog) {
            // Message events carry no number, so 0 is logged as the value.
            addLog(ExecuteLog.TY_MESSAGE, 0, message);
        }
    }

    /**
     * Demo frame with two buttons: one waits 3 seconds with an indeterminate bar, and the other
     * reports 30 steps of 300 ms each through the monitor.
     */
    public static void main(String[] args) {
        final JPanel pa = new JPanel();
        pa.setLayout(new FlowLayout());
        JButton bt = new JButton();
        bt.setText("一直等待测试");
        bt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProgressExecutor<String> pe = new ProgressExecutor<String>(pa) {
                    public String execute() throws Exception {
                        Thread.sleep(3000);
                        return "执行完成";
                    }
                };

                try {
                    String value = pe.start();
                    JOptionPane.showMessageDialog(pa, value);
                } catch (Exception ee) {
                    TSwingUtil.showException(pa, ee);
                }
            }
        });
        pa.add(bt);

        bt = new JButton();
        bt.setText("进度测试");
        bt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                class TestExec {
                    public ExecuteMonitor monitor;

                    public String execute() throws Exception {
                        // 设置最大
                        if (monitor != null) {
                            monitor.fireMaxValue(30);
                        }
                        for (int i = 1; i <= 30; i++) {
                            // 设置当前
                            if (monitor != null) {
                                monitor.fireCurValue(i, "执行进度:" + i);
                            }
                            Thread.sleep(300);
                        }
                        return "成功";
                    }
                }

                final TestExec te = new TestExec();
                ProgressExecutor<String> pe = new ProgressExecutor<String>(pa) {
                    public String execute() throws Exception {
                        return te.execute();
                    }
                };
                // Setting the executor as the monitor lets the plain worker object drive the bar
                // and label without knowing about the dialog.
                te.monitor = pe;
                try {
                    String value = pe.start();
                    JOptionPane.showMessageDialog(pa, value);
                } catch (Exception ee) {
                    TSwingUtil.showException(pa, ee);
                }
            }
        });
        pa.add(bt);
        TSwingUtil.showFrame(pa, "进度测试");
    }

}
