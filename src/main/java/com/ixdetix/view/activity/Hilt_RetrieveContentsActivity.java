package com.ixdetix.view.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_RetrieveContentsActivity extends BaseGoogleDriveActivity {
  private boolean injected = false;

  Hilt_RetrieveContentsActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Fields are injected when a context first becomes available, early in onCreate and before
    // subclass code reads them.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag ensures repeated calls inject at most once.
    if (!injected) {
      injected = true;
      ((RetrieveContentsActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectRetrieveContentsActivity(UnsafeCasts.<RetrieveContentsActivity>unsafeCast(this));
    }
  }
}
