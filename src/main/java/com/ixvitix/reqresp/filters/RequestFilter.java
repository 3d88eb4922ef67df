/*
 * Servlet filter that logs request details before the chain runs and response details after it,
 * each behind its own property switch. The response is wrapped so the helper can read what
 * downstream code wrote. The request passed down the chain is wrapped in
 * MyRequestBodyReaderWrapper.
 */
package com.ixvitix.reqresp.filters;

import com.ixvitix.reqresp.ReqRespProperties;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestFilter implements Filter {
    private static final Logger log = LoggerFactory.getLogger(RequestFilter.class);

    private ReqRespProperties reqRespProperties;

    public RequestFilter(ReqRespProperties reqRespProperties) {
        this.reqRespProperties = reqRespProperties;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        // response重写
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;
        // A new helper is made for each request; it keeps only the shared properties reference.
        ReqRespParamHelper reqRespParamHelper = new ReqRespParamHelper(reqRespProperties);

        if (reqRespProperties.isReqEnable()) {
            reqRespParamHelper.requestParamLogPrint(httpServletRequest);
        }

        MyResponseWrapper responseWrapper = new MyResponseWrapper(httpServletResponse);
        Long dateStart = System.currentTimeMillis();
        // The timing brackets only this call, so the request logging above is not counted in the
        // elapsed time.
        chain.doFilter(new MyRequestBodyReaderWrapper(httpServletRequest), responseWrapper);
        Long dateEnd = System.currentTimeMillis();

        if (reqRespProperties.isRespEnable()) {
            reqRespParamHelper.responseParamLogPrint(responseWrapper, httpServletRequest, dateStart, dateEnd);
        }
    }
}
