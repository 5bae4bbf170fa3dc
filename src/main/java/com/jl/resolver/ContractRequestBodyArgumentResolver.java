/*
 * Reads unannotated object parameters of contract methods through a single Jackson converter, so
 * only JSON bodies are decoded here. A method counts as a contract method when Spring finds an
 * interface declaration for it.
 */
package com.jl.resolver;

import java.lang.reflect.Method;
import java.util.Collections;

import org.springframework.beans.BeanUtils;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.ClassUtils;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;

/**
 * 契约方法中未加注解的非简单类型参数从JSON请求体读取，无请求体时为null
 */
public class ContractRequestBodyArgumentResolver extends RequestResponseBodyMethodProcessor {

  public ContractRequestBodyArgumentResolver() {
    super(Collections.singletonList(new MappingJackson2HttpMessageConverter()));
  }

  @Override
  public boolean supportsParameter(MethodParameter parameter) {
    Method method = parameter.getMethod();
    // For UserService.describe(User), every check passes. hello(String) fails the simple-type
    // check, and save fails because it carries @RequestBody.
    return method != null && ClassUtils.getInterfaceMethodIfPossible(method) != method
        && !parameter.hasParameterAnnotations() && !BeanUtils.isSimpleProperty(parameter.getParameterType());
  }
}
