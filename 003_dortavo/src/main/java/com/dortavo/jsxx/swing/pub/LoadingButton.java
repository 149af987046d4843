/*
 * A JButton whose setState drives three states: loading shows a disabled button with animated
 * dots, success hides it, and failed shows an enabled button labelled for retry. A 500 ms Swing
 * Timer advances the dots through actLoadingText and stops itself once the button is hidden or no
 * longer loading. The constructor and setState warn when they are called off the event dispatch
 * thread.
 */
package com.dortavo.jsxx.swing.pub;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.Timer;

/**
 * 加载类型的按扭，加载中时显示，加载成功后隐藏，加载失败时可点击重新加载
 *
 */
public class LoadingButton extends JButton {
    private Timer timer;
    /**
     * Trailing spaces pad every label to the same six characters, so the text keeps one width as
     * the dots change.
     */
    private static final String[] loadingLabs = {"加载中.  ", "加载中.. ", "加载中..."};
    private State state;

    public enum State {
        loading, failed, success
    }

    public LoadingButton() {
        Asserts.warnIfNotEDT();
        setFont(StyleManager.getInstance().getDefFont());
        timer = new Timer(500, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (isVisible() && getState() == State.loading) {
                    actLoadingText();
                } else {
                    timer.stop();
                }
            }
        });


    }

    /**
     * Finds the current text in loadingLabs and moves to the next label, wrapping around: index 2
     * gives (2+1)%3 = 0. Text that is not in the list, such as one set by a caller, is left
     * unchanged.
     */
    private void actLoadingText() {
        String curText = getText();
        for (int i = 0; i < loadingLabs.length; i++) {
            String lab = loadingLabs[i];
            if (lab.equals(curText)) {
                int nextIndex = ((i + 1) % loadingLabs.length);
                setText(loadingLabs[nextIndex]);
                break;
            }
        }
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        Asserts.warnIfNotEDT();

        this.state = state;

        if (state == State.loading) {
            setVisible(true);
            setText(loadingLabs[0]);
            setEnabled(false);
            timer.start();
        } else if (state == State.success) {
            setVisible(false);
            timer.stop();
        } else if (state == State.failed) {
            setVisible(true);
            setText("点击刷新");
            setEnabled(true);
            timer.stop();
        }
    }

}
