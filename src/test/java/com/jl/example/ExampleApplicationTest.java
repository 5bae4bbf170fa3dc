/*
 * Drives ExampleApplication through MockMvc to pin down how contract methods are exposed. Plain
 * String parameters bind from query parameters, and answers carry a JSON content type. A
 * @RequestBody parameter limits the path to JSON POST. An unannotated object parameter is read
 * from the body or left null. Each implementation of a shared interface gets its own segment, and
 * standard controllers keep working beside contract paths.
 */
package com.jl.example;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = ExampleApplication.class)
@AutoConfigureMockMvc
class ExampleApplicationTest {

  /**
   * A sample body with age 3: save returns it with age 4, and describe renders it as "bob is 3".
   */
  private static final String BOB = "{\"name\":\"bob\",\"age\":3}";

  @Autowired
  private MockMvc mvc;

  @Test
  void getWithQueryParameterAnswersJson() throws Exception {
    mvc.perform(get("/userApi/hello").param("name", "bob")).andExpect(status().isOk())
        .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_JSON))
        .andExpect(content().string("hello bob"));
  }

  @Test
  void requestBodyMethodIsJsonPostOnly() throws Exception {
    mvc.perform(post("/userApi/save").contentType(MediaType.APPLICATION_JSON).content(BOB))
        .andExpect(content().json("{\"name\":\"bob\",\"age\":4}"));
    // GET on the @RequestBody path is answered with 405, so this path accepts POST only.
    mvc.perform(get("/userApi/save")).andExpect(status().isMethodNotAllowed());
    // A text/plain body is rejected with 415 and never reaches save.
    mvc.perform(post("/userApi/save").contentType(MediaType.TEXT_PLAIN).content("bob"))
        .andExpect(status().isUnsupportedMediaType());
  }

  @Test
  void unannotatedObjectParameterIsReadFromBody() throws Exception {
    // describe has no annotation, so even a GET has its JSON body decoded into User.
    mvc.perform(get("/userApi/describe").contentType(MediaType.APPLICATION_JSON).content(BOB))
        .andExpect(content().string("bob is 3"));
    // Without a body the parameter resolves to null, so describe answers "nobody".
    mvc.perform(get("/userApi/describe")).andExpect(content().string("nobody"));
  }

  @Test
  void severalImplementationsAreServedUnderTheirClassNames() throws Exception {
    mvc.perform(get("/enGreet/greet").param("name", "bob")).andExpect(content().string("hello bob"));
    mvc.perform(get("/frGreet/greet").param("name", "bob")).andExpect(content().string("bonjour bob"));
    // The shared interface name gives no path for Greet's implementations.
    mvc.perform(get("/greet/greet").param("name", "bob")).andExpect(status().isNotFound());
  }

  @Test
  void contractPathWinsOverOverlappingStandardMapping() throws Exception {
    mvc.perform(get("/userApi/hello").param("name", "bob")).andExpect(content().string("hello bob"));
    // PlainController's /{a}/hello still serves other segments. Above, /userApi/hello reaches the
    // contract method even though that pattern matches it too.
    mvc.perform(get("/other/hello")).andExpect(content().string("controller"));
  }

  @Test
  void modelAndViewControllerStillRenders() throws Exception {
    // The forward target is itself a contract path. The ModelAndView result is still handled as a
    // view, not written as a body.
    mvc.perform(get("/mav")).andExpect(forwardedUrl("/userApi/hello?name=mav"));
  }
}
