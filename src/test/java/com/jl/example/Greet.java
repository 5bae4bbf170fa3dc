/*
 * Each nested @Service puts its own greeting word before the name, so the response body shows
 * which of the two beans answered.
 */
package com.jl.example;

import org.springframework.stereotype.Service;

/**
 * 两个实现：各自按类名提供服务，/enGreet/greet与/frGreet/greet
 */
public interface Greet {

  String greet(String name);

  @Service
  class EnGreet implements Greet {
    @Override
    public String greet(String name) {
      return "hello " + name;
    }
  }

  @Service
  class FrGreet implements Greet {
    @Override
    public String greet(String name) {
      return "bonjour " + name;
    }
  }
}
