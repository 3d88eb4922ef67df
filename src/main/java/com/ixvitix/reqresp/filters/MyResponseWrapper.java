/*
 * Wraps a response so its body can be copied while it is written. getOutputStream and getWriter
 * each build their copying wrapper on the first call and return that same instance afterwards.
 * getMyOutputStream and getMyWriter return those instances so the copy can be read, and each is
 * null if the app never asked for that channel.
 */
package com.ixvitix.reqresp.filters;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class MyResponseWrapper extends HttpServletResponseWrapper {

    private MyServletOutputStream myOutputStream;

    private MyPrintWriter myWriter;

    public MyResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        if (myOutputStream == null) {
            myOutputStream = new MyServletOutputStream(super.getOutputStream());
        }
        return myOutputStream;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (myWriter == null) {
            myWriter = new MyPrintWriter(super.getWriter());
        }
        return myWriter;
    }

    public MyServletOutputStream getMyOutputStream() {
        return myOutputStream;
    }

    public MyPrintWriter getMyWriter() {
        return myWriter;
    }
}
