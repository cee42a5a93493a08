package com.ixdetix.gcm;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface GcmNotificationListenerService_GeneratedInjector {
  void injectGcmNotificationListenerService(GcmNotificationListenerService gcmNotificationListenerService);
}
