/*
 * Hooks the contract resolver and return-value processor into Spring MVC at startup.
 * setBeanFactory captures the bean factory and the WebMvcConfigurationSupport bean.
 * afterPropertiesSet then checks both and appends ContractRequestBodyArgumentResolver to the
 * argument resolvers. The inner ConciseMvcConfig, in its @PostConstruct method, puts
 * ContractRequestResponseBodyMethodProcessor in front of the adapter's return value handlers. Both
 * steps call methods of WebMvcConfigurationSupport by name through
 * ClassUtil.invokeNoParameterMethod.
 */
package com.jl.registermvc;

import com.jl.resolver.ContractRequestBodyArgumentResolver;
import com.jl.resolver.ContractRequestResponseBodyMethodProcessor;
import com.jl.util.ClassUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * @see com.jl.registermvc.ContractAutoHandlerRegisterHandlerMapping
 * @see com.jl.resolver.ContractRequestBodyArgumentResolver
 * @see com.jl.resolver.ContractRequestResponseBodyMethodProcessor
 * 自定义自动解析，与自动执行反馈
 */
@Configuration
public class ContractReturnValueWebMvcConfigurer implements BeanFactoryAware, InitializingBean {

	private WebMvcConfigurationSupport webMvcConfigurationSupport;
	private ConfigurableBeanFactory beanFactory;

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// With any other factory type both fields stay null, and afterPropertiesSet then throws.
		if (beanFactory instanceof ConfigurableBeanFactory) {
			this.beanFactory = (ConfigurableBeanFactory) beanFactory;
			this.webMvcConfigurationSupport = beanFactory.getBean(WebMvcConfigurationSupport.class);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void afterPropertiesSet() {
		if (beanFactory == null) {
			throw new IllegalStateException("beanFactory cannot use");
		}
		if (webMvcConfigurationSupport == null) {
			throw new IllegalStateException("webMvcConfigurationSupport cannot use");
		}
		try {
			// getArgumentResolvers is reached by name through ClassUtil; the resolver is appended
			// to the end of the list it returns.
			List<HandlerMethodArgumentResolver> argumentResolverHandlers = (List<HandlerMethodArgumentResolver>) ClassUtil.invokeNoParameterMethod(
					WebMvcConfigurationSupport.class, webMvcConfigurationSupport, "getArgumentResolvers");

			argumentResolverHandlers.add(new ContractRequestBodyArgumentResolver());
		} catch (Exception e) {
			// Any failure, including a result that is not a List, is reported this way; the
			// original exception is not attached as the cause.
			throw new IllegalStateException("Annotation ArgumentResolver add fail");
		}
	}



	@Configuration
	public class ConciseMvcConfig {
		private RequestMappingHandlerAdapter adapter;
		private WebMvcConfigurationSupport webMvcConfigurationSupport;

		/**
		 * Both collaborators are supplied by constructor injection before responseBodyReplace
		 * runs.
		 */
		public ConciseMvcConfig(final RequestMappingHandlerAdapter adapter,
				final WebMvcConfigurationSupport webMvcConfigurationSupport) {
			this.adapter = adapter;
			this.webMvcConfigurationSupport = webMvcConfigurationSupport;
		}
		
		//init method invoke after bean
		@PostConstruct
		public void responseBodyReplace() {
			// The converters returned by getMessageConverters are handed to the processor so it
			// can write response bodies.
			@SuppressWarnings("unchecked")
			List<HttpMessageConverter<?>> messageConverters = (List<HttpMessageConverter<?>>) ClassUtil.invokeNoParameterMethod(
					WebMvcConfigurationSupport.class, webMvcConfigurationSupport,
					"getMessageConverters");
			// The handlers are copied into a new ArrayList before insertion, and
			// setReturnValueHandlers then replaces the adapter's whole handler list.
			List<HandlerMethodReturnValueHandler> handlers = new ArrayList<>(adapter.getReturnValueHandlers());
			// The contract processor is inserted at index 0, so it is consulted first and no handler
			// is dropped.
			handlers.add(0, new ContractRequestResponseBodyMethodProcessor(messageConverters));
			adapter.setReturnValueHandlers(handlers);
		}

	}
}
