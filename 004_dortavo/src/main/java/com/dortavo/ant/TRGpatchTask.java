/*
 * Extends the RGpatchTask Ant task so that nested filesets can supply the list file it reads. When
 * at least one fileset is present, execute scans each fileset in turn and converts every included
 * path with genClassName. It writes the names that survive, one per line, into tmp.lst, points the
 * parent at that file with setListfile and then runs the parent's execute. A failed scan of one
 * fileset is printed and skipped, while a failure to open or write the list file fails the build.
 * With no filesets the parent runs with its own settings.
 */
package com.dortavo.ant;

import COM.rl.ant.RGpatchTask;

import java.io.File;
import java.io.FileWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.types.FileSet;

public class TRGpatchTask extends RGpatchTask
{
  /**
   * Filled by Ant through addFileset, in the order the nested elements appear; the same order is
   * kept in the written list.
   */
  protected Vector filesets = new Vector();

  public TRGpatchTask()
  {
  }

  public void addFileset(FileSet set)
  {
    filesets.addElement(set);
  }

  public void execute() throws BuildException
  {
    // With no filesets, no list file is written or set, and execution falls straight through to
    // the parent.
    if(! filesets.isEmpty())
    {
      // The relative name resolves against the JVM working directory, so every run of this task in
      // that directory shares one file.
      setListfile(TMPFILE);

      File lf = new File(TMPFILE);
      FileWriter fw = null;
      try
      {
        if (!lf.exists())
        {
          lf.createNewFile();
        }
        // FileWriter truncates any existing content, so each run starts from an empty list rather
        // than appending.
        fw = new FileWriter(lf);
      }
      catch (Exception e)
      {
        System.out.println("File Exception:\n" + e.getMessage());
        if (fw != null)
        {
          try
          {
            fw.close();
          }
          catch (Exception ee)
          {
          }
        }
        throw new BuildException("File Exception: " + e.getMessage(), e);
      }

      BuildException writeError = null;
      int size = filesets.size();
      for(int i=0; i<size; i++)
      {
        FileSet fs = (FileSet)filesets.elementAt(i);
        try
        {

          // A missing or unreadable directory can throw BuildException here, which is handled by
          // the outer catch for this fileset only.
          DirectoryScanner ds = fs.getDirectoryScanner(getProject());
          String[] files = ds.getIncludedFiles();
          if (files == null || files.length == 0)
          {
            continue;
          }

          try
          {
            for (int k = 0; k < files.length; k++)
            {
              // A null result means the path was filtered out and nothing is written for it.
              String tmp = genClassName(files[k]);
              if(tmp != null)
                fw.write(tmp + "\n");
            }
          }
          catch (Exception e)
          {
            System.out.println("File Exception:\n" + e.getMessage());
            if (fw != null)
            {
              try
              {
                fw.close();
              }
              catch (Exception ee)
              {
              }
            }
            // A write failure closes the file and fails the build without running the parent task.
            writeError = new BuildException("File Exception: " + e.getMessage(), e);
            break;
          }
        }
        catch (BuildException be)
        {
          // Only printed: the loop moves on to the next fileset, and the parent task still runs
          // afterwards.
          System.out.println("Exception:\n" + be.getMessage());
        }
      }

      if (fw != null)
      {
        try
        {
          fw.close();
        }
        catch (Exception e)
        {
        }
      }
      if (writeError != null)
      {
        throw writeError;
      }
    }

    // Runs only after the writer is closed, so the parent reads a complete list file.
    super.execute();
  }

  // Turns a backslash-separated path into a slash-separated one; skips inner classes and .jbx files
  private static String genClassName(String name)
  {
    // Note that only a '$' after the first character filters a name; one at index 0 does not.
    if (name == null)
    {
      return null;
    }
    else if (name.indexOf("$") > 0)
    {
      return null;
    }
    else if (name.endsWith(".jbx"))
    {
      return null;
    }
    // Empty tokens are skipped, so "com\\a\\\\B.class" becomes "com/a/B.class" and leading or
    // trailing backslashes vanish.
    StringTokenizer st = new StringTokenizer(name, "\\");
    // Reached for an empty name or one made only of backslashes, which is returned unchanged.
    if(! st.hasMoreTokens())
    {
      return name;
    }

    StringBuffer sb = new StringBuffer(16);
    while(st.hasMoreTokens())
    {
      sb.append(st.nextToken());
      if(st.hasMoreTokens())
      {
        sb.append("/");
      }
    }
    return sb.toString();
  }

  private static final String TMPFILE = "tmp.lst";
}
