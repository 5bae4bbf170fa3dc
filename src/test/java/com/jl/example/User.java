/*
 * Body type read and written as JSON; Lombok @Data supplies the getters and setters Jackson uses.
 */
package com.jl.example;

import lombok.Data;

@Data
public class User {
  private String name;
  private int age;
}
