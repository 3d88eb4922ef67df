/*
 * Static helpers that pull loggable facts from a request: the client address, a flat map of
 * parameters, and Spring's path variables.
 */
package com.ixvitix.reqresp.filters;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StreamUtils;
import org.springframework.web.servlet.HandlerMapping;

public class RequestUtils {

    // 访问者真实ip: 优先取代理转发头
    public static String getRealIP(HttpServletRequest request) {
        String forwardedFor = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwardedFor)) {
            return StringUtils.substringBefore(forwardedFor, ",").trim();
        }
        String realIp = request.getHeader("X-Real-IP");
        return StringUtils.isNotBlank(realIp) ? realIp : request.getRemoteAddr();
    }

    // 请求参数(query与表单), 包装过的请求再加上json请求体的字段
    public static Map<String, String> getRequestParamMap(HttpServletRequest request) {
        Map<String, String> paramMap = new HashMap<>();
        // Multi-valued parameters are joined with commas, so a=1&a=2 gives "1,2".
        request.getParameterMap().forEach((k, v) -> paramMap.put(k, StringUtils.join(v, ",")));
        if (request instanceof MyRequestBodyReaderWrapper) {
            String body;
            try {
                // Reading goes through the wrapper, which caches the body, so the controller can
                // still read it afterwards.
                body = StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (StringUtils.isNotBlank(body)) {
                // Body fields overwrite query or form keys of the same name, and every value
                // becomes a string, so 18 is logged as "18". A body that is not a JSON object,
                // such as "{bad", makes the parse throw.
                JSONObject.parseObject(body).forEach((k, v) -> paramMap.put(k, String.valueOf(v)));
            }
        }
        return paramMap;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> getUriTemplateVar(HttpServletRequest request) {
        // Null when the attribute has not been set on this request.
        return (Map<String, String>) request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
    }
}
