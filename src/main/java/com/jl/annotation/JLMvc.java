package com.jl.annotation;

import com.jl.registermvc.ContractReturnValueWebMvcConfigurer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 标注在应用(配置)类上：开启契约配置，且该类不作为handler
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(ContractReturnValueWebMvcConfigurer.class)
public @interface JLMvc {
}
