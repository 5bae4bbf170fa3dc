/*
 * Boots the example with @JLMvc importing the contract configuration and one mapping bean scoped
 * to com.jl.example.
 */
package com.jl.example;

import com.jl.annotation.JLMvc;
import com.jl.registermvc.ContractAutoHandlerRegisterHandlerMapping;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例应用：com.jl.example下实现了接口的bean按/{接口名}/{方法名}提供服务
 */
@JLMvc
@SpringBootApplication
public class ExampleApplication {

  @Bean
  public ContractAutoHandlerRegisterHandlerMapping contractMapping() {
    // With true, the tests see lower-case first segments such as /userApi, and /enGreet and
    // /frGreet for Greet's two implementations.
    return new ContractAutoHandlerRegisterHandlerMapping("com.jl.example", true);
  }

  public static void main(String[] args) {
    SpringApplication.run(ExampleApplication.class, args);
  }
}
