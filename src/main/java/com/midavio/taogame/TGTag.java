package com.midavio.taogame;

import org.apache.thrift.TEnum;

/**
 * 节点的标签
 */
public enum TGTag implements TEnum {
  EXPLORE00(0),
  EXPLORE01(1),
  EXPLORE02(2),
  EXPLORE03(3),
  EXPLORE04(4),
  EXPLORE05(5),
  FEED(1000),
  DISCOVERY(2000),
  FAVOR(3000);

  private final int value;

  private TGTag(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static TGTag findByValue(int value) { 
    switch (value) {
      case 0:
        return EXPLORE00;
      case 1:
        return EXPLORE01;
      case 2:
        return EXPLORE02;
      case 3:
        return EXPLORE03;
      case 4:
        return EXPLORE04;
      case 5:
          return EXPLORE05;
      case 1000:
        return FEED;
      case 2000:
        return DISCOVERY;
      case 3000:
        return FAVOR;
      default:
        return null;
    }
  }
}
