/*
 * Builds and logs one line for the incoming request and one for the outgoing response. The items
 * it includes are the ExceptField constants minus those named in the properties. For each
 * remaining item, a set of conditional appends adds the matching labelled text, so items appear in
 * enum order. Request parameters and URI template variables are merged into JSON, and the response
 * body is read from the wrapper's captured stream or writer. Any exception while a line is built
 * is logged as an error and not propagated.
 */
package com.ixvitix.reqresp.filters;

import com.alibaba.fastjson.JSONObject;
import com.ixvitix.reqresp.ReqRespProperties;
import com.ixvitix.reqresp.enums.ExceptField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReqRespParamHelper {

    private static final Logger log = LoggerFactory.getLogger(ReqRespParamHelper.class);

    private ReqRespProperties reqRespProperties;

    public ReqRespParamHelper(ReqRespProperties reqRespProperties) {
        this.reqRespProperties = reqRespProperties;
    }

    public void requestParamLogPrint(HttpServletRequest request) {
        try {
            List<ExceptField> field = filterRequestField(reqRespProperties);
            StringBuilder stringBuilder = new StringBuilder();
            // Each pass fires at most one append, the one whose condition matches s; OUTPUT_PARAM
            // and TIME_CONSUMING match nothing here.
            for (ExceptField s : field) {
                setParam(s == ExceptField.PATH, p -> stringBuilder.append(String.format("访问路径-> %s ", request.getRequestURI())));
                setParam(s == ExceptField.METHOD, p -> stringBuilder.append(String.format("访问方式-> %s ", request.getMethod())));
                // The cut applies to the whole labelled string, so the label counts toward the
                // limit.
                setParam(s == ExceptField.INPUT_PARAM, p -> stringBuilder.append(cutLength(reqRespProperties.getReqCutLength(),String.format("入参-> %s ", allRequestParam(request)))));
                setParam(s == ExceptField.IP, p -> stringBuilder.append(String.format("访问者ip-> %s ", RequestUtils.getRealIP(request))));
            }
            log.info(stringBuilder.toString());
        } catch (Exception e) {
            log.error("构建入参信息打印失败:{}", e.getMessage());
        }
    }

    public void responseParamLogPrint(MyResponseWrapper responseWrapper, HttpServletRequest request, Long dateStart, Long dateEnd) {
        try {
            List<ExceptField> field = filterRequestField(reqRespProperties);
            StringBuilder stringBuilder = new StringBuilder();
            for (ExceptField s: field) {
                setParam(s == ExceptField.PATH, p -> stringBuilder.append(String.format("访问路径-> %s ", request.getRequestURI())));
                setParam(s == ExceptField.OUTPUT_PARAM, p -> stringBuilder.append(cutLength(reqRespProperties.getRespCutLength(),String.format("出参-> %s ", allResponseParam(responseWrapper)))));
                // Elapsed milliseconds; for example, a start of 1000 and an end of 1250 give 耗时->
                // 250ms.
                setParam(s == ExceptField.TIME_CONSUMING, p -> stringBuilder.append(String.format("耗时-> %sms", dateEnd-dateStart)));
            }
            log.info(stringBuilder.toString());
        }catch (Exception e) {
            log.error("构建出参打印失败:{}", e.getMessage());
        }
    }

    /**
     * Prefers the captured output stream and falls back to the writer only when no stream was
     * obtained. If neither exists it returns null, which String.format renders as null.
     */
    private String allResponseParam(MyResponseWrapper responseWrapper) {
        String responseBody = null;
        if (responseWrapper.getMyOutputStream() == null) {
            if (responseWrapper.getMyWriter() != null) {
                responseBody = responseWrapper.getMyWriter().getContent();
                // The content is read before myFlush is called on the same writer.
                responseWrapper.getMyWriter().myFlush();
            }
        } else {
            responseBody = responseWrapper.getMyOutputStream().getBuffer();
            responseWrapper.getMyOutputStream().myFlush();
        }
        return responseBody;
    }

    /**
     * Runs append with a null argument only when condition is true; every caller's lambda ignores
     * that argument.
     */
    private <T> void setParam(boolean condition, Consumer<T> append) {
           if (condition) {
               append.accept(null);
           }
    }

    /**
     * Null leaves the content unchanged; for example, a limit of 5 turns abcdefg into abcde. A
     * negative limit makes substring throw, and the caller's catch turns that into an error log.
     */
    private String cutLength(Integer cutLength, String content) {
        if (null == cutLength) {
            return content;
        }
        return content.length() > cutLength?content.substring(0, cutLength):content;
    }

    /**
     * Returns all ExceptField values in declaration order, minus any whose name is in the
     * configured list; names that match no constant have no effect.
     */
    private List<ExceptField> filterRequestField(ReqRespProperties reqRespProperties) {
        List<ExceptField> exceptFields = new ArrayList<>(Arrays.asList(ExceptField.values()));
        List<String> exceptFiled = reqRespProperties.getExceptFiled();
        if (null != exceptFiled && exceptFiled.size() != 0) {
            return exceptFields.stream().filter(p -> !exceptFiled.contains(p.name())).collect(Collectors.toList());
        }

        return exceptFields;
    }

    /**
     * On a duplicate key the later putAll wins, so a URI template variable overrides a request
     * parameter with the same name.
     */
    private String allRequestParam(HttpServletRequest request) {
        HttpServletRequest requestWrapper = request;
        Map<String, String> paramMap = new HashMap<>();
        // JSON or missing content types are read through MyRequestBodyReaderWrapper; other types
        // use the original request.
        if (checkFilter(request.getContentType())) {
            requestWrapper = new MyRequestBodyReaderWrapper(request);
        }
        Map<String, String> requestParamMap = RequestUtils.getRequestParamMap(requestWrapper);
        if (requestParamMap != null && !requestParamMap.isEmpty()) {
            paramMap.putAll(requestParamMap);
        }
        Map<String, String> uriTemplateMap = RequestUtils.getUriTemplateVar(requestWrapper);
        if (uriTemplateMap != null && !uriTemplateMap.isEmpty()) {
            paramMap.putAll(uriTemplateMap);
        }
        return JSONObject.toJSONString(paramMap);
    }

    /**
     * StringUtils.contains matches substrings, so application/json;charset=UTF-8 matches; a null
     * or empty content type also returns true.
     */
    private boolean checkFilter(String contentType) {
        boolean filterFlag = false;
        for (String p : getContentTypes()) {
            if (StringUtils.contains(contentType, p)) {
                filterFlag = true;
                break;
            }
        }
        if (StringUtils.isEmpty(contentType)) {
            filterFlag = true;
        }
        return filterFlag;
    }

    private String[] getContentTypes() {
        return new String[]{"application/json"};
    }
}
