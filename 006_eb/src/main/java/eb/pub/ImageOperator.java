/*
 * Converts image bytes into one configured output format, with optional binarization to two tones;
 * it also crops regions and stacks images vertically. Bytes are decoded through the JAI "stream"
 * operation (load, or crop for regions) and every result passes through toImage(BufferedImage),
 * which binarizes when the binary flag is set and then encodes with parameters chosen by
 * imageType. The file-name and multi-file crop variants all end in crop(byte[],Collection), so
 * region handling lives in one place. Call setBinary before any conversion to override the default
 * the constructor picks from the format.
 */
package eb.pub;

import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

import eb.io.IOUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/**
 * 图片操作
 */
public class ImageOperator{
	/**
	 * Holds the codec name passed to ImageCodec.createImageEncoder; only the tif, jpg and png
	 * aliases are mapped, and any other value is kept as given and must match one of the names
	 * toImage accepts (case-insensitive), or encoding throws IOException.
	 */
	private String imageType;//图片格式GIF,PNG,JPEG,TIFF,BMP
	private double quality;//图片质量（JPEG），未设置阈值时也用于推算二值化阈值
	private boolean binary;
	/**
	 * -1 means the threshold is derived from quality by getThold.
	 */
	private int thold;
	public ImageOperator(){
		// Default is JPEG at quality 0.2 with no binarization.
		this("jpg",0.2);
	}
	public ImageOperator(String imageType,double quality){
		if(imageType==null)throw new IllegalArgumentException("图片格式不能为空");
		thold=-1;
		binary=false;
		// TIFF is written with CCITT Group 4 compression, which takes only bilevel images, so tif
		// starts with binarization on; png does too, and setBinary can change either.
		if("tif".equalsIgnoreCase(imageType)){
			this.imageType="TIFF";
			binary=true;
		}else if("jpg".equalsIgnoreCase(imageType)){
			this.imageType="JPEG";
		}else if("png".equalsIgnoreCase(imageType)){
			this.imageType="PNG";
			binary=true;
		}else{
			this.imageType=imageType;
		}
		this.quality=quality;
	}
	/**
	 * Maps the short extensions to lower-case names; any other value, including null, is returned
	 * unchanged.
	 */
	public static String getStandarImageType(String imageType){
		if("jpg".equalsIgnoreCase(imageType))return "jpeg";
		if("png".equalsIgnoreCase(imageType))return "png";
		if("tif".equalsIgnoreCase(imageType))return "tiff";
		return imageType;
	}
	/**
	 * 功能：设置是否转换为双色调
	 * @param isBinary 是否转换为双色调
	 * @param thold 二值化阈值，-1表示按图片质量推算
	 */
	public void setBinary(boolean isBinary,int thold){
		this.binary=isBinary;
		this.thold=thold;
	}
	/**
	 * 将图片统一转换为指定格式
	 */
	public byte[] toImage(byte[] datas)throws IOException{
		BufferedImage bi=load(datas);
		// load returns null only for null input, so this message normally reports the empty case.
		if(bi==null)throw new IOException("图片不存在:"+(datas==null?"空":"长度:"+datas.length));
		return toImage(bi);
	}
	private int getThold(){
		// An explicit threshold wins; otherwise quality 0.2 gives 200, while quality 1 falls
		// outside 0 to 0.255 and gives 180.
		if(thold!=-1)return thold;
		if(quality>=0.000&&quality<=0.255){//0~255
			return (int)(quality*1000);
		}else{//默认为180
			return 180;
		}
	}
	/**
	 * 将BufferedImage统一转换为指定格式
	 */
	public byte[] toImage(BufferedImage src)throws IOException{
		BufferedImage bi=src;
		if(binary){
			// Only gray or RGB color models are binarized; other color spaces are encoded as they
			// are.
			ColorSpace cs=src.getColorModel().getColorSpace();
			if(cs!=null&&cs.getType()==ColorSpace.TYPE_GRAY||cs.getType()==ColorSpace.TYPE_RGB){
				double throld=getThold();
				if(cs.getType()==ColorSpace.TYPE_RGB){//彩色图片先转为灰度再二值化
					// Drawing an RGB image into a TYPE_BYTE_GRAY image lets Java2D do the
					// color-to-gray conversion, giving the single band that the JAI binarize
					// operation works on.
					BufferedImage image=new BufferedImage(src.getWidth(),src.getHeight(),BufferedImage.TYPE_BYTE_GRAY);
					Graphics g=image.getGraphics();
					try {
						g.drawImage(src,0,0,null);
					} finally {
						g.dispose();
					}
					// JAI binarize sets each pixel to 1 when it is at or above the threshold and
					// to 0 otherwise, producing a 1-bit image.
					RenderedOp ro=JAI.create("binarize",image,new Double(throld));
					bi=ro.getAsBufferedImage();
					// The result is already copied into a BufferedImage, so the operation's
					// resources can be released.
					ro.dispose();
				}else{
					RenderedOp ro=JAI.create("binarize",src,new Double(throld));
					bi=ro.getAsBufferedImage();
					ro.dispose();
				}
			}
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try{
			ImageEncodeParam o=null;
			if("JPEG".equalsIgnoreCase(imageType)){
				if(bi.getColorModel().getPixelSize()==1){//JPEG只支持8位采样，双色调图片转为8位灰度
					BufferedImage gray=new BufferedImage(bi.getWidth(),bi.getHeight(),BufferedImage.TYPE_BYTE_GRAY);
					Graphics g=gray.getGraphics();
					try {
						g.drawImage(bi,0,0,null);
					} finally {
						g.dispose();
					}
					bi=gray;
				}
				JPEGEncodeParam p=new JPEGEncodeParam();
				p.setQuality((float)quality);//设置图片质量，质量与大小成正比
				o=p;
			}else if("PNG".equalsIgnoreCase(imageType)){
				o=new PNGEncodeParam.Gray();
			}else if("TIFF".equalsIgnoreCase(imageType)){
				TIFFEncodeParam p=new TIFFEncodeParam();
				p.setCompression(4);//CCITT Group 4 压缩
				o=p;
			}else if("BMP".equalsIgnoreCase(imageType)){
				BMPEncodeParam p=new BMPEncodeParam();
				p.setCompressed(false);
				o=p;
			}else if("GIF".equalsIgnoreCase(imageType)){
				o=null;
			}else{
				throw new IOException("不支持的图像格式:"+imageType);
			}
			ImageEncoder ie=ImageCodec.createImageEncoder(imageType,bout,o);
			ie.encode(bi);
			return bout.toByteArray();
		}finally{
			// Closing a ByteArrayOutputStream has no effect, so failures here are ignored.
			try{bout.close();}catch(Exception e){}
		}
	}
	/**
	 * Wraps a single rectangle as a one-region crop and returns its first result, or null when the
	 * file yields no data.
	 */
	public byte[] crop(String fn,Rectangle rec)throws IOException{
		Vector vRect=new Vector();
		vRect.add(rec);
		Collection vCq=crop(fn,vRect);
		if(vCq!=null&&!vCq.isEmpty()){
			return (byte[])vCq.iterator().next();
		}else{
			return null;
		}
	}
	/**
	 * pp is read as {x, y, width, height}; all four zero means the whole image.
	 */
	public byte[] crop(String fn,int[] pp)throws IOException{
		Vector vRect=new Vector();
		vRect.add(pp);
		Collection vCq=crop(fn,vRect);
		if(vCq!=null&&!vCq.isEmpty()){
			return (byte[])vCq.iterator().next();
		}else{
			return null;
		}
	}
	/**
	 * The BufferedImage is copied out before the stream is closed and the operation disposed, so
	 * the returned image stays usable; null input gives null.
	 */
	public static BufferedImage load(byte[] datas)throws IOException{
		if(datas==null)return null;
		ByteArraySeekableStream stream=null;
		RenderedOp ro=null;
		try{
			stream=new ByteArraySeekableStream(datas);
			ro=JAI.create("stream",stream);
			return ro.getAsBufferedImage();
		}finally{
			IOUtils.close(stream);
			if(ro!=null){ro.dispose();}
		}
	}
	/**
	 * 灰度图片二值化，其他图片原样返回
	 * @param imageDatas 图片数据
	 * @param throld 二值化阈值
	 * @return 数据为空时返回null
	 * @throws IOException
	 */
	public static BufferedImage binaryImage(byte[] imageDatas,int throld)throws IOException{
		// Unlike toImage, RGB images are not converted here; only gray images are binarized.
		BufferedImage bi=load(imageDatas);
		if(bi==null)return null;
		ColorSpace cs=bi.getColorModel().getColorSpace();
		if(cs!=null&&cs.getType()==ColorSpace.TYPE_GRAY){
			RenderedOp ro=JAI.create("binarize",bi,new Double(throld));
			bi=ro.getAsBufferedImage();
			ro.dispose();
		}
		return bi;
	}
	/**
	 * rate is the JPEG quality and, when thold is -1, also the source of the threshold.
	 */
	public static byte[] binaryToJPG(byte[] imageDatas,int thold,double rate)throws IOException{
		ImageOperator io=new ImageOperator("JPG",rate);
		io.setBinary(true,thold);
		return io.toImage(imageDatas);
	}
	public static byte[] binaryToTIFF(byte[] imageDatas,int thold)throws IOException{
		// Quality 1 is outside the 0 to 0.255 range, so a thold of -1 falls back to 180.
		ImageOperator io=new ImageOperator("TIF",1);
		io.setBinary(true,thold);
		return io.toImage(imageDatas);
	}
	public static byte[] binaryToPNG(byte[] imageDatas,int thold)throws IOException{
		ImageOperator io=new ImageOperator("PNG",1);
		io.setBinary(true,thold);
		return io.toImage(imageDatas);
	}
	/**
	 * 功能：裁切图片
	 * @param imageDatas 图片文件数据
	 * @param vRect Rectangle或int[]的集合，可混合；int[]全为0表示整张图片
	 * @return 返回byte[]类型集合数据
	 * @throws IOException
	 */
	public Collection<byte[]> crop(byte[] imageDatas,Collection vRect)throws IOException{
		// Returns null, not an empty collection, for missing regions or data.
		if(vRect==null||vRect.isEmpty()||imageDatas==null)return null;
		ByteArraySeekableStream stream=null;
		RenderedOp ro=null;
		try{
			stream=new ByteArraySeekableStream(imageDatas);
			ro=JAI.create("stream",stream);
		}finally{
			IOUtils.closeInputStream(stream);
		}
		int width=ro.getWidth();
		int height=ro.getHeight();
		Vector vCq=new Vector();
		ColorModel cm=ro.getColorModel();
		for(Iterator iter=vRect.iterator();iter.hasNext();){
			Rectangle rec=null;
			Object obj=iter.next();
			if(obj instanceof Rectangle){
				rec=((Rectangle)obj);
			}else if(obj instanceof int[]){
				int[] pp=(int[])obj;
				// On an 800x600 image, {0,0,0,0} becomes Rectangle(0,0,800,600), while
				// {10,20,100,50} becomes x=10, y=20, width=100, height=50.
				if (pp[0] == 0 && pp[1] == 0 && pp[2] == 0 && pp[3] == 0) {
					rec = new Rectangle(0, 0, width, height);
				} else {
					rec = new Rectangle(pp[0], pp[1], pp[2], pp[3]);
				}
			}else{
				throw new IllegalArgumentException("非法的裁切区域:"+obj);
			}
			// Copies only the region with the source color model; each piece goes through toImage,
			// so the binarize and format settings apply per piece, and results keep the order of
			// vRect.
			BufferedImage bi=ro.getAsBufferedImage(rec,cm);
			byte[] datas=toImage(bi);
			vCq.add(datas);
		}
		ro.dispose();
		return vCq;
	}
	/**
	 * 功能：裁切文件
	 * @param fn 文件名
	 * @param vRect Rectangle或int[]的集合，可混合
	 * @return 返回byte[]类型集合数据
	 * @throws IOException
	 */
	public Collection<byte[]> crop(String fn,Collection vRect)throws IOException{
		if(vRect!=null&&!vRect.isEmpty()){
			// The file is read only when there is at least one region.
			byte[] fndatas=IOUtils.loadFromFile(fn);
			if(fndatas==null)return null;
			return crop(fndatas,vRect);
		}else{
			return null;
		}
	}
	/**
	 * 功能：裁切多个文件
	 * @param fns 多个文件名称，读取失败的文件当作长度为0的图片数据
	 * @param vRects 与文件名一一对应的裁切区域集合，为空时整张图片转换为指定格式
	 * @return 裁切后的byte[]集合
	 * @throws IOException
	 */
	public Collection crop(String[] fns,Collection[] vRects)throws IOException{
		if(fns==null||fns.length==0)return null;
		Vector<byte[]> vImage=new Vector<byte[]>();
		for(int i=0;i<fns.length;i++){
			try{
				// A failed read adds a zero-length entry so positions still line up with vRects.
				vImage.add(IOUtils.loadFromFile(fns[i]));
			}catch(Exception e){
				e.printStackTrace();
				vImage.add(new byte[0]);
			}
		}
		if(vRects==null||vRects.length==0){
			Vector vNew=new Vector();
			for(byte[] datas:vImage){
				vNew.add(toImage(datas));
			}
			return vNew;
		}else{
			return crop(vImage,vRects);
		}
	}
	public Collection crop(Collection vImage,Collection[] vRects)throws IOException{
		if(vImage==null||vImage.isEmpty())throw new IOException("裁切的源文件为空");
		// One region collection is required per image, matched by position.
		if(vRects==null||vRects.length!=vImage.size())throw new IOException("要裁裁的区域为空或数据与源文件不一致");
		int i=0;
		Vector vCq=new Vector();
		for(Iterator iterImage=vImage.iterator();iterImage.hasNext();){
			byte[] datas=(byte[])iterImage.next();
			// A null or empty region collection converts the whole image into a single output.
			if(vRects[i]==null||vRects[i].isEmpty()){//裁切区域为空
				vCq.add(toImage(datas));
				i++;
				continue;
			}
			// Missing data still yields one empty array per region, so the output count matches
			// the regions.
			if(datas==null||datas.length==0){
				int size=vRects[i].size();
				for(int k=0;k<size;k++){
					vCq.add(new byte[0]);
				}
			}else{
				// Results are flattened in order; for example, images with 2 and 3 regions give 5
				// arrays.
				Collection vTmp=crop(datas,vRects[i]);
				if(vTmp!=null&&!vTmp.isEmpty()){
					vCq.addAll(vTmp);
				}
			}
			i++;
		}
		return vCq;
	}
	/**
	 * Stacks images top to bottom in iteration order: the canvas is as wide as the widest image
	 * and as tall as the sum of heights, narrower images are left-aligned, and uncovered pixels
	 * stay at the TYPE_INT_RGB default of black.
	 */
	public byte[] mergImage(Collection<byte[]> vImg)throws IOException{
		if(vImg==null||vImg.isEmpty())return null;
		Iterator iter=vImg.iterator();
		Collection vRo=new ArrayList();
		int width=0,height=0;
		while(iter.hasNext()){
			byte[] datas=(byte[])iter.next();
			// Zero-length entries, such as placeholders from crop, are skipped.
			if(datas.length==0)continue;
			ByteArraySeekableStream stream=null;
			try{
				stream=new ByteArraySeekableStream(datas);
				RenderedOp ro=JAI.create("stream",stream);
				vRo.add(ro);
				// For example, 300x100 and 200x50 inputs give a 300x150 canvas.
				width=ro.getWidth()>width?ro.getWidth():width;
				height+=ro.getHeight();
			}finally{
				IOUtils.closeInputStream(stream);
			}
		}
		BufferedImage bi=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d=bi.createGraphics();
		iter=vRo.iterator();
		int h=0;
		while(iter.hasNext()){
			RenderedOp ro=(RenderedOp)iter.next();
			// Each image is drawn at a y offset equal to the total height of the images above it,
			// then disposed.
			g2d.drawRenderedImage(ro,AffineTransform.getTranslateInstance(0,(double)h));
			h+=ro.getHeight();
			ro.dispose();
		}
		// The merged image goes through toImage, so the binarize and format settings apply to it.
		return toImage(bi);
	}
	/**
	 * Converts four numbered JPEG files in a folder to TIFF with threshold 180.
	 */
	public static void main(String[] args) {
		try{
			String dir="E:\\temp\\hz";
			for(int i=1;i<=4;i++){
				String path=dir+"\\"+i+".jpg";
				byte[] datas=IOUtils.loadFromFile(path);
				byte[] newdatas=binaryToTIFF(datas,180);
				String newPath=dir+"\\tif\\"+i+".tif";
				IOUtils.saveToFile(newPath,newdatas);
				
			}
		}catch(Exception e){e.printStackTrace();}
	}
}
