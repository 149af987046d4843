/*
 * Base view for answering a SysMsg with agree or refuse: the label shows the message's nr, and the
 * two buttons forward to the presenter's asynAgree and asynRefuse. The constructor builds the
 * components and stores the message. The label text and button listeners are set up only in init,
 * which needs the message. The presenter reads the message and the refusal cause back through
 * getMessage and getCause.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.swing.app.psr.AnswerPresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public abstract class AnswerPanel<T extends AnswerPresenter> extends AbstractView<T> {

    private final SysMsg message;

    public AnswerPanel(SysMsg message) {
        super();
        Asserts.warnIfNotEDT();
        initComponents();
        this.message = message;
    }

    /**
     * Must be called after construction, on the event thread; it replaces the placeholder label
     * text and attaches one listener to each button, so calling it twice would attach duplicates.
     */
    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        labNr.setText(message.getNr());
        String qid = message.getQid();
        boolean isread = message.isRead();
        initBtAgree();
        initBtRefuse();
    }

    private void initBtAgree() {
        Asserts.warnIfNotEDT();
        btAgree.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onFireAgree();
            }
        });
    }

    private void initBtRefuse() {
        Asserts.warnIfNotEDT();
        btRefuse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onFireRefuse();
            }
        });
    }
    
    /**
     * Protected so subclasses can change what agree does; by default it delegates to the
     * presenter.
     */
    protected void onFireAgree() {
        presenter.asynAgree();
    }

    protected void onFireRefuse() {
        presenter.asynRefuse();
    }

    /**
     * Returns the typed refusal reason; it warns off the event thread, so the presenter should
     * read it there.
     */
    public String getCause() {
        Asserts.warnIfNotEDT();
        return edCause.getText();
    }

    public SysMsg getMessage() {
        return message;
    }

    public JButton getBtAgree() {
        return btAgree;
    }

    public JButton getBtRefuse() {
        return btRefuse;
    }
    /**
     * Protected so subclasses can restyle or rewire the components; all four are created once in
     * initComponents.
     */
    protected JButton btAgree;
    protected JButton btRefuse;
    protected JTextField edCause;
    protected JLabel labNr;

    /**
     * Builds the components with fixed layout numbers: a white 358x150 panel, content 33 pixels
     * from the left, and the refuse button followed by a 227-pixel cause field, all stacked below
     * a 25-pixel top gap.
     */
    private void initComponents() {

        labNr = new JLabel();
        btAgree = new JButton();
        btRefuse = new JButton();
        edCause = new JTextField();

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(358, 150));

        labNr.setFont(StyleManager.getInstance().getDefFont()); // NOI18N
        // Placeholder text; init replaces it with the message nr.
        labNr.setText("张三邀请您加入群XXXXXX");

        btAgree.setFont(StyleManager.getInstance().getDefFont()); // NOI18N
        btAgree.setText("同意");

        btRefuse.setFont(StyleManager.getInstance().getDefFont()); // NOI18N
        btRefuse.setText("拒绝");

        // Only this tooltip marks the field as the place for the refusal reason.
        edCause.setToolTipText("输入拒绝理由");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(33, 33, 33)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labNr)
                    .addComponent(btAgree)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btRefuse)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(edCause, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(31, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(labNr)
                .addGap(12, 12, 12)
                .addComponent(btAgree)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btRefuse)
                    .addComponent(edCause, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(46, Short.MAX_VALUE))
        );
    }
}
