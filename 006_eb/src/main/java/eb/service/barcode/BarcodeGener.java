/*
 * Renders text, or a business card's formatted text, as a black-on-white QR code and writes it as
 * a PNG to a file path or to a caller's stream. Every variant gets its hints from getEncodeHints,
 * has iText draw an AWT image, and wraps that image with JAI so ImageIO can encode it. When no
 * size is given, the size defaults to 120 by 120. The shared instance holds no state.
 */
package eb.service.barcode;

import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.qrcode.EncodeHintType;
import com.itextpdf.text.pdf.qrcode.ErrorCorrectionLevel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.media.jai.operator.AWTImageDescriptor;

/**二维码生成工具类
 * */
public class BarcodeGener {
	
	/**
	 * Created on the first getInstance call; the private constructor makes getInstance the only
	 * way to get an object.
	 */
	private static BarcodeGener instance = null;
	private BarcodeGener(){};

	public static BarcodeGener getInstance() {
		if (instance == null) {
			instance = new BarcodeGener();
		}
		return instance;
	}
	
	public void genAppBcode(String content,String imgPath) throws Exception {
		genAppBcode(content, imgPath, 120, 120);
	}
	
	/**生成APP继承代码*/
	public void genAppBcode(String content,String imgPath,int width,int height) throws Exception {
		Map<EncodeHintType, Object> hints = this.getEncodeHints();
		BarcodeQRCode my_code = new BarcodeQRCode(content, width, height, hints);
		java.awt.Image qr_awt_image = my_code.createAwtImage(java.awt.Color.BLACK, java.awt.Color.WHITE);
		// Missing parent directories are created first. An IOException from the write is printed
		// here and not passed on, unlike in genNameCard, where it propagates.
		try {
			File file = new File(imgPath);
			if(!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			ImageIO.write(AWTImageDescriptor.create(qr_awt_image, null), "png", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**生成APP继承代码*/
	public void genAppBcode(String content,OutputStream output) throws Exception {
		genAppBcode(content, output,120, 120);
	}
	
	/**生成APP继承代码*/
	public void genAppBcode(String content,OutputStream output,int width,int height) throws Exception {
		Map<EncodeHintType, Object> hints = this.getEncodeHints();
		BarcodeQRCode my_code = new BarcodeQRCode(content, width, height, hints);
		java.awt.Image qr_awt_image = my_code.createAwtImage(java.awt.Color.BLACK, java.awt.Color.WHITE);
		try {
			// The PNG goes straight to the caller's stream, and the caller must flush or close it.
			ImageIO.write(AWTImageDescriptor.create(qr_awt_image, null), "PNG", output);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**生成名片二维码*/
	public void genNameCard(VCard vcard,String destFile) throws Exception {
		genNameCard(vcard, destFile, 120, 120);
	}
	
	/**生成名片二维码*/
	public void genNameCard(VCard vcard,String destFile,int width,int height) throws Exception {
		Map<EncodeHintType, Object> hints = this.getEncodeHints();
		BarcodeQRCode my_code = new BarcodeQRCode(vcard.format(), width, height, hints);
		java.awt.Image qr_awt_image = my_code.createAwtImage(java.awt.Color.BLACK, java.awt.Color.WHITE);
		
		File file = new File(destFile);
		if(!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		ImageIO.write(AWTImageDescriptor.create(qr_awt_image, null), "png", file);
	}
	
	/**
	 * Returns a new map on each call. Level H is the highest QR error correction: it lets a
	 * damaged code still be read, at the cost of capacity. GBK sets how the text, including
	 * Chinese characters, is turned into bytes.
	 */
	private Map<EncodeHintType, Object> getEncodeHints() {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "GBK");
		return hints;
	}
}
