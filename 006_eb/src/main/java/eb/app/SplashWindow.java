/*
 * Draws a status line and a progress bar onto the startup splash image that the JVM shows, and
 * implements AppStartMonitor so startup code can report its progress. The constructor takes the
 * splash and its graphics once; setMaxNum sets the scale, and each refresh redraws the text and
 * the bar and then pushes the change with update. When no splash image is configured,
 * getSplashScreen returns null, so refresh and close do nothing.
 */
package eb.app;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SplashScreen;

import javax.swing.UIManager;

public class SplashWindow implements AppStartMonitor
{
    private final SplashScreen splash;//系统提供的启动画面窗口
    /**
     * Set only in initSplash and left null when there is no splash; refresh checks splashGraphics
     * before drawSplash, which reads splashBounds.
     */
    private Rectangle splashBounds;
    private Graphics2D splashGraphics;

    private static final Color COLOR_STATUS = Color.BLACK;
    private static final Color COLOR_PROGRESS = new Color(28, 89, 10);
    private static final Color COLOR_PROGRESS0 = new Color(175, 206, 167);

    /**
     * Denominator of the bar fraction; while it is zero or negative, the filled width stays 0.
     */
    private long maxNum;
    /**
     * Last non-negative progress drawn; a negative progress passed to drawSplash keeps this value.
     */
    private long processNum;

    public SplashWindow()
    {
        splash = SplashScreen.getSplashScreen();
        initSplash();
    }

    public void setMaxNum(long num)
    {
        this.maxNum = num;
    }

    public void refresh(long progress, String status)
    {
        // Both checks are needed because drawSplash dereferences splashBounds and the graphics
        // without checking them.
        if ((splash != null) && (splashGraphics != null)) {
            drawSplash(splashGraphics, status, progress);
            splash.update();// 更新启动画面框的显示
        }
    }

    private void initSplash() //第一次进来初始化splash;
    {
        this.processNum = 0L;
        this.maxNum = 0L;
        if (splash != null) {
            splashBounds = splash.getBounds();//获得启动画面窗口范围
            splashGraphics = splash.createGraphics();
            if (splashGraphics != null)
            {
                splashGraphics.setColor(Color.GRAY);
                // 制作灰色方框边缘
                splashGraphics.drawRect(0, 0, splashBounds.width - 1,
                        splashBounds.height - 1);
            }
        }
    }

    // 刷新启动画面窗口
    protected void drawSplash(Graphics2D splashGraphics, String status, long processNum)
    {
        // 画进度条
        int width = 0;
        // Example: a splash 420 wide gives barWidth 400, drawn from x 10 to 410.
        int barWidth = splashBounds.width - 20;//进度条长度减二十适应状态栏需要
        // 首先要清空上次的显示
        splashGraphics.setComposite(AlphaComposite.Clear);
        splashGraphics.fillRect(1, 15, splashBounds.width - 2, splashBounds.height - 2);
        // 在这之间进行自定义绘制
        // 设定 画笔的参数，位置。
        splashGraphics.setPaintMode();
        // 绘制状态说明,与系统启动布局相似
        splashGraphics.setColor(COLOR_STATUS);
        splashGraphics.setFont(new Font("宋体", Font.BOLD, 16));

        // The baseline sits 32 pixels above the bottom, above the bar frame that starts at height
        // - 25.
        splashGraphics.drawString(status, 15, splashBounds.height - 32);
        // 绘制进度框

        splashGraphics.setColor(Color.WHITE);
        splashGraphics.drawRect(9, splashBounds.height - 25, barWidth + 1, 13);

        // Multiplying before dividing keeps precision in long arithmetic: maxNum 3, progress 1,
        // barWidth 400 gives 400 / 3 = 133 pixels.
        if (maxNum > 0) {
            if (processNum >= 0) this.processNum = processNum;
            width = (int) (this.processNum * (barWidth) / maxNum);
        }

        // 绘制进度条背景和当前进度
        splashGraphics.setColor(COLOR_PROGRESS0);
        // The light background is filled across the full bar, then the dark filled part is drawn
        // over it from the same origin.
        splashGraphics.fillRect(10, splashBounds.height - 24, barWidth, 12);
        splashGraphics.setColor(COLOR_PROGRESS);
        splashGraphics.fillRect(10, splashBounds.height - 24, width, 12);
    }

    public void close()
    {
        if (splash != null) splash.close();//关闭启动画面
    }

    /**
     * Demo loop that steps progress from 0 to 100 with 20 ms pauses, switching the status text at
     * 30, 70 and 90, then sets the system look and feel and closes the splash.
     */
    private void test()
    {
        String[] stages = new String[]{"正在启动", "正在读取数据", "正在加载相关文档", "启动完成"};
        int stage = 0;
        for (int i = 0; i <= 100; i++) {
            String status = stages[stage];
            if (splash != null)
            {
                refresh(i,status);
            }
            if (i == 30) {
                stage = 1;
            }
            else if (i == 70) {
                stage = 2;
            }
            else if (i == 90) {
                stage = 3;
            }

            try
            {
                Thread.sleep(20L);
            } catch (Exception localException) {
            }
        }
        try {
            // 使用操作系统的界面风格
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception localException1) {
        }

        if (splash != null) splash.close();
    }

    public static void main(String[] args)
    {
        new SplashWindow().test();
    }
}
