/*
 * Carries a service error as a Thrift struct with an int code (field 1) and a message text (field
 * 2), read and written through the DHStruct field helpers.
 */
package com.midavio.common;

import static com.midavio.common.DHStruct.*;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;

/** The services' declared error (Thrift exception DHException). */
public class DHException extends TException implements DHStruct {
  public int code;
  public String message;

  public DHException() {
  }

  public DHException(int code, String message) {
    this.code = code;
    this.message = message;
  }

  /**
   * Returns the message field, not the text Throwable holds; neither constructor passes text to
   * the superclass, and the no-argument one leaves message null.
   */
  @Override
  public String getMessage() {
    return message;
  }

  public boolean readField(TProtocol in, TField f) throws TException {
    if (is(f, 1, TType.I32)) code = in.readI32();
    else if (is(f, 2, TType.STRING)) message = in.readString();
    else return false;
    return true;
  }

  public void writeFields(TProtocol out) throws TException {
    // code is boxed and so never null, which means it is always written; message is left out when
    // null.
    writeField(out, 1, TType.I32, code, TProtocol::writeI32);
    writeField(out, 2, TType.STRING, message, TProtocol::writeString);
  }
}
