/*
 * Starts the desktop admin client: main builds the app from the command-line arguments, and
 * getMainFrame supplies a MainWindow as its frame.
 */
package com.dortavo.yxx.dx.main;

import javax.swing.JFrame;

public class MainApp extends com.dortavo.main.MainApp
{

	public MainApp(String[] args)
    {
        super(args);
    }

    protected JFrame getMainFrame()
    {
        return new MainWindow();
    }

    protected void myInit()
    {}

    public static void main(String args[])
    {
        new MainApp(args);
    }
}
