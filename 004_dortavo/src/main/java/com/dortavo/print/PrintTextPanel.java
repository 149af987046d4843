/*
 * Shows a paged preview of a text, with optional title, sendto and writer strings, and prints it.
 * The constructor falls back to the printer's default page, wraps the strings in a TextPrintable2,
 * builds the toolbar and calls previewPage, which puts a new PrintPreviewCanvas in the scroll
 * pane. The handlers share pageFormat, printable, ppc, currentPage and zoomCount: paging and zoom
 * handlers change the counters and enable or disable the matching buttons. Page setup and font
 * changes call previewPage again, which resets the view to page 1 and the starting zoom.
 * showDialog hosts the panel and returns the page format, which page setup may have replaced.
 */
package com.dortavo.print;

import com.borland.jbcl.layout.BoxLayout2;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.MyFramePanel;
import com.dortavo.swing.TFontChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * <p>Description: 文本打印预览</p>
 */

public class PrintTextPanel extends MyFramePanel
{
  private PageFormat pageFormat;
  private TextPrintable2 printable;
  /**
   * One-based number of the page shown; it only moves through the Next and Previous handlers and
   * previewPage resets it to 1.
   */
  private int currentPage = 1;
  private PrintPreviewCanvas ppc;
  /**
   * Zoom step from 1, the size previewPage sets, to 5; each enlargement adds one, so at most four
   * enlargements are allowed.
   */
  private int zoomCount = 1;
  /**
   * Set only by showDialog; it stays null when the panel is placed some other way, and btExit then
   * only calls close().
   */
  private Dialog dialog = null;
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JScrollPane scrollPane = new JScrollPane();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JToolBar toolBar = new JToolBar();
  private JButton btPrint = new JButton();
  private JButton btPageSetup = new JButton();
  private JButton btNextPage = new JButton();
  private JButton btPrePage = new JButton();
  private JButton btShrink = new JButton();
  private JButton btEnlarge = new JButton();
  private JButton btPreview = new JButton();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JButton btRefresh = new JButton();
  private BoxLayout2 boxLayout21 = new BoxLayout2();
  private JButton btFont = new JButton();
  private JLabel lbPageNumber = new JLabel();
  private JPanel jPanel2 = new JPanel();
  private JButton btExit = new JButton();

  public PrintTextPanel( PageFormat pageFormat, String text,
                         String title,
                         String sendto,
                         String writer )
  {
    if( pageFormat == null )
    {
      PrinterJob job = PrinterJob.getPrinterJob();
      pageFormat = job.defaultPage();
    }
    this.pageFormat = pageFormat;
    printable = new TextPrintable2( text, title, sendto, writer );
    try
    {
      jbInit();
      initUI();
      previewPage();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  public PrintTextPanel( PageFormat pageFormat, String text )
  {
    this( pageFormat, text, null, null, null );
  }

  /**
   * show model dialog and return pageFormat
   * @param parent Component
   * @return PageFormat
   */
  public PageFormat showDialog( Component parent )
  {
    // The returned page format is read once setVisible returns, so any change made by page setup
    // while the dialog was open is handed back.
    JDialog dialog = MyDialogPanel.makeDialog( parent, "打印预览", this, 780, 560 );
    this.dialog = dialog;
    dialog.setVisible( true );
    dialog.dispose();
    return getPageFormat();
  }

  private void jbInit() throws Exception
  {
    this.setLayout( borderLayout1 );
    jPanel1.setLayout( borderLayout2);
    btPrint.setText("打印");
    btPrint.addActionListener( new java.awt.event.ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        btPrint_actionPerformed( e );
      }

    } );
    btPageSetup.setText("页面设置");
    btPageSetup.addActionListener( new java.awt.event.ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        btPageSetup_actionPerformed( e );
      }

    } );
    btNextPage.setText("后一页");
    btNextPage.addActionListener( new java.awt.event.ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        btNextPage_actionPerformed( e );
      }
    } );
    btPrePage.setText("前一页");
    btPrePage.addActionListener( new java.awt.event.ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        btPrePage_actionPerformed( e );
      }
    } );
    btShrink.setText("缩小");
    btShrink.addActionListener( new java.awt.event.ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        btShrink_actionPerformed( e );
      }

    } );
    btShrink.setEnabled(true);
    btEnlarge.setText("放大");
    btEnlarge.addActionListener( new java.awt.event.ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        btEnlarge_actionPerformed( e );
      }
    } );
    btEnlarge.setEnabled(true);
    btPreview.setText("打印预览");
    btPreview.addActionListener( new java.awt.event.ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        btPreview_actionPerformed( e );
      }
    } );
    btRefresh.setText("刷新");
    btRefresh.addActionListener( new java.awt.event.ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        btRefresh_actionPerformed( e );
      }
    } );
    jPanel3.setLayout( boxLayout21 );
    btFont.setText("设置打印字体");
    btFont.addActionListener( new java.awt.event.ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        btFont_actionPerformed( e );
      }
    } );
    lbPageNumber.setForeground(Color.blue);
    btExit.setText("退出");
    btExit.addActionListener( new java.awt.event.ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        btExit_actionPerformed( e );
      }
    } );
    this.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(scrollPane, null);
    this.setBackground(Color.white);
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(toolBar, BorderLayout.WEST);
    toolBar.add(btEnlarge);
    toolBar.add(btShrink);
    toolBar.add(btNextPage);
    toolBar.add(btPrePage);
    toolBar.add(btPageSetup);
    toolBar.add(btPrint);
    toolBar.add(btRefresh);
    toolBar.add(btPreview);
    toolBar.add(btFont);
    toolBar.add(btExit, null);
    jPanel1.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(lbPageNumber, null);
  }

  private void initUI()
  {
    // Preview and refresh are hidden because the constructor already builds the preview; btPreview
    // stays in the layout so its enabled state can still be read.
    btPreview.setVisible( false );
    btRefresh.setVisible( false );
    btPrePage.setEnabled( false );
  }

  private void btExit_actionPerformed( ActionEvent e )
  {
    close();
    if( dialog != null )
    {
      dialog.setVisible( false );
    }
  }

  private void btPreview_actionPerformed( ActionEvent e )
  {
    previewPage();
  }

  private void btEnlarge_actionPerformed( ActionEvent e )
  {
    //放大倍数每次为原来的130%
    int w = ( ppc.getWidth() * 130 / 100 );
    int h = ( ppc.getHeight() * 130 / 100 );
    // The canvas is taken out of the viewport and added back so the new preferred size is picked
    // up. Sizes come from the canvas's current size with integer truncation, e.g. a width of 601
    // becomes 781.
    scrollPane.getViewport().removeAll();
    ppc.setPreferredSize( new Dimension( w, h ) );
    scrollPane.getViewport().add( ppc );
    ppc.paintAll( ppc.getGraphics() );
    if( !btShrink.isEnabled() )
    {
      btShrink.setEnabled( true );
    }
    zoomCount++;
    if( zoomCount == 5 )
    {
      btEnlarge.setEnabled( false );
    }
  }

  private void btShrink_actionPerformed( ActionEvent e )
  {
    // Integer division truncates, so shrinking does not always undo an enlargement: 781 shrinks to
    // 600, not 601.
    int w = ( ppc.getWidth() * 100 / 130 );
    int h = ( ppc.getHeight() * 100 / 130 );
    scrollPane.getViewport().removeAll();
    ppc.setPreferredSize( new Dimension( w, h ) );
    scrollPane.getViewport().add( ppc );
    ppc.paintAll( ppc.getGraphics() );
    if( !btEnlarge.isEnabled() )
    {
      btEnlarge.setEnabled( true );
    }
    zoomCount--;
    // Back at step 1 the canvas is near its starting size, so shrinking further is blocked.
    if( zoomCount == 1 )
    {
      btShrink.setEnabled( false );
    }
  }

  private void btPrePage_actionPerformed( ActionEvent e )
  {
    // No bounds check here; going below page 1 is prevented only by disabling this button once
    // currentPage reaches 1.
    ppc.filpPage( -1 );
    currentPage--;
    printPageNo();
    btNextPage.setEnabled( true );
    if( currentPage == 1 )
    {
      btPrePage.setEnabled( false );
    }
  }

  private void btNextPage_actionPerformed( ActionEvent e )
  {
    // With a one-page text initStatus still enables Next, so the first click lands here and only
    // disables the button.
    if( currentPage == printable.getNumberOfPages() )
    {
      btNextPage.setEnabled( false );
      return;
    }
    ppc.filpPage( 1 );
    currentPage++;
    printPageNo();
    btPrePage.setEnabled( true );
    if( currentPage == printable.getNumberOfPages() )
    {
      btNextPage.setEnabled( false );
    }
  }

  private void btPageSetup_actionPerformed( ActionEvent e )
  {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    if( this.pageFormat == null )
    {
      pageFormat = printJob.defaultPage();
    }
    // pageDialog hands back the original format when the user cancels, so pageFormat never becomes
    // null here.
    this.pageFormat = printJob.pageDialog( pageFormat );
    // previewPage disables btPreview, so once a preview exists it is rebuilt for the new format.
    if( !btPreview.isEnabled() )
    {
      previewPage();
    }
  }

  private void btPrint_actionPerformed( ActionEvent e )
  {
    print();
  }

  public void print()
  {
    try
    {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPrintable( printable, pageFormat );
      // A cancelled print dialog returns false and nothing is sent; a failure while printing is
      // only written to the error stream.
      if( printJob.printDialog() )
        printJob.print();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  private void btRefresh_actionPerformed( ActionEvent e )
  {
    previewPage();
    btRefresh.setEnabled( false );
  }

  /**
   * get pageFormat
   * @return PageFormat
   */
  public PageFormat getPageFormat()
  {
    return this.pageFormat;
  }

  private void previewPage()
  {
    // Every rebuild starts again at page 1 and zoom step 1, because the new canvas starts at the
    // first page and the base size.
    currentPage = 1;
    zoomCount = 1;
    //新建打印预览组件
    ppc = new PrintPreviewCanvas( printable, pageFormat );
    // The canvas is sized to 130 percent of the printable area, e.g. 468 by 648 points gives 608
    // by 842.
    int width = ( int ) ( pageFormat.getImageableWidth() * 1.3 );
    int height = ( int ) ( pageFormat.getImageableHeight() * 1.3 );
    System.out.println( "width=" + width + "/height=" + height );
    scrollPane.getViewport().removeAll();
    ppc.setPreferredSize( new Dimension( width, height ) );
    scrollPane.getViewport().add( ppc );
    btPreview.setEnabled( false );
    initStatus();
    this.printPageNo();
  }

  private void printPageNo()
  {
    lbPageNumber.setText( currentPage + "页" );
  }

  private void initStatus()
  {
    // Matches the reset state: at the base zoom only enlarging is possible, and on page 1 only
    // Next is useful.
    btEnlarge.setEnabled( true );
    btShrink.setEnabled( false );
    btPrePage.setEnabled( false );
    btNextPage.setEnabled( true );
  }

  private void btFont_actionPerformed( ActionEvent e )
  {
    TFontChooser fc = new TFontChooser( printable.getFont() );
    int opt = fc.showDialog( this );
    // The font changes and the preview rebuilds only when OK is chosen; cancelling leaves both as
    // they were.
    if( opt == JOptionPane.OK_OPTION )
    {
      printable.setFont( fc.getSelectedFont() );
      previewPage();
    }
  }

}
