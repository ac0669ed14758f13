/*
 * Holds a signed-in user's id, OAuth id, nickname, head image URL and signature, and moves them to
 * and from a Thrift protocol one field at a time. readField stores the value of a recognised field
 * and returns false for anything else. writeFields emits fields 1 to 5 in order through DHStruct's
 * writeField helper.
 */
package com.midavio.taogame;

import static com.midavio.common.DHStruct.*;

import com.midavio.common.DHStruct;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;

/** A signed-in user; signature proves the sign-in on each per-user call (Thrift struct TGUser). */
public class TGUser implements DHStruct, Serializable {
  public long id;
  public String oauthId;
  public String nickname;
  public String headUrl;
  public String signature;

  public long getId() { return id; }
  public String getOauthId() { return oauthId; }
  public String getNickname() { return nickname; }
  public void setNickname(String nickname) { this.nickname = nickname; }
  public String getHeadUrl() { return headUrl; }
  public String getSignature() { return signature; }

  /**
   * A field is taken only when both its id and its wire type match, so a known id that arrives
   * with another type is also left unread and reported as false.
   */
  public boolean readField(TProtocol in, TField f) throws TException {
    if (is(f, 1, TType.I64)) id = in.readI64();
    else if (is(f, 2, TType.STRING)) oauthId = in.readString();
    else if (is(f, 3, TType.STRING)) nickname = in.readString();
    else if (is(f, 4, TType.STRING)) headUrl = in.readString();
    else if (is(f, 5, TType.STRING)) signature = in.readString();
    else return false;
    return true;
  }

  /**
   * The ids and types here must stay equal to those in readField, or a value written on one side
   * lands in the wrong member on the other.
   */
  public void writeFields(TProtocol out) throws TException {
    writeField(out, 1, TType.I64, id, TProtocol::writeI64);
    writeField(out, 2, TType.STRING, oauthId, TProtocol::writeString);
    writeField(out, 3, TType.STRING, nickname, TProtocol::writeString);
    writeField(out, 4, TType.STRING, headUrl, TProtocol::writeString);
    writeField(out, 5, TType.STRING, signature, TProtocol::writeString);
  }
}
