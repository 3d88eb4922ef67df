/*
 * Each byte written goes first to the real servlet output stream and then into an in-memory
 * buffer. getBuffer decodes that buffer as UTF-8 for the log, and the readiness and listener calls
 * go straight to the real stream.
 */
package com.ixvitix.reqresp.filters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

// 写入的内容原样交给真实的输出流, 同时留一份副本用于打印出参
public class MyServletOutputStream extends ServletOutputStream {

    private final ServletOutputStream outputStream;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public MyServletOutputStream(ServletOutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public void write(int b) throws IOException {
        // The real stream is written first, so if it throws, the byte is not copied.
        outputStream.write(b);
        buffer.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        outputStream.write(b, off, len);
        buffer.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        // Only the real stream is flushed; the buffer keeps growing for the whole response.
        outputStream.flush();
    }

    @Override
    public boolean isReady() {
        return outputStream.isReady();
    }

    @Override
    public void setWriteListener(WriteListener writeListener) {
        outputStream.setWriteListener(writeListener);
    }

    public String getBuffer() {
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Wraps the IOException in an UncheckedIOException so callers without a throws clause can
     * flush.
     */
    public void myFlush() {
        try {
            flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
