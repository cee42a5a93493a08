package com.ixdetix.core;

public interface App_GeneratedInjector {
  public void injectApp(App app);
}
