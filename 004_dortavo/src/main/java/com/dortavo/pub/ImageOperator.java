/*
 * Static helpers that ask a remote servlet to crop images. Each single-image overload wraps its
 * input into arrays and funnels into the multi-image form. That form packs command 0 with the
 * image type, boxed quality, a null slot and the paired file names and rectangle collections into
 * a TBasicCmdData. It posts this through TMyCall.execServlet and casts the reply to TAck, so any
 * other reply type raises ClassCastException.
 */
package com.dortavo.pub;

import com.dortavo.lda.TBasicCmdData;

import eb.io.IOUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public class ImageOperator {

	/**
	 * servlet 中依据位置多幅图片裁剪
	 */
	public static TAck servletCrop(String imageType, double quality,
			String[] fns, Collection[] vRets) throws Exception {
		TAck ack = null;

		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = 0;
		// The file names and rectangle collections travel together as one two-element array in the
		// last slot, so fns[i] and vRets[i] stay side by side. The third slot is sent as null.
		bcd.obj = new Object[] { imageType, new Double(quality),
				(String) null, new Object[] { fns, vRets } };
		ack = (TAck) TMyCall.execServlet(null, "/imageOperatorServlet", bcd);

		return ack;
	}

	/**
	 * servlet 中依据位置单图片图片裁剪
	 */
	public static TAck servletCrop(String imageType, double quality,
			String fn, Collection vRect) throws Exception {
		return servletCrop(imageType, quality, new String[] { fn },
				new Collection[] { vRect });
	}

	/**
	 * servlet 中依据位置单图片裁剪
	 */
	public static TAck servletCrop(String imageType, double quality,
			String fn, Rectangle rect) throws Exception {
		// A single rectangle becomes a one-element Vector, then a one-element array of collections
		// in the overload above.
		Vector vRect = new Vector();
		vRect.add(rect);
		return servletCrop(imageType, quality, fn, vRect);
	}

	/**
	 * Manual demo: it loads two files and merges them with eb.pub.ImageOperator at quality 0.2,
	 * then saves the merged bytes. It does not go through the servlet path.
	 */
	public static void main(String[] args) {
		try {
			eb.pub.ImageOperator io = new eb.pub.ImageOperator("jpg", .2);
			String fn1 = "D:\\3\\3_1_1.jpg";
			String fn2 = "D:\\3\\3_2_1.jpg";
			Collection vImg = new ArrayList();
			vImg.add(IOUtils.loadFromFile(fn1));
			vImg.add(IOUtils.loadFromFile(fn2));
			
			byte[] datas = io.mergImage(vImg);
		 
			IOUtils.saveToFile("D:\\all.jpg", datas);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
