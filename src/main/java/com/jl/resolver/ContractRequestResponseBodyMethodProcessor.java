/*
 * Widens Spring's body processor so that return values of interface-declared methods are written
 * through the given converters, alongside the @ResponseBody cases the superclass already accepts.
 */
package com.jl.resolver;

import java.lang.reflect.Method;
import java.util.List;

import org.springframework.core.MethodParameter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.ClassUtils;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;

/**
 * 契约方法(接口声明的handler方法)的返回值无需@ResponseBody，直接写为JSON响应体
 */
public class ContractRequestResponseBodyMethodProcessor extends RequestResponseBodyMethodProcessor {

  public ContractRequestResponseBodyMethodProcessor(List<HttpMessageConverter<?>> converters) {
    super(converters);
  }

  @Override
  public boolean supportsReturnType(MethodParameter returnType) {
    Method method = returnType.getMethod();
    // The superclass check still covers annotated handlers. PlainController.mav has neither an
    // interface nor @ResponseBody, so this returns false and its ModelAndView is rendered as a
    // view.
    return super.supportsReturnType(returnType)
        || (method != null && ClassUtils.getInterfaceMethodIfPossible(method) != method);
  }
}
