/*
 * Boots a second context whose contract mapping gets false as its second argument, then checks
 * which beans get contract paths. The interface name is kept exactly as written in the path.
 * UserApi's @GetMapping method gets no contract path, and neither does OutsideService, which lies
 * outside com.jl.example, or the @JLMvc class App.
 */
package com.jl.example;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jl.annotation.JLMvc;
import com.jl.outside.OutsideService;
import com.jl.registermvc.ContractAutoHandlerRegisterHandlerMapping;

import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = ContractScopeTest.App.class)
@AutoConfigureMockMvc
class ContractScopeTest {

  /** Not a component, so the example's scan leaves it out; marked @JLMvc and a contract implementation. */
  @JLMvc
  @EnableAutoConfiguration
  @Import({UserService.class, OutsideService.class})
  static class App implements Supplier<String> {

    @Bean
    ContractAutoHandlerRegisterHandlerMapping contractMapping() {
      // With false, the first test finds /UserApi with a capital first letter. ExampleApplication
      // passes true and is served at /userApi instead.
      return new ContractAutoHandlerRegisterHandlerMapping("com.jl.example", false);
    }

    @Override
    public String get() {
      // Gives App a contract method, Supplier.get, so the last test can show that a @JLMvc class
      // gets no /Supplier/get path.
      return "app";
    }
  }

  @Autowired
  private MockMvc mvc;

  @Test
  void interfaceNameKeepsItsCase() throws Exception {
    mvc.perform(get("/UserApi/hello").param("name", "bob")).andExpect(content().string("hello bob"));
    // Under this mapping the decapitalized segment is not registered, so the request gets a 404.
    mvc.perform(get("/userApi/hello").param("name", "bob")).andExpect(status().isNotFound());
  }

  @Test
  void mappedMethodsAndOutsideOrMarkedClassesGetNoContractPath() throws Exception {
    // hi has its own @GetMapping on the interface, and no /UserApi/hi contract path exists for it.
    mvc.perform(get("/UserApi/hi")).andExpect(status().isNotFound());
    // OutsideService is imported as a bean here but sits outside the com.jl.example base package.
    mvc.perform(get("/Runnable/run")).andExpect(status().isNotFound());
    // App does implement a contract interface, but its @JLMvc marker keeps it from being served.
    mvc.perform(get("/Supplier/get")).andExpect(status().isNotFound());
  }
}
