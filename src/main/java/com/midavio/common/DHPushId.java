/*
 * Holds a device's push token and device kind as a Thrift struct, with the kind sent as the enum's
 * int value.
 */
package com.midavio.common;

import static com.midavio.common.DHStruct.*;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;

/** A device's push token (Thrift struct DHPushId). */
public class DHPushId implements DHStruct {
  public String deviceToken;
  public DHDeviceType deviceType;

  public void setDeviceToken(String deviceToken) {
    this.deviceToken = deviceToken;
  }

  public void setDeviceType(DHDeviceType deviceType) {
    this.deviceType = deviceType;
  }

  public boolean readField(TProtocol in, TField f) throws TException {
    if (is(f, 1, TType.STRING)) deviceToken = in.readString();
    else if (is(f, 2, TType.I32)) deviceType = DHDeviceType.findByValue(in.readI32());
    else return false;
    return true;
  }

  public void writeFields(TProtocol out) throws TException {
    writeField(out, 1, TType.STRING, deviceToken, TProtocol::writeString);
    writeField(out, 2, TType.I32, deviceType, (p, t) -> p.writeI32(t.getValue()));
  }
}
