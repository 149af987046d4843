/*
 * Turns a form definition written as XML into an in-memory model: a column count and title for the
 * whole form, a flat list of every field, and a list of steps that each hold the fields after
 * them. Passing non-null XML to the constructor or setXml runs fill, which parses the whole text
 * with SAX. As each start tag arrives, the inner handler writes straight into this object's cols,
 * title and two lists. Parse failures are logged and swallowed, so a bad document leaves whatever
 * was collected before the error. A main method builds a sample form and prints both views.
 */
package com.dortavo.oa.im.entity;

import eb.io.Serializable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds the parsed model; the two lists are final and only ever appended to, so their contents
 * outlive any later setXml call.
 */
public class Form implements Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     * Receives every exception caught in fill, at SEVERE level.
     */
    protected final static Logger L = Logger.getLogger(Form.class.getName());
    
    /**
     * The raw definition exactly as given; the parsed values below come from a lowercased copy, so
     * only this field keeps the original case.
     */
    private String xml;
    /**
     * Set from the form element: 0 until one is parsed, and 2 when its cols attribute is missing
     * or not an integer.
     */
    private int cols;
    private String title;
    /**
     * Each parsed field goes into fieldList, and also into the last step in stepList if one
     * exists.
     */
    private final List<FormStep> stepList = new ArrayList<FormStep>();
    private final List<Field> fieldList = new ArrayList<Field>();

    /**
     * Leaves everything empty or zero; nothing is parsed until setXml receives non-null text.
     */
    public Form() {
    }
    
    public Form(String xml) {
        this.xml = xml;
        if (xml != null) {
            fill();
        }
    }

    /**
     * Parses the stored xml in one pass. The text is lowercased first, so element and attribute
     * names match the lowercase names the handler looks for (isNull in the source matches isnull).
     * Every attribute value, including titles, names and codes, also comes back lowercased. The
     * lists are not cleared beforehand, so each call adds to what earlier calls collected.
     */
    private void fill() {
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                // Turns off loading of external general and parameter entities where the parser
                // supports it; if a feature is rejected, the exception is ignored and parsing
                // continues with the factory's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException ex) {
                // parser does not support these features; parse with its defaults
            }
            final SAXParser saxParser = factory.newSAXParser();
            // The lowercased text is encoded as UTF-8 bytes, matching the utf-8 declaration used
            // in the sample document.
            final InputStream stream = new ByteArrayInputStream(xml.toLowerCase().getBytes("utf-8"));
            saxParser.parse(stream, new XmlHandler());
        } catch (ParserConfigurationException ex) {
            // Errors are only logged, so the constructor and setXml return normally with a partly
            // or wholly empty model.
            L.log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            L.log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            L.log(Level.SEVERE, null, ex);
        }
    }

    public String getXml() {
        return xml;
    }

    /**
     * Replaces the stored text and reparses it; null stores null without touching the cols, title
     * or lists already parsed.
     */
    public void setXml(String xml) {
        this.xml = xml;
        if (xml != null) {
            fill();
        }
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up in this form.
     */
    public List<Field> getFieldList() {
        return fieldList;
    }

    public List<FormStep> getStepList() {
        return stepList;
    }

    /**
     * Acts only on start tags and keeps no stack of open elements, so a field is attached to
     * whichever step tag was seen last, even if that step has already closed. Fields before the
     * first step go only into the flat list. As a non-static inner class, it writes directly into
     * the enclosing Form's fields.
     */
    private class XmlHandler extends DefaultHandler {

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
            // A missing cols attribute reaches parseInt as null, which also throws
            // NumberFormatException, so both absent and non-numeric values give 2, while cols="3"
            // gives 3.
            if ("form".equals(qName)) {
                try {
                    cols = Integer.parseInt(attrs.getValue("cols"));
                } catch (NumberFormatException e) {
                    cols = 2;
                }
                // Null when the form element has no title attribute.
                title = attrs.getValue("title");
            } else if ("step".equals(qName)) {
                // These locals shadow the Form's title and cols, so a step's values never
                // overwrite the form's own.
                final String title = attrs.getValue("name");
                int cols;
                try {
                    cols = Integer.parseInt(attrs.getValue("cols"));
                } catch (NumberFormatException e) {
                    cols = 2;
                }
                stepList.add(new FormStep(title, cols));
            } else if ("field".equals(qName)) {
                final Field item = new Field();
                item.setCode(attrs.getValue("code"));
                item.setName(attrs.getValue("name"));
                item.setTy(attrs.getValue("ty"));
                final String isNull = attrs.getValue("isnull");
                // Required unless the attribute reads false after lowercasing: absent gives true,
                // false or FALSE gives false, and any other text such as no gives true.
                item.setIsNull(isNull == null ? true : "false".equals(isNull) ? false : true);
                final String len = attrs.getValue("len");
                // Unlike cols, len has no fallback: when present it must parse as an integer or
                // NumberFormatException is thrown from the handler; when absent, the Field keeps
                // its own default.
                if (len != null) {
                    item.setLen(Integer.parseInt(len));
                }
                item.setCtrl(attrs.getValue("ctrl"));
                item.setSearch(attrs.getValue("search"));
                item.setCbstr(attrs.getValue("cbstr")); //select,multi-select候选项
                item.setMin(attrs.getValue("min"));
                item.setMax(attrs.getValue("max"));
                fieldList.add(item);
                // The same Field object is shared by the flat list and the step's list, so a
                // change through one shows in the other.
                if (!stepList.isEmpty()) {
                    stepList.get(stepList.size() - 1).getFieldList().add(item);
                }
            }
        }
    }

    /**
     * Parses a sample definition with three steps and prints the form header, then every field in
     * document order, then each step with its own fields.
     */
    public static void main(String args[]) {
        final String xml
                = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<form cols=\"2\" title=\"技术支持申请\">\n"
                + "    <step name=\"项目信息\" cols=\"2\">\n"
                + "		<field name=\"项目名称\" code=\"xmmc\"  ty=\"c\"  isNull=\"false\" len=\"64\"></field>\n"
                + "		<field name=\"项目重要等级\" code=\"xmzydj\"  ty=\"c\" isNull=\"false\" ctrl=\"select\" cbstr=\"很重要,重要,普通\"></field>\n"
                + "		<field name=\"项目性质\" code=\"xmxz\"  ty=\"c\" isNull=\"false\" ctrl=\"select\" cbstr=\"考试类（试用）,考试类（正式使用）,考试类（考试PK）,考试类（其他（请说明））,非考试类（演示）,非考试类（安装）,非考试类（培训）,非考试类（其他（请说明））\"></field>\n"
                + "		<field name=\"项目性质备注\" code=\"xmxzbz\"  ty=\"c\"  isNull=\"true\" len=\"64\"></field>\n"
                + "		<field name=\"项目背景\" code=\"gznr\"  ty=\"c\" isNull=\"false\" ctrl=\"select\" cbstr=\"通过代理做的项目,直接用户\"></field>\n"
                + "		<field name=\"业务员同往\" code=\"ywytw\"  ty=\"c\"  isNull=\"false\" ctrl=\"select\" cbstr=\"是,否\"></field>\n"
                + "		<field name=\"客户总负责人\" code=\"khzfzr\"  ty=\"c\"  isNull=\"true\" len=\"32\"></field>\n"
                + "		<field name=\"总负责人电话\" code=\"zfzrdh\"  ty=\"c\"  isNull=\"true\" len=\"32\"></field>\n"
                + "		<field name=\"客户技术负责人\" code=\"jsfzr\"  ty=\"c\"  isNull=\"false\" len=\"32\"></field>\n"
                + "		<field name=\"技术负责人电话\" code=\"jsfzrdh\"  ty=\"c\"  isNull=\"false\" len=\"32\"></field>\n"
                + "		<field name=\"客户联系地址\" code=\"khlxdz\"  ty=\"c\"  isNull=\"true\" len=\"64\"></field>\n"
                + "		<field name=\"考试性质\" code=\"ksxz\"  ty=\"c\" isNull=\"false\" ctrl=\"select\" cbstr=\"区,联考,学校\"></field>\n"
                + "		<field name=\"考试年级\" code=\"ksnj\"  ty=\"c\"  isNull=\"false\" len=\"32\"></field>\n"
                + "		<field name=\"考试科目\" code=\"kskm\"  ty=\"c\"  isNull=\"false\" len=\"32\"></field>\n"
                + "		<field name=\"考生人数\" code=\"ksrs\"  ty=\"c\"  isNull=\"false\" len=\"32\"></field>\n"
                + "		<field name=\"答题卡情况（谁的卡/版式/张数）\" code=\"dtkqk\"  ty=\"c\"  isNull=\"false\" len=\"64\"></field>\n"
                + "		<field name=\"具体考试时间\" code=\"kssj\"  ty=\"d\"  isNull=\"false\"></field>\n"
                + "		<field name=\"具体阅卷时间\" code=\"yjsj\"  ty=\"d\"  isNull=\"false\"></field>\n"
                + "		<field name=\"最大阅卷教师量\" code=\"zdyjjsl\"  ty=\"n\"  isNull=\"false\"></field>\n"
                + "		<field name=\"服务器情况（是否有/配置）\" code=\"fwqqk\"  ty=\"c\"  isNull=\"false\" len=\"64\"></field>\n"
                + "		<field name=\"其他情况说明\" code=\"qtqksm\"  ty=\"c\"  isNull=\"false\" len=\"512\"></field>\n"
                + "	</step>\n"
                + "    <step name=\"申请公司资源\" cols=\"2\">\n"
                + "		<field name=\"技术支持人数\" code=\"jszcrs\"  ty=\"n\" isNull=\"false\" ctrl=\"select\" cbstr=\"0,1,2,3,4,5,6,7,8,9,10\"></field>\n"
                + "		<field name=\"支持人员到场时间\" code=\"zcrydcsj\"  ty=\"d\"  isNull=\"false\"></field>\n"
                + "		<field name=\"扫描仪数量\" code=\"smysl\"  ty=\"n\" isNull=\"false\" ctrl=\"select\" cbstr=\"0,1,2,3,4,5,6,7,8,9,10\"></field>\n"
                + "		<field name=\"扫描仪到场时间\" code=\"smydcsj\"  ty=\"d\"  isNull=\"false\"></field>\n"
                + "	</step>\n"
                + "    <step name=\"工作内容及注意问题\" cols=\"2\">\n"
                + "		<field name=\"工作内容\" code=\"gznr\"  ty=\"c\" isNull=\"false\" ctrl=\"multi-select\" cbstr=\"项目实施,制作答题卡,考试实施（阅卷及出成绩整个过程）,扫描培训,前台阅卷培训,后台管理培训,演示扫描识别,演示前台阅卷,演示数据报表\"></field>\n"
                + "		<field name=\"工作内容备注\" code=\"gznrbz\"  ty=\"c\"  isNull=\"true\" len=\"64\"></field>\n"
                + "		<field name=\"工作注意问题\" code=\"gzzywt\"  ty=\"c\"  isNull=\"true\" len=\"512\"></field>\n"
                + "	</step>\n"
                + "</form>";
        final Form form = new Form(xml);
        System.out.println("cols: " + form.getCols());
        System.out.println("title: " + form.getTitle());
        System.out.println("----- Fields: -----");
        for (Field field : form.getFieldList()) {
            System.out.print(" name=" + field.getName());
            System.out.print(" code=" + field.getCode());
            System.out.print(" ty=" + field.getTy());
            System.out.print(" len=" + field.getLen());
            System.out.print(" ctrl=" + field.getCtrl());
            System.out.print(" search=" + field.getSearch());
            System.out.print(" cbstr=" + field.getCbstr());
            System.out.println("");
        }
        for (FormStep step : form.getStepList()) {
            System.out.println("step=" + step.getTitle());
            System.out.println("cols: " + form.getCols());
            for (Field field : step.getFieldList()) {
                System.out.print("name=" + field.getName());
                System.out.print(" code=" + field.getCode());
                System.out.print(" ty=" + field.getTy());
                System.out.print(" len=" + field.getLen());
                System.out.print(" ctrl=" + field.getCtrl());
                System.out.print(" search=" + field.getSearch());
                System.out.print(" cbstr=" + field.getCbstr());
                System.out.println("");
            }
        }
    }
}
