/*
 * Swing panel contract for gathering finger images and returning per-finger results.
 */
package eb.finger;

import javax.swing.JPanel;

/**
 * 用于获取指静脉图像和提取特征,并且提供采集信息图片
 */
public interface FingerPanel {
    JPanel getGatherPanel();
    void reset() throws FingerException;
    FingerPanelResult getFingerResult() throws FingerException;
}
