package com.ixdetix.view.activity;

/**
 * Hilt entry point the component implements to set BaseActivity's injected fields.
 */
public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
