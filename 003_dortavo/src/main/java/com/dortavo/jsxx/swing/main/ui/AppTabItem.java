/*
 * Pairs an "应用" tab button, which has normal, hover and pressed images, with the application panel
 * from the IM manager's app provider painted in the main content colour, and unlike the nested
 * class of the same name sets no preferred tab size.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.custom.ContentTabPanel;

import javax.swing.JPanel;

public class AppTabItem implements TabItem {

    private final ContentTabPanel tabPanel;
    private final JPanel contentPanel;

    public AppTabItem() {
        Asserts.warnIfNotEDT();

        tabPanel = new ContentTabPanel();
        tabPanel.setToolTipText("应用");
        tabPanel.setNormalBgImage(ImageIcons.TBA_APP.getImage());
        tabPanel.setHoverBgImage(ImageIcons.TBA_APP_HOVER.getImage());
        tabPanel.setDownBgImage(ImageIcons.TBA_APP_DOWN.getImage());


        contentPanel = IMManager.getInstance().getAppProvider().getAppPanel();
        contentPanel.setBackground(Colors.MAIN_CONTENT_BG);
    }


    @Override
    public ContentTabPanel getTabPanel() {
        return tabPanel;
    }

    @Override
    public JPanel getContent() {
        return contentPanel;
    }
}
