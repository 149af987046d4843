package com.dortavo.znpj.xs.service;

import eb.service.Service;

public interface XsPdfService extends Service
{
 /****
  * 生成学生Pdf
  * @param testh
  * @param xsh
  * @throws Exception
  */
 public void genPdf(int testh, int xsh) throws Exception;
 
 /****
  * 生成答案扫描件的Pdf
  * @param testh
  * @param xsh
  * @throws Exception
  */
 public void genDyjPdf(int testh, int xsh) throws Exception;
 
 
 /**
  * Overload keyed by bh, kmh and xth rather than a student number.
  */
 public void genPdf(int testh, int bh, String kmh, short xth) throws Exception;
}
