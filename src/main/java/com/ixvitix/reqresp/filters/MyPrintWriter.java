/*
 * Wraps a PrintWriter so that every character written still reaches the real writer unchanged,
 * while a StringWriter keeps a copy. getContent returns that copy as one string for logging the
 * response.
 */
package com.ixvitix.reqresp.filters;

import java.io.PrintWriter;
import java.io.StringWriter;

// 写入的内容原样交给真实的writer, 同时留一份副本用于打印出参
public class MyPrintWriter extends PrintWriter {

    private final StringWriter content = new StringWriter();

    public MyPrintWriter(PrintWriter writer) {
        super(writer);
    }

    @Override
    public void write(int c) {
        super.write(c);
        content.write(c);
    }

    @Override
    public void write(char[] buf, int off, int len) {
        super.write(buf, off, len);
        content.write(buf, off, len);
    }

    @Override
    public void write(String s, int off, int len) {
        super.write(s, off, len);
        content.write(s, off, len);
    }

    // println的换行不经过write, 在此补上
    @Override
    public void println() {
        // The separator goes through write(String, int, int) below, so it is both sent and copied.
        write(System.lineSeparator());
    }

    public String getContent() {
        return content.toString();
    }

    /**
     * Flushes only the wrapped writer; the copy needs no flushing.
     */
    public void myFlush() {
        flush();
    }
}
