/*
 * Serves each HTTP request as one serialized command call. It reads a single TBasicCmdData from
 * the request body through a stream built by LogoutServlet.newRequestInputStream, runs it with
 * TDXServerApp.executeCmd, and writes the returned object back as the serialized response. If
 * reading fails, the error is logged and nothing is written to the response.
 */
package com.dortavo.dx.server;

import com.dortavo.lda.TBasicCmdData;
import com.dortavo.user.server.LogoutServlet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TDXServlet extends HttpServlet {
  public void init() throws ServletException {

  }
  /**Process the HTTP request*/
  public void service (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    ObjectOutputStream dbStreamOut = null;
    ObjectInputStream dbStreamIn = null;
    TBasicCmdData bcd = null;
    int err = 0;
    try {
      dbStreamIn = LogoutServlet.newRequestInputStream(request.getInputStream(), "eb.dao.SqlParam",
          "com.borland.dx.dataset.DataSetData", "com.borland.dx.dataset.Column");
      bcd = (TBasicCmdData) dbStreamIn.readObject();
    }
    catch (IOException e) {
      System.err.println(e.toString());
      e.printStackTrace(System.err);
      err = -1;
    }
    catch (Exception e) {
      System.err.println(e.toString());
      e.printStackTrace(System.err);
      err = -1;
    }
    finally {
      if (dbStreamIn != null)
        dbStreamIn.close();
    }
    // A failed read returns here, so executeCmd is never called after a read error.
    if (err < 0)
      return;

    // Whatever executeCmd returns, ok or error data, is serialized back unchanged.
    Object bcd1 = TDXServerApp.executeCmd(bcd);

    try {
      dbStreamOut = new ObjectOutputStream(response.getOutputStream());
      dbStreamOut.writeObject(bcd1);
      dbStreamOut.flush();
    }
    catch (IOException e) {
      System.err.println(e.toString());
      e.printStackTrace(System.err);
    }
    catch (Exception e) {
      System.err.println(e.toString());
      e.printStackTrace(System.err);
    }
    finally {
      if (dbStreamOut != null)
        dbStreamOut.close();
    }
  }

  public void destroy() {
  }
}
