/*
 * Gives each result struct its exception slot at field 1; a result with no exception writes an
 * empty struct, which the callbacks send as success.
 */
package com.midavio.common;

import static com.midavio.common.DHStruct.*;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;

/** What every result of both services carries: the declared DHException (field 1). */
public abstract class DHResult implements DHStruct {
  public DHException e;

  public void setEIsSet(boolean value) {
    // Passing true changes nothing; the field counts as set once e is assigned.
    if (!value) e = null;
  }

  public boolean readField(TProtocol in, TField f) throws TException {
    if (!is(f, 1, TType.STRUCT)) return false;
    e = readStruct(in, new DHException());
    return true;
  }

  public void writeFields(TProtocol out) throws TException {
    writeStruct(out, 1, e);
  }
}
