/*
 * Integration tests that start the example app on a random port, send requests through
 * TestRestTemplate, and check the captured console output for the request and response log lines.
 * The outer class sets the excluded-field property to empty so every part of a line appears. Each
 * nested class starts its own context with different properties, to check disabling the logging,
 * turning off single lines, truncation and field exclusion. The nested tests note the output
 * length first and check only what came after, because the captured output may already hold
 * earlier lines.
 */
package com.ixvitix.reqresp.example;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.nicole.req.resp.except-filed=")
@ExtendWith(OutputCaptureExtension.class)
class MyExampleApplicationTests {

    private static final String JSON = "{\"name\":\"张三\",\"age\":18}";

    @Autowired
    TestRestTemplate rest;

    static HttpEntity<String> json(String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Two proxy hops; the log should show only the first, 10.1.2.3.
        headers.set("X-Forwarded-For", "10.1.2.3, 10.0.0.1");
        return new HttpEntity<>(body, headers);
    }

    @Test
    void logsJsonRequestAndStreamResponse(CapturedOutput output) {
        assertThat(rest.postForObject("/user?source=web", json(JSON), String.class)).isEqualTo(JSON);
        // The fields are checked as separate fragments because the parameter map is a HashMap,
        // which sets no order. source comes from the query string and is merged with the body
        // fields.
        assertThat(output).contains("访问路径-> /user 访问方式-> POST 入参-> {", "\"name\":\"张三\"", "\"age\":\"18\"",
                "\"source\":\"web\"", "} 访问者ip-> 10.1.2.3 ", "访问路径-> /user 出参-> " + JSON + " 耗时-> ");
    }

    @Test
    void logsFormParamsAndWriterResponse(CapturedOutput output) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", "李四");
        assertThat(rest.postForObject("/form", form, String.class)).isEqualTo("{\"name\":\"李四\"}");
        assertThat(rest.getForObject("/writer", String.class)).isEqualTo("来自writer的出参");
        // No forwarding header is sent here, so the address falls back to the remote address,
        // 127.0.0.1.
        assertThat(output).contains("访问路径-> /form 访问方式-> POST 入参-> {\"name\":\"李四\"} 访问者ip-> 127.0.0.1 ",
                "访问路径-> /writer 出参-> 来自writer的出参 耗时-> ");
    }

    @Test
    void badJsonLogsErrorAndStillReachesApp(CapturedOutput output) {
        // The malformed body makes building the logged parameters fail, yet the request still
        // reaches Spring, which rejects it with 400.
        assertThat(rest.postForEntity("/user", json("{bad"), String.class).getStatusCode())
                .isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(output).contains("构建入参信息打印失败");
    }

    @Nested
    @SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.nicole.req.resp.enabled=false")
    class Disabled {

        // 嵌套类用自己上下文的端口
        @Autowired
        TestRestTemplate rest;

        @Test
        void logsNothing(CapturedOutput output) {
            // Only output written after this point is checked.
            int start = output.length();
            assertThat(rest.getForObject("/hello?name=a", String.class)).isEqualTo("{\"hello\":\"a\"}");
            assertThat(output.subSequence(start, output.length())).doesNotContain("访问路径->");
        }
    }

    @Nested
    @SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"spring.nicole.req.resp.req-enable=false", "spring.nicole.req.resp.resp-enable=false"})
    class LinesOff {

        @Autowired
        TestRestTemplate rest;

        @Test
        void dropsLinesButClientGetsWholeBody(CapturedOutput output) {
            int start = output.length();
            // With both lines off, the client still gets the whole JSON back.
            assertThat(rest.postForObject("/user", json(JSON), String.class)).isEqualTo(JSON);
            assertThat(output.subSequence(start, output.length())).doesNotContain("访问路径->");
        }
    }

    @Nested
    @SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"spring.nicole.req.resp.req-cut-length=10", "spring.nicole.req.resp.resp-cut-length=10",
            "spring.nicole.req.resp.except-filed=IP,METHOD,TIME_CONSUMING"})
    class CutAndExcept {

        @Autowired
        TestRestTemplate rest;

        @Test
        void cutsParamsAndLeavesOutExceptFields(CapturedOutput output) {
            int start = output.length();
            assertThat(rest.getForObject("/hello?name=abcdef", String.class)).isEqualTo("{\"hello\":\"abcdef\"}");
            // Both the parameter and the response text are cut short, each line ends right after
            // the cut, and the excluded method, address and time parts do not appear.
            assertThat(output.subSequence(start, output.length())).contains("访问路径-> /hello 入参-> {\"nam" + System.lineSeparator(),
                    "访问路径-> /hello 出参-> {\"hel" + System.lineSeparator())
                    .doesNotContain("访问方式->", "访问者ip->", "耗时->");
        }
    }
}
