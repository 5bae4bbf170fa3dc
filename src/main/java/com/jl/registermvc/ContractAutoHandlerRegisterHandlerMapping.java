/*
 * Registers Spring MVC routes for beans under the base package whose methods carry no mapping
 * annotation, either on the method itself or on the interface method it implements. The path is
 * the method name, prefixed by the interface name, or by the implementing class name when several
 * types implement that interface. isHandler decides which beans are scanned at all.
 * getMappingForMethod finds the declaring interface, builds method-level info in
 * buildRequestMappingByMethod, then combines it with a type-level prefix from
 * buildRequestMappingByClass. Both builders read the superclass's private config through
 * getConfig.
 */
package com.jl.registermvc;

import com.jl.annotation.JLMvc;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Set;

import lombok.SneakyThrows;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 扩充spring动态注册的注册handler类：按接口名和方法名为未标注映射注解的方法自动生成映射
 */
@SuppressWarnings("unchecked")
public class ContractAutoHandlerRegisterHandlerMapping extends RequestMappingHandlerMapping {

  private static final Logger log = LoggerFactory.getLogger(ContractAutoHandlerRegisterHandlerMapping.class);

  /**
   * Package prefix used twice: to seed the Reflections scan and for the plain string check in
   * isPackageInScope.
   */
  private String basePackage;

  /**
   * When true, the first character of the path prefix is lowercased, e.g. "UserApi" becomes
   * "userApi".
   */
  private boolean isInterfaceNameSmall;

  /**
   * Scans basePackage once, at construction; it is used to count how many types implement a
   * contract interface.
   */
  private Reflections reflections;

  /**
   * Overwritten on every buildRequestMappingByClass call with whatever getConfig returns.
   */
  private RequestMappingInfo.BuilderConfiguration mappingInfoBuilderConfig;


  public ContractAutoHandlerRegisterHandlerMapping(String basePackage, boolean isInterfaceNameSmall) {
    this.basePackage = basePackage;
    this.isInterfaceNameSmall = isInterfaceNameSmall;
    this.reflections = new Reflections(basePackage);
    // A lower order value is consulted earlier, so these routes take precedence over mappings with
    // the default order.
    super.setOrder(-1); // 默认添加order -1
  }

  /**
   * 接口类和带注解@JLMvc的类不作为handler，其余类再去和用户的包名比对
   */
  @Override
  @SneakyThrows
  protected boolean isHandler(Class<?> beanType) {
    if (beanType.isInterface()) { // 如果当前的ben的类是接口类 ，那么不定义
      return false;
    }
    // JLMvc
    String name = beanType.getName();
    // Cuts generated proxy names at "$$", e.g. "com.x.FooImpl$$EnhancerBySpringCGLIB$$1" gives
    // "com.x.FooImpl", so the annotation is read from the declared class; a Class.forName failure
    // is rethrown through @SneakyThrows.
    if (name.indexOf("$$") != -1)
      name = name.substring(0, name.indexOf("$$"));
    Class<?> cla = Class.forName(name);
    if (cla.isAnnotationPresent(JLMvc.class))
      return false;
    // Prefix match only, so a basePackage of "com.jl" also admits classes in "com.jlx".
    return isPackageInScope(beanType);
  }



  @Override
  protected RequestMappingInfo getMappingForMethod(Method method, Class<?> handlerType) {
    try {
      Class<?> contractMarkClass = null;
      Method interfaceMethod = null;



      Class<?>[] interfaces = handlerType.getInterfaces();

      // Only the direct interfaces of handlerType are searched; if more than one declares the
      // method, the last one in getInterfaces order is kept.
      for (Class<?> anInterface : interfaces) {
        // 查找声明了该方法的接口
        try {
          interfaceMethod = anInterface.getMethod(method.getName(), method.getParameterTypes());
          contractMarkClass = anInterface;
        } catch (Exception e) {

        }
      }

      // Methods that already carry a mapping annotation get null here, so this mapping registers
      // no route for them; if no interface declares the method, interfaceMethod stays null and the
      // resulting exception is caught below, which also yields null.
      if ((method.isAnnotationPresent(GetMapping.class) || method.isAnnotationPresent(PostMapping.class)
          || method.isAnnotationPresent(PutMapping.class) || method.isAnnotationPresent(DeleteMapping.class)
          || method.isAnnotationPresent(PatchMapping.class) || method.isAnnotationPresent(RequestMapping.class))
          || (interfaceMethod.isAnnotationPresent(GetMapping.class) || interfaceMethod.isAnnotationPresent(PostMapping.class)
              || interfaceMethod.isAnnotationPresent(PutMapping.class)
              || interfaceMethod.isAnnotationPresent(DeleteMapping.class)
              || interfaceMethod.isAnnotationPresent(PatchMapping.class)
              || interfaceMethod.isAnnotationPresent(RequestMapping.class))) {
        return null;
      }
      RequestMappingInfo info = buildRequestMappingByMethod(method);
      if (info != null) {
        // 当前实现个数

        Set<Class<?>> subTypesOf = reflections.getSubTypesOf((Class<Object>) contractMarkClass);

        // With two or more implementations of the same interface, the class name is used instead
        // of the interface name, so each implementation gets its own prefix.
        RequestMappingInfo typeInfo = buildRequestMappingByClass(subTypesOf.size() > 1 ? handlerType : contractMarkClass);
        if (typeInfo != null) {
          // Prefix first, then method path; e.g. "userApi" combined with "getUser" gives
          // "/userApi/getUser".
          info = typeInfo.combine(info);
        }
      }
      return info;
    } catch (Exception ex) {
      return null;
    }
  }



  private RequestMappingInfo buildRequestMappingByClass(Class<?> contractMarkClass) {
    String simpleName = contractMarkClass.getSimpleName();
    if (isInterfaceNameSmall) {
      simpleName = Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
    }
    String[] paths = new String[] {simpleName};

    // The path goes through resolveEmbeddedValuesInPatterns, so ${...} placeholders in it would be
    // resolved.
    RequestMappingInfo.Builder builder = RequestMappingInfo.paths(resolveEmbeddedValuesInPatterns(paths));
    mappingInfoBuilderConfig = getConfig();
    if (mappingInfoBuilderConfig != null) {
      // Builder options are applied only when the reflective read succeeded.
      return builder.options(mappingInfoBuilderConfig).build();
    }
    return builder.build();
  }

  private RequestMappingInfo buildRequestMappingByMethod(Method originalMethod) {
    String[] paths = new String[] {originalMethod.getName()};
    String consumes = MediaType.ALL_VALUE;
    // Defaults to GET with any content type; the first @RequestBody parameter switches the route
    // to POST consuming JSON, and every route produces JSON.
    RequestMethod methodType = RequestMethod.GET;
    Parameter[] parameters = originalMethod.getParameters();
    if (parameters.length > 0) {
      for (Parameter p : parameters) {
        RequestBody requestBody = p.getAnnotation(RequestBody.class);
        if (requestBody != null) {
          consumes = MediaType.APPLICATION_JSON_VALUE;
          methodType = RequestMethod.POST;
          break;
        }
      }
    }
    RequestMappingInfo.Builder builder = RequestMappingInfo.paths(resolveEmbeddedValuesInPatterns(paths))
        .consumes(consumes).produces(MediaType.APPLICATION_JSON_VALUE).methods(methodType);
    // Unlike the class-level builder, the result of getConfig is passed here without a null check.
    return builder.options(getConfig()).build();
  }

  private RequestMappingInfo.BuilderConfiguration getConfig() {
    RequestMappingInfo.BuilderConfiguration configChild = null;
    try {
      // Reads the private "config" field declared on RequestMappingHandlerMapping; if that fails,
      // the error is logged and null is returned.
      Field f = RequestMappingHandlerMapping.class.getDeclaredField("config");
      f.setAccessible(true);
      configChild = (RequestMappingInfo.BuilderConfiguration) f.get(this);
    } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
      log.error(e.getMessage(), e);
    }
    return configChild;
  }

  private boolean isPackageInScope(Class<?> beanType) {
    String packageName = ClassUtils.getPackageName(beanType);
    return packageName.startsWith(basePackage);
  }

}
