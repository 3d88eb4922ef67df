/*
 * Holds the spring.nicole.req.resp settings that RequestFilter and ReqRespParamHelper read on each
 * request: master and per-direction switches, truncation limits and the names of items to leave
 * out of the log lines.
 */
package com.ixvitix.reqresp;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "spring.nicole.req.resp")
public class ReqRespProperties {

    // 是否启用
    private boolean enabled=true;

    /**
     * When false, RequestFilter skips the response log line; it still wraps the response.
     */
    private boolean respEnable=true;

    /**
     * When false, RequestFilter skips the request log line that is written before the chain runs.
     */
    private boolean reqEnable=true;

    // 出参切割长度
    private Integer respCutLength;

    // 入参切割长度
    private Integer reqCutLength;

    // 要排除的字段
    private List<String> exceptFiled;

    /**
     * isEnable and setEnable read and write the same enabled field as isEnabled and setEnabled.
     */
    public boolean isEnable() {
        return enabled;
    }
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Entries are matched exactly against ExceptField constant names; for example, IP drops the
     * caller address. Null or empty keeps every item.
     */
    public List<String> getExceptFiled() {
        return exceptFiled;
    }

    public void setExceptFiled(List<String> exceptFiled) {
        this.exceptFiled = exceptFiled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRespEnable() {
        return respEnable;
    }

    public void setRespEnable(boolean respEnable) {
        this.respEnable = respEnable;
    }

    public boolean isReqEnable() {
        return reqEnable;
    }

    public void setReqEnable(boolean reqEnable) {
        this.reqEnable = reqEnable;
    }

    public Integer getRespCutLength() {
        return respCutLength;
    }

    public void setRespCutLength(Integer respCutLength) {
        this.respCutLength = respCutLength;
    }

    /**
     * Null means no truncation; otherwise the labelled request text is cut to this many
     * characters.
     */
    public Integer getReqCutLength() {
        return reqCutLength;
    }

    public void setReqCutLength(Integer reqCutLength) {
        this.reqCutLength = reqCutLength;
    }
}
