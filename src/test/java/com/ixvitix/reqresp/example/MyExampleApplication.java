/*
 * A small Spring Boot web app whose endpoints cover each case the logging must handle: a query
 * parameter, a JSON body echoed back, a form field, and a body written through the response writer
 * instead of a stream.
 */
package com.ixvitix.reqresp.example;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

// 示例应用: 引入req-resp后每个请求都会打印入参与出参
@SpringBootApplication
@RestController
public class MyExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(MyExampleApplication.class, args);
    }

    @GetMapping("/hello")
    public Map<String, String> hello(@RequestParam String name) {
        return Collections.singletonMap("hello", name);
    }

    @PostMapping("/user")
    public Map<String, Object> user(@RequestBody Map<String, Object> user) {
        // Returns the parsed body unchanged, so the response equals the request JSON.
        return user;
    }

    @PostMapping("/form")
    public Map<String, String> form(@RequestParam String name) {
        return Collections.singletonMap("name", name);
    }

    @GetMapping("/writer")
    public void writer(HttpServletResponse response) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        // Uses getWriter, so the writer path is exercised rather than the output stream.
        response.getWriter().write("来自writer的出参");
    }
}
