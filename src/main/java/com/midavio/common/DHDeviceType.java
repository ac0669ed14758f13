package com.midavio.common;

import org.apache.thrift.TEnum;

/** Kind of device a push token belongs to (Thrift enum DHDeviceType). */
public enum DHDeviceType implements TEnum {
  IOS(1),
  ANDROID(2);

  private final int value;

  private DHDeviceType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /** @return null if the value is not found. */
  public static DHDeviceType findByValue(int value) {
    for (DHDeviceType t : values()) {
      if (t.value == value) return t;
    }
    return null;
  }
}
