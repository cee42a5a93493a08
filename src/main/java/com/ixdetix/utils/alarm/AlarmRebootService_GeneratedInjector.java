package com.ixdetix.utils.alarm;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public interface AlarmRebootService_GeneratedInjector {
  void injectAlarmRebootService(AlarmRebootService alarmRebootService);
}
