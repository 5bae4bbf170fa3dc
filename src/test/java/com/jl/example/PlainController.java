/*
 * Declares two ordinary handlers that ExampleApplicationTest uses to check that contract handling
 * leaves standard Spring MVC mappings intact.
 */
package com.jl.example;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 标准映射的controller：与契约路径重叠的映射，以及返回ModelAndView的方法
 */
@Controller
public class PlainController {

  /**
   * {a} also matches userApi; the test expects the contract method to win there.
   */
  @GetMapping("/{a}/hello")
  @ResponseBody
  public String overlap() {
    return "controller";
  }

  @GetMapping("/mav")
  public ModelAndView mav() {
    return new ModelAndView("forward:/userApi/hello?name=mav");
  }
}
