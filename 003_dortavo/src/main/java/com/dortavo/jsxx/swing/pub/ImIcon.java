/*
 * Holds an avatar decoded from an IM_Icon's bytes and a grayed copy of it for offline display.
 * When there is no source or decoding fails, it falls back to the default user images. Each create
 * call scales one of the two stored images with Scalr to the requested size. createFriendIcon
 * looks the avatar up in FriendIconCache first.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.bean.IM_Icon;
import com.dortavo.jsxx.swing.pub.cache.FriendIconCache;
import com.dortavo.jsxx.swing.pub.util.ImageUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

import org.imgscalr.Scalr;

public class ImIcon {
    private final IM_Icon src;
    private BufferedImage image;
    
    private BufferedImage offlineImage;
    
    public ImIcon(IM_Icon src) {
        this.src = src;
        BufferedImage image_ = null;
        if (src != null){
            try{
               // Decode errors are swallowed, so bad bytes end in the default images instead of an
               // exception.
               image_ = ImageIO.read(new ByteArrayInputStream(src.getImg()));
            }catch(Exception e){}
            if (image_ != null){
                image = image_;
                Image disabledImage = GrayFilter.createDisabledImage(image_);
                offlineImage = ImageUtils.toBufferedImage(disabledImage);
            }
        }
        // If either image is missing, both are replaced, so the online and offline images always
        // come from the same source.
        if (image == null || offlineImage == null){
            image = ImageUtils.toBufferedImage(ImageIcons.DEF_USER_50.getImage());
            offlineImage = ImageUtils.toBufferedImage(ImageIcons.DEF_USER_OFFLINE_42.getImage());
        }
    }
    
    public ImIcon() {
        this(null);
    }

    public IM_Icon getSrc() {
        return src;
    }
    
    public ImageIcon createOnlineIcon(int w, int h){
        Asserts.warnIfNotEDT();
        return new ImageIcon(Scalr.resize(image, w, h));
    }
    
    public ImageIcon createOfflineIcon(int w, int h){
        Asserts.warnIfNotEDT();
        return new ImageIcon(Scalr.resize(offlineImage, w, h));
    }
    
    public static ImageIcon createFriendIcon(String fid, int w, int h, boolean online){
        Asserts.warnIfNotEDT();
        ImIcon imIcon = FriendIconCache.cache.getFriendIcon(fid);
        if (imIcon == null){
            imIcon = new ImIcon();
        }
        return online ? imIcon.createOnlineIcon(w, h) : imIcon.createOfflineIcon(w, h);
    }
}
