/*
 * Lets a request body be read more than once. The first getInputStream call drains the real stream
 * into a byte array and stores it as a request attribute. Every call then returns a fresh stream
 * over those bytes. Because the bytes live on the request rather than on the wrapper, separate
 * wrappers around the same request share one copy.
 */
package com.ixvitix.reqresp.filters;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

public class MyRequestBodyReaderWrapper extends HttpServletRequestWrapper {

    // 请求体首次读取后存入request属性, 同一请求的各个包装都可重复读取
    private static final String BODY_ATTRIBUTE = MyRequestBodyReaderWrapper.class.getName() + ".body";

    public MyRequestBodyReaderWrapper(HttpServletRequest request) {
        super(request);
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        byte[] body = (byte[]) getAttribute(BODY_ATTRIBUTE);
        if (body == null) {
            // After this the real stream is exhausted, so later reads must come from the cached
            // bytes.
            body = StreamUtils.copyToByteArray(super.getInputStream());
            setAttribute(BODY_ATTRIBUTE, body);
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // An empty body counts as finished at once.
                return inputStream.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                return inputStream.read();
            }
        };
    }
}
