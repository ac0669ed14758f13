/*
 * Holds one goods item as a Thrift struct, with eleven public fields carried under ids 1 to 11 and
 * getters over the scalar ones. readField decodes a single incoming field into the matching member
 * and reports whether it used it, while writeFields emits the members in id order through the
 * statically imported DHStruct helpers. tags travels as a list of i32 values and is converted to
 * and from TGTag through findByValue and getValue.
 */
package com.midavio.taogame;

import static com.midavio.common.DHStruct.*;

import com.midavio.common.DHStruct;

import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;

/** One of the goods the service lists (Thrift struct TGItem). */
public class TGItem implements DHStruct {
  /**
   * Field ids follow declaration order, id 1 through seller at 10 and tags at 11; readField and
   * writeFields must keep the same pairing of id and wire type.
   */
  public long id;
  public String open_iid;
  public String title;
  public String image160;
  public String image320;
  public String image640;
  public double discountPrice;
  public double regularPrice;
  public String itemLocation;
  public String seller;
  /**
   * Only tags lacks a getter, so it is reached through the public field.
   */
  public List<TGTag> tags;

  public long getId() { return id; }
  public String getOpen_iid() { return open_iid; }
  public String getTitle() { return title; }
  public String getImage160() { return image160; }
  public String getImage320() { return image320; }
  public String getImage640() { return image640; }
  public double getDiscountPrice() { return discountPrice; }
  public double getRegularPrice() { return regularPrice; }
  public String getItemLocation() { return itemLocation; }
  public String getSeller() { return seller; }

  /**
   * Each branch tests f against one field id and wire type and reads that value; a field with a
   * known id but another type falls through to false like an unknown id.
   */
  public boolean readField(TProtocol in, TField f) throws TException {
    if (is(f, 1, TType.I64)) id = in.readI64();
    else if (is(f, 2, TType.STRING)) open_iid = in.readString();
    else if (is(f, 3, TType.STRING)) title = in.readString();
    else if (is(f, 4, TType.STRING)) image160 = in.readString();
    else if (is(f, 5, TType.STRING)) image320 = in.readString();
    else if (is(f, 6, TType.STRING)) image640 = in.readString();
    else if (is(f, 7, TType.DOUBLE)) discountPrice = in.readDouble();
    else if (is(f, 8, TType.DOUBLE)) regularPrice = in.readDouble();
    else if (is(f, 9, TType.STRING)) itemLocation = in.readString();
    else if (is(f, 10, TType.STRING)) seller = in.readString();
    else if (is(f, 11, TType.LIST)) tags = readList(in, p -> TGTag.findByValue(p.readI32()));
    else return false;
    // True tells the caller this field was consumed; false leaves it to the caller to deal with.
    return true;
  }

  /**
   * Writes ids 1 to 11 in ascending order, the same order readField checks them in.
   */
  public void writeFields(TProtocol out) throws TException {
    writeField(out, 1, TType.I64, id, TProtocol::writeI64);
    writeField(out, 2, TType.STRING, open_iid, TProtocol::writeString);
    writeField(out, 3, TType.STRING, title, TProtocol::writeString);
    writeField(out, 4, TType.STRING, image160, TProtocol::writeString);
    writeField(out, 5, TType.STRING, image320, TProtocol::writeString);
    writeField(out, 6, TType.STRING, image640, TProtocol::writeString);
    writeField(out, 7, TType.DOUBLE, discountPrice, TProtocol::writeDouble);
    writeField(out, 8, TType.DOUBLE, regularPrice, TProtocol::writeDouble);
    writeField(out, 9, TType.STRING, itemLocation, TProtocol::writeString);
    writeField(out, 10, TType.STRING, seller, TProtocol::writeString);
    // Each tag goes out as its i32 value from getValue, the form that readField turns back into a
    // TGTag with findByValue.
    writeList(out, 11, TType.I32, tags, (p, t) -> p.writeI32(t.getValue()));
  }
}
