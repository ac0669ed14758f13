/*
 * Lets each struct implement only readField and writeFields, while the default read and write add
 * the struct frame around them. Reading loops over fields until STOP, hands each to readField and
 * skips any it does not claim; writing emits each non-null field, then the stop marker. The static
 * helpers read and write nested structs and lists, and the remaining TBase members return null or
 * throw.
 */
package com.midavio.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Shared base of the hand-written Thrift structs: the struct frame around each struct's own fields,
 * field helpers, and the TBase members that libthrift never calls on them.
 */
public interface DHStruct extends TBase<DHStruct, TFieldIdEnum> {

  /** Reads field f into this struct; false when f is none of its fields (it is then skipped). */
  boolean readField(TProtocol in, TField f) throws TException;

  /** Writes every field that is set. */
  void writeFields(TProtocol out) throws TException;

  default void read(TProtocol in) throws TException {
    in.readStructBegin();
    // Each field is closed with readFieldEnd whether it was claimed or skipped, so the protocol is
    // positioned for the next readFieldBegin.
    for (TField f = in.readFieldBegin(); f.type != TType.STOP; f = in.readFieldBegin()) {
      if (!readField(in, f)) TProtocolUtil.skip(in, f.type);
      in.readFieldEnd();
    }
    in.readStructEnd();
  }

  default void write(TProtocol out) throws TException {
    // The struct name is the class's simple name, for example addItem_args.
    out.writeStructBegin(new TStruct(getClass().getSimpleName()));
    writeFields(out);
    // The stop marker ends the field list; read's loop waits for it.
    out.writeFieldStop();
    out.writeStructEnd();
  }

  interface Reader<T> { T read(TProtocol in) throws TException; }
  interface Writer<T> { void write(TProtocol out, T v) throws TException; }

  static boolean is(TField f, int id, byte type) {
    return f.id == id && f.type == type;
  }

  static <T extends TSerializable> T readStruct(TProtocol in, T v) throws TException {
    v.read(in);
    return v;
  }

  static <T> List<T> readList(TProtocol in, Reader<T> r) throws TException {
    TList l = in.readListBegin();
    // The count from the list header sizes the list up front, and exactly that many elements are
    // then read in order.
    List<T> list = new ArrayList<T>(l.size);
    for (int i = 0; i < l.size; i++) list.add(r.read(in));
    in.readListEnd();
    return list;
  }

  /** Writes field id unless v is null. */
  static <T> void writeField(TProtocol out, int id, byte type, T v, Writer<T> w) throws TException {
    // Null is the only sign of an unset field, so boxed primitives such as DHException's int code
    // are always written.
    if (v == null) return;
    // The field is given an empty name; only its id and type are supplied to the protocol.
    out.writeFieldBegin(new TField("", type, (short) id));
    w.write(out, v);
    out.writeFieldEnd();
  }

  static void writeStruct(TProtocol out, int id, TSerializable v) throws TException {
    writeField(out, id, TType.STRUCT, v, (p, s) -> s.write(p));
  }

  static <T> void writeList(TProtocol out, int id, byte type, List<T> v, Writer<T> w) throws TException {
    writeField(out, id, TType.LIST, v, (p, l) -> {
      p.writeListBegin(new TList(type, l.size()));
      for (T t : l) w.write(p, t);
      p.writeListEnd();
    });
  }

  /**
   * Calling any of these TBase members except fieldForId throws UnsupportedOperationException;
   * fieldForId always returns null.
   */
  default TFieldIdEnum fieldForId(int id) { return null; }
  default boolean isSet(TFieldIdEnum f) { throw new UnsupportedOperationException(); }
  default Object getFieldValue(TFieldIdEnum f) { throw new UnsupportedOperationException(); }
  default void setFieldValue(TFieldIdEnum f, Object v) { throw new UnsupportedOperationException(); }
  default DHStruct deepCopy() { throw new UnsupportedOperationException(); }
  default void clear() { throw new UnsupportedOperationException(); }
  default int compareTo(DHStruct o) { throw new UnsupportedOperationException(); }
}
