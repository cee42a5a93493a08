package com.ixdetix.view.activity;

public interface BaseGoogleDriveActivity_GeneratedInjector {
  void injectBaseGoogleDriveActivity(BaseGoogleDriveActivity baseGoogleDriveActivity);
}
