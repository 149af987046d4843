/*
 * Generates the Java source of a Swing edit panel for one table described by a BeanStruct: the
 * constructor fixes the output root, and buildJavaFile writes <root>/edit/<TableName>Panel.java in
 * one pass. writeToFile emits the package line and imports, then the fields, then hands each
 * generated method to a writeXxx helper. Every helper writes into the same PrintWriter, in the
 * order the generated source should read. The helpers share only the BeanStruct and the naming
 * helpers, which derive each generated identifier from a field name, so a label, its text field
 * and the entity accessors use matching names. The generated panel loads an entity through
 * setObject, validates and copies text back in check and gatherData, and persists the entity with
 * the table's DAO in save.
 */
package com.dortavo.util.bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Keeps no state besides its inputs, so buildJavaFile can be called again and rewrites the same
 * file, since FileOutputStream truncates an existing file.
 */
public class EditFileWriter {

    /**
     * Source of the table name, package path, field names and key fields; the constructor rejects
     * null, so the writers dereference it without further checks.
     */
    private BeanStruct struct;
    /**
     * Output root directory; the generated file goes into its edit subdirectory, not into a
     * directory tree matching the generated package.
     */
    private String path;

    /**
     * A null path falls back to the user.dir system property, so output then lands under the
     * directory the JVM was started in.
     */
    public EditFileWriter(BeanStruct s, String path) {
        if (s == null) {
            throw new IllegalArgumentException("BeanStruct Object is null");

        }
        if (path == null) {
            this.path = System.getProperty("user.dir");
        }
        else {
            this.path = path;
        }
        struct = s;

    }

    /**
     * Writes under the JVM's working directory.
     */
    public EditFileWriter(BeanStruct s) {
        this(s, null);
    }

    /**
     * Returns true once the file has been written and closed, and false if opening or closing the
     * stream threw.
     */
    public boolean buildJavaFile() {
        return writeToFile();
    }

    private boolean writeToFile() {
        // Creates the edit directory, and any missing parents of path, before opening the file;
        // otherwise FileOutputStream would fail with FileNotFoundException.
        File dir = new File(path + File.separator + "edit");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name must equal the generated public class name, as Java requires of a public
        // top-level class; e.g. table Customer gives edit/CustomerPanel.java declaring
        // CustomerPanel.
        File file = new File(dir.getPath() + File.separator + getClassName() +
                             ".java");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(fos);

            // The generated class lives in <packagePath>.edit and imports the sibling bean and dao
            // packages below, where the entity class named after the table and its DAO are
            // expected to be found.
            pw.println("package " + struct.getPackagePath() + ".edit;");
            pw.println();
            pw.println("import java.sql.*;");

            pw.println("import java.awt.*;");
            pw.println("import java.awt.event.*;");
            pw.println("import javax.swing.*;");
            pw.println("import javax.swing.event.*;");

            pw.println("import com.borland.jbcl.layout.*;");
            pw.println("import com.dortavo.lda.*;");
            pw.println("import com.dortavo.pub.*;");
            pw.println("import com.dortavo.swing.*;");

            pw.println();
            pw.println("import " + struct.getPackagePath() + ".bean.*;");
            pw.println("import " + struct.getPackagePath() + ".dao.*;");

            pw.println();
            pw.println("public class " + getClassName() + " extends JPanel {");

            //fields
            pw.print("    ");
            // The entity type is the table name itself, so the BeanStruct's table name must be a
            // valid class name in the bean package.
            pw.println("private " + struct.getTableName() + " entity;");
            pw.println();
            pw.print("    ");
            // isAdd starts true so save inserts; only setObject with a non-null entity switches
            // the panel to update mode.
            pw.println("private boolean isAdd = true;");
            pw.println();

            pw.print("    ");
            pw.println(
                    "private JScrollPane scrpBody = new JScrollPane();");
            pw.print("    ");
            pw.println("private JPanel paBody = new JPanel();");
            pw.println();
            pw.print("    ");
            pw.println(
                    "private BorderLayout borderLayout = new BorderLayout();");
            pw.print("    ");
            pw.println(
                    "private SpringLayout sprLayout = new SpringLayout();");

            pw.println();
            // Labels and text fields are declared as fields so the methods generated later can
            // refer to them by the names from getLabelName and getTextFieldName.
            writeLabels(pw);
            pw.println();
            writeTextFields(pw);
            pw.println();
            //methods
            writeConstructor(pw);
            pw.println();
            writeJbInitMethod(pw);
            pw.println();
            writeMyInitMethod(pw);
            pw.println();
            writeInitListenerMethod(pw);
            pw.println();
            writeGetObjectMethod(pw);
            pw.println();
            writeSetObjectMethod(pw);
            pw.println();
            writeCheckMethod(pw);
            pw.println();
            writeGatherDataMethod(pw);
            pw.println();
            writeSaveMethod(pw);

            pw.println();
            pw.println('}');

            // flush pushes buffered text out before the stream is closed; PrintWriter reports
            // write failures only through checkError, so the catch blocks below see exceptions
            // from opening or closing the stream.
            pw.flush();
            pw.close();
            fos.close();
            return true;
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private String getClassName() {
        return struct.getTableName() + "Panel";
    }

    /**
     * Capitalizes only the first character, e.g. userName becomes labUserName; an empty field name
     * makes substring throw StringIndexOutOfBoundsException.
     */
    private String getLabelName(String field) {
        return "lab" + field.substring(0, 1).toUpperCase() + field.substring(1);
    }

    private String getTextFieldName(String field) {
        return "txt" + field.substring(0, 1).toUpperCase() + field.substring(1);
    }

    /**
     * Gives the accessor suffix, e.g. userName becomes UserName, so the generated code calls
     * getUserName and setUserName on the entity.
     */
    private String getMethodName(String field) {
        return field.substring(0, 1).toUpperCase() + field.substring(1);
    }

    /**
     * The generated constructor runs jbInit before myInit, so components exist and are laid out
     * before listeners are wired; an exception from either is printed and construction still
     * completes.
     */
    private void writeConstructor(PrintWriter pw) {
        pw.print("    ");
        pw.println("public " + getClassName() + "() {");
        pw.print("    ");
        pw.println("    try {");
        pw.print("    ");
        pw.println("        jbInit();");
        pw.print("    ");
        pw.println("        myInit();");
        pw.print("    ");
        pw.println("    }");
        pw.print("    ");
        pw.println("    catch (Exception exception) {");
        pw.print("    ");
        pw.println("        exception.printStackTrace();");
        pw.print("    ");
        pw.println("    }");
        pw.print("    ");
        pw.println('}');
    }

    /**
     * Each label text is the raw field name plus a colon, aligned with TRAILING so it sits against
     * its text field.
     */
    private void writeLabels(PrintWriter pw) {
        for (int i = 0; i < struct.getFields().length; i++) {
            pw.print("    ");
            pw.println("private JLabel " + getLabelName(struct.getFields()[i]) +
                       " = new JLabel(\"" +
                       struct.getFields()[i] + ":\", JLabel.TRAILING);");
        }
    }

    /**
     * Text fields are declared in the same field order as the labels, which jbInit and
     * initListener rely on when pairing and chaining them.
     */
    private void writeTextFields(PrintWriter pw) {
        for (int i = 0; i < struct.getFields().length; i++) {
            pw.print("    ");
            pw.println("private JTextField " +
                       getTextFieldName(struct.getFields()[i]) +
                       " = new JTextField();");
        }
    }

    /**
     * Each field adds a label and then its text field, in pairs, and empty labels fill out the
     * last row of the grid.
     */
    private void writeJbInitMethod(PrintWriter pw) {
        // The generated panel puts paBody inside a scroll pane that fills the BorderLayout center,
        // and paBody itself uses the SpringLayout grid built below.
        pw.print("    ");
        pw.println("private void jbInit() throws Exception {");
        pw.print("    ");
        pw.println("    this.setLayout(borderLayout);");
        pw.print("    ");
        pw.println("    paBody.setLayout(sprLayout);");
        pw.print("    ");
        pw.println("    this.add(scrpBody, java.awt.BorderLayout.CENTER);");
        pw.print("    ");
        pw.println("    scrpBody.getViewport().add(paBody);");

        for (int i = 0; i < struct.getFields().length; i++) {
            String field = struct.getFields()[i];
            String label = getLabelName(field);
            String txt = getTextFieldName(field);
            pw.print("    ");
            // setColumns gives each text field a preferred width of 20 columns, so the grid has a
            // fixed width to size each field column from.
            pw.println("    " + txt + ".setColumns(20);");
            pw.print("    ");
            // setLabelFor ties the label to its text field, as Swing uses for label mnemonics and
            // accessibility.
            pw.println("    " + label + ".setLabelFor(" + txt + ");");
            pw.print("    ");
            pw.println("    paBody.add(" + label + ");");
            pw.print("    ");
            pw.println("    paBody.add(" + txt + ");");

        }
        // three label/field pairs per row
        int rows = (struct.getFields().length + 2) / 3;
        // Rows round up: 7 fields give (7+2)/3 = 3 rows and 14 components already added, so this
        // loop adds 4 empty labels to reach 3 x 6 = 18 cells; with no fields rows is 0 and nothing
        // is added.
        for (int i = struct.getFields().length * 2; i < rows * 6; i++) {
            pw.print("    ");
            pw.println("    paBody.add(new JLabel());");
        }
        // The grid is requested with 6 columns, matching the 6 in the filler bound above; changing
        // pairs per row means changing the +2, the /3, that 6 and this column count together.
        pw.print("        ");
        pw.println(
                "com.dortavo.swing.layout.SpringUtilities.makeCompactGrid(paBody," +
                rows + ",6,6,6,6,6);");
        pw.print("    ");
        pw.println('}');
    }

    // Alternative absolute-position (XYLayout) variant of jbInit; not used.
    private void writeJbInitMethod2(PrintWriter pw) {
        pw.print("    ");
        pw.println("private void jbInit() throws Exception {");
        pw.print("    ");
        pw.println("    this.setLayout(borderLayout);");
        pw.print("    ");
        pw.println("    paBody.setLayout(xyLayout);");
        pw.print("    ");
        pw.println("    this.add(scrpBody, java.awt.BorderLayout.CENTER);");
        pw.print("    ");
        pw.println("    scrpBody.getViewport().add(paBody);");

        int ygap = 28;
        int y = 12;
        for (int i = 0; i < struct.getFields().length; i++) {
            String field = struct.getFields()[i];
            String label = getLabelName(field);
            String txt = getTextFieldName(field);
            int x;
            int x2;
            if (i % 3 == 0) {
                x = 20;
                x2 = 82;
                if (i > 0)
                    y += ygap;
            }
            else if (i % 3 == 1) {
                x = 255;
                x2 = 315;
            }
            else {
                x = 487;
                x2 = 548;
            }
            pw.print("    ");
            pw.println("    paBody.add(" + label + ", new XYConstraints(" +
                       x + ", " + y + ", -1, -1));");
            pw.print("    ");
            pw.println("    paBody.add(" + txt + ", new XYConstraints(" +
                       x2 + ", " + y + ", 120, -1));");

        }

        pw.print("    ");
        pw.println('}');
    }

    private void writeMyInitMethod(PrintWriter pw) {
        pw.print("    ");
        pw.println("private void myInit() {");
        pw.print("    ");
        pw.println("    initListener();");
        pw.print("    ");
        pw.println('}');
    }

    /**
     * The generated initListener is called from myInit, after jbInit has placed every text field.
     */
    private void writeInitListenerMethod(PrintWriter pw) {
        pw.print("    ");
        pw.println("private void initListener() {");
        // Links each text field to its successor and back in field order; e.g. fields a, b, c
        // yield next(a,b), pre(b,a), next(b,c), pre(c,b). With zero or one field the loop does not
        // run and initListener is empty.
        for (int i = 0; i < struct.getFields().length - 1; i++) {
            String txt1 = getTextFieldName(struct.getFields()[i]);
            String txt2 = getTextFieldName(struct.getFields()[i + 1]);
            pw.print("    ");
            pw.println("    FocusUtil.setNextComponent(" + txt1 + ", " + txt2 +
                       ");");
            pw.print("    ");
            pw.println("    FocusUtil.setPreComponent(" + txt2 + ", " + txt1 +
                       ");");
        }
        pw.print("    ");
        pw.println('}');
    }

    /**
     * getObject returns whatever entity setObject stored or gatherData created, or null before
     * either has run.
     */
    private void writeGetObjectMethod(PrintWriter pw) {
        pw.print("    ");
        pw.println("public " + struct.getTableName() + " getObject() {");
        pw.print("    ");
        pw.println("    return entity;");
        pw.print("    ");
        pw.println('}');
    }

    /**
     * Emits a getString helper ahead of setObject; it turns null into an empty string so setText
     * never receives null, and shows non-String values through toString.
     */
    private void writeSetObjectMethod(PrintWriter pw) {
        pw.print("    ");
        pw.println("private String getString(Object obj) {");
        pw.print("    ");
        pw.println("    if (obj == null)");
        pw.print("    ");
        pw.println("        return \"\";");
        pw.print("    ");
        pw.println("    else if (obj instanceof String)");
        pw.print("    ");
        pw.println("        return (String) obj;");
        pw.print("    ");
        pw.println("    else {");
        pw.print("    ");
        pw.println("        return obj.toString();");
        pw.print("    ");
        pw.println("    }");
        pw.print("    ");
        pw.println('}');
        pw.println();
        pw.print("    ");
        pw.println("public void setObject(" + struct.getTableName() +
                   " entity) {");
        pw.print("    ");
        pw.println("    this.entity = entity;");
        pw.print("    ");
        // A null entity is stored and the method returns early, leaving isAdd and the text fields
        // unchanged.
        pw.println("    if (entity == null)");
        pw.print("    ");
        pw.println("        return;");
        pw.println();
        pw.print("    ");
        pw.println("    isAdd = false;");
        pw.println();

        // Key fields become read-only and disabled when an existing entity is loaded, so
        // gatherData later copies back the key text exactly as it was loaded.
        for (int i = 0; i < struct.keyLength(); i++) {
            String txt = getTextFieldName(struct.getKey(i));
            pw.print("        ");
            pw.println(txt + ".setEditable(false);");
            pw.print("        ");
            pw.println(txt + ".setEnabled(false);");
        }

        pw.println();
        // Each text field is filled from the matching getter, e.g. field userName emits
        // txtUserName.setText(getString(entity.getUserName()));
        for (int i = 0; i < struct.getFields().length; i++) {
            String field = struct.getFields()[i];
            String txt = getTextFieldName(field);
            pw.print("        ");
            pw.println(txt + ".setText(getString(entity.get" +
                       getMethodName(field) + "()));");
        }

        pw.println();
        pw.print("    ");
        pw.println('}');
    }

    /**
     * Emits two checkNotNull overloads and a check method; text counts as empty after trimming, so
     * all-blank input fails, and the failing component gets focus after an error dialog.
     */
    private void writeCheckMethod(PrintWriter pw) {
        pw.print("    ");
        pw.println("private boolean checkNotNull(JTextField txt) {");
        pw.print("    ");
        pw.println("    if (\"\".equals(txt.getText().trim())) {");
        pw.print("    ");
        pw.println(
                "        JOptionPane.showMessageDialog(this, \"不允许空！\", \"错误\",");
        pw.print("    ");
        pw.println(
                "                                      JOptionPane.ERROR_MESSAGE);");
        pw.print("    ");
        pw.println("        txt.requestFocus();");
        pw.print("    ");
        pw.println("        return false;");
        pw.print("    ");
        pw.println("    }");
        pw.print("    ");
        pw.println("    return true;");
        pw.print("    ");
        pw.println('}');
        pw.println();
        pw.print("    ");
        pw.println("private boolean checkNotNull(DateComboBox date) {");
        pw.print("    ");
        pw.println("    if (date.getDate() == null) {");
        pw.print("    ");
        pw.println(
                "        JOptionPane.showMessageDialog(this, \"不允许空！\", \"错误\",");
        pw.print("    ");
        pw.println(
                "                                      JOptionPane.ERROR_MESSAGE);");
        pw.print("    ");
        pw.println("        date.requestFocus();");
        pw.print("    ");
        pw.println("        return false;");
        pw.print("    ");
        pw.println("    }");
        pw.print("    ");
        pw.println("    return true;");
        pw.print("    ");
        pw.println('}');
        pw.println();
        pw.print("    ");
        pw.println("private boolean check() {");

        // Every field is required: the generated check tests the text fields in field order and
        // stops at the first empty one, so each call shows at most one dialog.
        for (int i = 0; i < struct.getFields().length; i++) {
            String field = struct.getFields()[i];
            String txt = getTextFieldName(field);
            pw.print("    ");
            pw.println("    if (!checkNotNull(" + txt + "))");
            pw.print("    ");
            pw.println("        return false;");
        }

        pw.print("    ");
        pw.println("    return true;");
        pw.print("    ");
        pw.println('}');
    }

    /**
     * gatherData reuses the loaded entity in update mode or creates a new one in add mode, then
     * stores each trimmed text through its setter, so every generated setter must accept a String.
     */
    private void writeGatherDataMethod(PrintWriter pw) {
        pw.print("    ");
        pw.println("private void gatherData() {");
        pw.print("    ");
        pw.println("    if (entity == null)");
        pw.print("    ");
        pw.println("        entity = new " + struct.getTableName() + "();");
        pw.println();
        for (int i = 0; i < struct.getFields().length; i++) {
            String field = struct.getFields()[i];
            String txt = getTextFieldName(field);
            pw.print("    ");
            pw.println("    entity.set" + getMethodName(field) + "(" + txt +
                       ".getText().trim());");
        }

        pw.print("    ");
        pw.println('}');

    }

    private void writeSaveMethod(PrintWriter pw) {
        // The DAO class name is the table name plus DAO, e.g. CustomerDAO, resolved through the
        // imported dao package.
        String daoName = struct.getTableName() + "DAO";

        pw.print("    ");
        pw.println("private boolean save() {");
        pw.print("    ");
        // The generated save validates, then gathers, then builds the DAO from the filled entity,
        // so a failed check leaves the entity untouched; isAdd then selects the INSERT or UPDATE
        // statement from genSQLParam.
        pw.println("    if (!check())");
        pw.print("    ");
        pw.println("        return false;");
        pw.print("    ");
        pw.println();
        pw.print("    ");
        pw.println("    gatherData();");
        pw.print("    ");
        pw.println();
        pw.print("    ");
        pw.println("    " + daoName + " dao = new " + daoName + "(entity);");
        pw.print("    ");
        pw.println("    if (isAdd) {");
        pw.print("    ");
        pw.println("        try {");
        pw.print("    ");
        pw.println("            int r = " + daoName +
                   ".execUpdate(dao.genSQLParam(BaseDAO.INSERT));");
        pw.print("    ");
        // Exactly one affected row counts as success and returns true; any other count, e.g. 0,
        // shows a dialog that includes that number and falls through to return false.
        pw.println("            if (r == 1) {");
        pw.print("    ");
        pw.println(
                "                JOptionPane.showMessageDialog(this, \"新增成功！\", \"新增\",");
        pw.print("    ");
        pw.println("                                              JOptionPane.");
        pw.print("    ");
        pw.println("                                              INFORMATION_MESSAGE);");
        pw.print("    ");
        pw.println("                return true;");
        pw.print("    ");
        pw.println("            }");
        pw.print("    ");
        pw.println("            else {");
        pw.print("    ");
        pw.println(
                "                JOptionPane.showMessageDialog(this, \"新增失败！返回值为\" + r + \"！\",");
        pw.print("    ");
        pw.println("                                              \"新增\",");
        pw.print("    ");
        pw.println("                                              JOptionPane.");
        pw.print("    ");
        pw.println("                                              INFORMATION_MESSAGE);");
        pw.print("    ");
        pw.println("            }");
        pw.print("    ");
        pw.println("        }");
        pw.print("    ");
        // A TSQLException is printed, shown in an error dialog with its message, and save then
        // returns false.
        pw.println("        catch (TSQLException ex) {");
        pw.print("    ");
        pw.println("            ex.printStackTrace();");
        pw.print("    ");
        pw.println(
                "            JOptionPane.showMessageDialog(this, \"新增失败--\" + ex.getMessage(),");
        pw.print("    ");
        pw.println(
                "                                          \"错误\", JOptionPane.ERROR_MESSAGE);");
        pw.print("    ");
        pw.println("        }");
        pw.print("    ");
        pw.println("    }");
        pw.print("    ");
        // The update branch mirrors the insert branch, differing only in the statement kind passed
        // to genSQLParam and in the dialog texts.
        pw.println("    else {");
        pw.print("    ");
        pw.println("        try {");
        pw.print("    ");
        pw.println("            int r = " + daoName +
                   ".execUpdate(dao.genSQLParam(BaseDAO.UPDATE));");
        pw.print("    ");
        pw.println("            if (r == 1) {");
        pw.print("    ");
        pw.println(
                "                JOptionPane.showMessageDialog(this, \"更新成功！\", \"更新\",");
        pw.print("    ");
        pw.println("                                              JOptionPane.");
        pw.print("    ");
        pw.println("                                              INFORMATION_MESSAGE);");
        pw.print("    ");
        pw.println("                return true;");
        pw.print("    ");
        pw.println("            }");
        pw.print("    ");
        pw.println("            else {");
        pw.print("    ");
        pw.println(
                "                JOptionPane.showMessageDialog(this, \"更新失败！返回值为\" + r + \"！\",");
        pw.print("    ");
        pw.println("                                              \"更新\",");
        pw.print("    ");
        pw.println("                                              JOptionPane.");
        pw.print("    ");
        pw.println("                                              INFORMATION_MESSAGE);");
        pw.print("    ");
        pw.println("            }");
        pw.print("    ");
        pw.println("        }");
        pw.print("    ");
        pw.println("        catch (TSQLException ex) {");
        pw.print("    ");
        pw.println("            ex.printStackTrace();");
        pw.print("    ");
        pw.println(
                "            JOptionPane.showMessageDialog(this, \"更新失败--\" + ex.getMessage(),");
        pw.print("    ");
        pw.println(
                "                                          \"错误\", JOptionPane.ERROR_MESSAGE);");
        pw.print("    ");
        pw.println("        }");
        pw.print("    ");
        pw.println("    }");
        pw.print("    ");
        // Reached on every failure path of either branch, since each success path returns true
        // inside its try block.
        pw.println("    return false;");
        pw.print("    ");
        pw.println('}');
    }

}
