/*
 * Calls a no-argument method declared on the given class itself, not an inherited one, lifting
 * access checks. Reflection exceptions escape unchecked through @SneakyThrows.
 */
package com.jl.util;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class ClassUtil {

  /**
   * 调用clazz上声明的无参方法(可为protected)
   */
  @SneakyThrows
  public static Object invokeNoParameterMethod(Class<?> clazz, Object target, String methodName) {
    Method method = clazz.getDeclaredMethod(methodName);
    method.setAccessible(true);
    return method.invoke(target);
  }
}
