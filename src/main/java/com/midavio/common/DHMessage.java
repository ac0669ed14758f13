/*
 * Holds a pushed message as a Thrift struct with two ids, a title, a content text and a creation
 * time, each read by matching its field id and type.
 */
package com.midavio.common;

import static com.midavio.common.DHStruct.*;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;

/** A message pushed to one user, or to everyone when userId is 0 (Thrift struct DHMessage). */
public class DHMessage implements DHStruct {
  public long id;
  public long userId;
  public String title;
  public String content;
  public long createTime;

  public boolean readField(TProtocol in, TField f) throws TException {
    // A field whose id matches but whose type differs falls through to false, so DHStruct.read
    // skips it rather than misreading it.
    if (is(f, 1, TType.I64)) id = in.readI64();
    else if (is(f, 2, TType.I64)) userId = in.readI64();
    else if (is(f, 3, TType.STRING)) title = in.readString();
    else if (is(f, 4, TType.STRING)) content = in.readString();
    else if (is(f, 5, TType.I64)) createTime = in.readI64();
    else return false;
    return true;
  }

  public void writeFields(TProtocol out) throws TException {
    // The long fields are boxed and never null, so they are always written, 0 included; title and
    // content are left out when null.
    writeField(out, 1, TType.I64, id, TProtocol::writeI64);
    writeField(out, 2, TType.I64, userId, TProtocol::writeI64);
    writeField(out, 3, TType.STRING, title, TProtocol::writeString);
    writeField(out, 4, TType.STRING, content, TProtocol::writeString);
    writeField(out, 5, TType.I64, createTime, TProtocol::writeI64);
  }
}
