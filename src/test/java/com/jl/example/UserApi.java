/*
 * Declares user operations; only hi carries a mapping, to GET /hi.
 */
package com.jl.example;

import org.springframework.web.bind.annotation.GetMapping;

public interface UserApi {

  String hello(String name);

  User save(User user);

  String describe(User user);

  @GetMapping("/hi")
  String hi();
}
