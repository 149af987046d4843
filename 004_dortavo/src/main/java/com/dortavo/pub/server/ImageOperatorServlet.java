/*
 * Dispatches image crop requests. Only TBasicCmdData with cmd 0 is handled, and its obj must be an
 * Object[] of image type String, quality Double, file name String and regions. The type of the
 * regions element picks the ImageOperator.crop call: int[] for one area, a Collection for several
 * areas, or an Object[] holding String[] files and Collection[] area sets. Results and crop errors
 * come back as TAck; an unknown command or wrong argument shapes give PARAM_ERROR.
 */
package com.dortavo.pub.server;

import com.dortavo.lda.TBasicCmdData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;

import eb.pub.ImageOperator;

import java.util.Collection;

/**
 * <p>Description: 图片操作</p>
 *
 */
public class ImageOperatorServlet extends TMyServlet {

    /**
     *
     * @param obj 对应的是开发平台中的一个命令数据对象
     * @param sid String
     * @return Object 操作结果 TAck
     */
    public Object executeCmd (Object obj, String sid) {
        if(obj instanceof TBasicCmdData){
            TBasicCmdData bcd = (TBasicCmdData)obj;
            switch (bcd.cmd) {
            case 0: //操作
                if(!(bcd.obj instanceof Object[]))return new TAck(TErrorMsg.PARAM_ERROR,"裁切图片参数非法:"+bcd.obj);
                Object[] objs=(Object[])bcd.obj;
                // These casts and indexes run outside any try. Wrong element types or fewer than
                // four elements throw out of executeCmd instead of producing a TAck.
                String imageType=(String)objs[0];
                double quality=((Double)objs[1]).doubleValue();
                String fn=(String)objs[2];
                if(objs[3] instanceof int[]){
                    //按单个区域裁切图片
                    ImageOperator io=new ImageOperator(imageType,quality);
                    try{
                        byte[] datas=io.crop(fn,(int[])objs[3]);
                        // Code 0 carries the cropped bytes as the payload.
                        return new TAck(0,"成功",datas);
                    }catch(Exception e){
                        e.printStackTrace();
                        return new TAck(TErrorMsg.OTHER_ERROR,e.getMessage());
                    }
                }
                if(objs[3] instanceof Collection){
                    //图片裁减操作
                    ImageOperator io=new ImageOperator(imageType,quality);
                    try{
                        Collection vCq=io.crop(fn,(Collection)objs[3]);
                    	return new TAck(0,"成功",vCq);
                    }catch(Exception e){
                        e.printStackTrace();
                        return new TAck(TErrorMsg.OTHER_ERROR,e.getMessage());
                    }
                }

                if(objs[3] instanceof Object[]){
                	ImageOperator io=new ImageOperator(imageType,quality);
            		// These casts are also outside the try, so a mismatched inner array throws out
            		// of executeCmd.
            		Object[] cqs=(Object[])objs[3];
                	String[] fns=(String[])cqs[0];
            		Collection[] vRects=(Collection[])cqs[1];
                    try{
                        Collection vCq=io.crop(fns,vRects);
                        return new TAck(0,"成功",vCq);
                    }catch(Exception e){
                        e.printStackTrace();
                        return new TAck(TErrorMsg.OTHER_ERROR,e.getMessage());
                    }
                }
                return new TAck(TErrorMsg.PARAM_ERROR,"非法裁切区域:"+objs[3]);
            }
            return new TAck(TErrorMsg.PARAM_ERROR,"非法操作:"+bcd.cmd);
        }
        // A null argument is reported by text, because getClass cannot be called on it.
        return new TAck(TErrorMsg.PARAM_ERROR,"非法参数:"+(obj==null?"参数为空":obj.getClass().toString()));
    }

}
