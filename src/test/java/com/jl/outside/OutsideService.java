/*
 * An empty Runnable that ContractScopeTest imports as a bean to check that /Runnable/run stays
 * unmapped.
 */
package com.jl.outside;

/**
 * 基础包之外的契约实现，不应得到契约路径
 */
public class OutsideService implements Runnable {

  @Override
  public void run() {
  }
}
