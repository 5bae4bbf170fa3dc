/*
 * Implements UserApi with effects that tests can observe: save increments age, which shows the
 * body's round trip, and describe maps a missing body to "nobody".
 */
package com.jl.example;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;

@Service
public class UserService implements UserApi {

  @Override
  public String hello(String name) {
    return "hello " + name;
  }

  @Override
  public User save(@RequestBody User user) {
    user.setAge(user.getAge() + 1);
    return user;
  }

  @Override
  public String describe(User user) {
    return user == null ? "nobody" : user.getName() + " is " + user.getAge();
  }

  @Override
  public String hi() {
    return "hi";
  }
}
