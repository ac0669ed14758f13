/*
 * Defines the goods service's wire contract and both of its ends. AsyncIface is what the server
 * implements; Client sends a call and waits for its reply; AsyncProcessor maps each method name to
 * a function object whose getResultHandler builds a per-request callback and whose start unpacks
 * the decoded arguments into the matching AsyncIface call. The args and result structs fix each
 * call's field ids and types, with abstract bases sharing common layouts. A result carries its
 * value at field id 0 next to the error field e from DHResult, so a caller can tell an answer from
 * a declared failure.
 */
package com.midavio.taogame;

import static com.midavio.common.DHStruct.*;

import com.midavio.common.DHException;
import com.midavio.common.DHFunction;
import com.midavio.common.DHMessage;
import com.midavio.common.DHResult;
import com.midavio.common.DHPushId;
import com.midavio.common.DHStruct;

import java.util.List;
import java.util.function.Supplier;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBaseAsyncProcessor;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's goods service (Thrift service TGService), written by hand in the shape of Thrift's Java
 * output with only what the app, its callback classes and libthrift use.
 */
public class TGService {

  /**
   * Each method hands its outcome to resultHandler instead of returning it, so a server
   * implementation can finish later on another thread; the Void handlers carry no value, only
   * completion or failure.
   */
  public interface AsyncIface {
    void login(String oauthId, String nickname, String headUrl, AsyncMethodCallback<TGUser> resultHandler) throws TException;
    void logout(long userId, String signature, AsyncMethodCallback<Void> resultHandler) throws TException;
    void updateProfile(TGUser user, AsyncMethodCallback<Void> resultHandler) throws TException;
    void bindPushId(DHPushId pushId, AsyncMethodCallback<Void> resultHandler) throws TException;
    void getItemsByTag(TGTag tag, int num, int page, AsyncMethodCallback<List<TGItem>> resultHandler) throws TException;
    void getItemsByKeyword(String keyword, int num, int page, AsyncMethodCallback<List<TGItem>> resultHandler) throws TException;
    void getRelateItems(String openiid, int num, int page, AsyncMethodCallback<List<TGItem>> resultHandler) throws TException;
    void getItemsByUserId(long userId, int num, int page, AsyncMethodCallback<List<TGItem>> resultHandler) throws TException;
    void getRelateItemsByUserId(long userId, String openiid, int num, int page, AsyncMethodCallback<List<TGItem>> resultHandler) throws TException;
    void addFavorite(long userId, String signature, String openiid, AsyncMethodCallback<Void> resultHandler) throws TException;
    void delFavorite(long userId, String signature, String openiid, AsyncMethodCallback<Void> resultHandler) throws TException;
    void isFavorite(long userId, String signature, String openiid, AsyncMethodCallback<Boolean> resultHandler) throws TException;
    void getFavorites(long userId, String signature, int num, int page, AsyncMethodCallback<List<TGItem>> resultHandler) throws TException;
    void getMessages(int num, int page, AsyncMethodCallback<List<DHMessage>> resultHandler) throws TException;
    void getMessagesByUserId(long userId, String signature, int num, int page, AsyncMethodCallback<List<DHMessage>> resultHandler) throws TException;
  }

  /**
   * Blocking client: each method writes one request and, except for the oneway bindPushId, reads
   * the matching reply before returning.
   */
  public static class Client extends TServiceClient {
    public Client(TProtocol prot) {
      // The same protocol object serves as both input and output protocol.
      super(prot, prot);
    }

    /**
     * Sends args under name, then decodes the reply into the caller's fresh result object and
     * returns it, so the typed result keeps its concrete class.
     */
    private <R extends DHStruct> R call(String name, DHStruct args, R result) throws TException {
      sendBase(name, args);
      receiveBase(result, name);
      return result;
    }

    /**
     * Prefers the declared error the server sent; if the reply had neither a value nor e, it
     * builds a MISSING_RESULT error naming the call, such as "login failed: unknown result".
     */
    private static TException fail(DHResult r, String name) {
      return r.e != null ? r.e : new TApplicationException(TApplicationException.MISSING_RESULT, name + " failed: unknown result");
    }

    /**
     * A non-null success wins; otherwise fail either rethrows the server's DHException or reports
     * the reply as empty.
     */
    public TGUser login(String oauthId, String nickname, String headUrl) throws DHException, TException {
      login_result r = call("login", new login_args(oauthId, nickname, headUrl), new login_result());
      if (r.success != null) return r.success;
      throw fail(r, "login");
    }

    /**
     * Void calls have no success field, so a reply without e means the call succeeded.
     */
    public void logout(long userId, String signature) throws DHException, TException {
      logout_result r = call("logout", new logout_args(userId, signature), new logout_result());
      if (r.e != null) throw r.e;
    }

    public void updateProfile(TGUser user) throws DHException, TException {
      updateProfile_result r = call("updateProfile", new updateProfile_args(user), new updateProfile_result());
      if (r.e != null) throw r.e;
    }

    /**
     * Oneway: the request is sent and no reply is read, so errors on the server never reach this
     * caller.
     */
    public void bindPushId(DHPushId pushId) throws TException {
      sendBaseOneway("bindPushId", new bindPushId_args(pushId));
    }

    /**
     * An empty list is non-null and is returned as is; only a missing list falls through to fail.
     */
    public List<TGItem> getItemsByTag(TGTag tag, int num, int page) throws DHException, TException {
      getItemsByTag_result r = call("getItemsByTag", new getItemsByTag_args(tag, num, page), new getItemsByTag_result());
      if (r.success != null) return r.success;
      throw fail(r, "getItemsByTag");
    }

    public List<TGItem> getItemsByKeyword(String keyword, int num, int page) throws DHException, TException {
      getItemsByKeyword_result r = call("getItemsByKeyword", new getItemsByKeyword_args(keyword, num, page), new getItemsByKeyword_result());
      if (r.success != null) return r.success;
      throw fail(r, "getItemsByKeyword");
    }

    public List<TGItem> getRelateItems(String openiid, int num, int page) throws DHException, TException {
      getRelateItems_result r = call("getRelateItems", new getRelateItems_args(openiid, num, page), new getRelateItems_result());
      if (r.success != null) return r.success;
      throw fail(r, "getRelateItems");
    }

    public void addFavorite(long userId, String signature, String openiid) throws DHException, TException {
      addFavorite_result r = call("addFavorite", new addFavorite_args(userId, signature, openiid), new addFavorite_result());
      if (r.e != null) throw r.e;
    }

    public void delFavorite(long userId, String signature, String openiid) throws DHException, TException {
      delFavorite_result r = call("delFavorite", new delFavorite_args(userId, signature, openiid), new delFavorite_result());
      if (r.e != null) throw r.e;
    }

    /**
     * A boolean cannot be null, so the flag successIsSet, set while decoding field 0, tells an
     * answer of false apart from an absent one.
     */
    public boolean isFavorite(long userId, String signature, String openiid) throws DHException, TException {
      isFavorite_result r = call("isFavorite", new isFavorite_args(userId, signature, openiid), new isFavorite_result());
      if (r.successIsSet) return r.success;
      throw fail(r, "isFavorite");
    }

    public List<TGItem> getFavorites(long userId, String signature, int num, int page) throws DHException, TException {
      getFavorites_result r = call("getFavorites", new getFavorites_args(userId, signature, num, page), new getFavorites_result());
      if (r.success != null) return r.success;
      throw fail(r, "getFavorites");
    }
  }

  /**
   * Server-side dispatcher: TBaseAsyncProcessor looks up each incoming call by name in the process
   * map and runs the matching function object against the AsyncIface implementation.
   */
  public static class AsyncProcessor extends TBaseAsyncProcessor<AsyncIface> {
    /**
     * Package-visible so the per-method callback classes can log failures to write a reply.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(AsyncProcessor.class.getName());

    public AsyncProcessor(AsyncIface iface) {
      // Registers one function object for each of the 15 AsyncIface methods; a method left out
      // here could not be reached by name.
      super(iface, DHFunction.processMap(new login(), new logout(), new updateProfile(), new bindPushId(), new getItemsByTag(),
          new getItemsByKeyword(), new getRelateItems(), new getItemsByUserId(), new getRelateItemsByUserId(),
          new addFavorite(), new delFavorite(), new isFavorite(), new getFavorites(), new getMessages(),
          new getMessagesByUserId()));
    }

    /** A function of this service; one without a result is oneway. */
    abstract static class Fn<A extends DHStruct, R, X extends DHStruct> extends DHFunction<AsyncIface, A, R, X> {
      /**
       * args and result supply empty structs, one per request; the args struct is filled by
       * decoding and the result struct by the callback.
       */
      Fn(String name, Supplier<A> args, Supplier<X> result) {
        super(name, args, result);
      }
    }

    /**
     * Each function class pairs a handler factory with start: the handler is built for one
     * request's frame buffer and seqid and is what start passes on as h.
     */
    public static class login extends Fn<login_args, TGUser, login_result> {
      public login() { super("login", login_args::new, login_result::new); }
      public AsyncMethodCallback<TGUser> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        // this is passed twice, once as the owning function and once as the AsyncProcessFunction
        // whose sendResponse writes the reply.
        return new LoginCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, login_args a, AsyncMethodCallback<TGUser> h) throws TException {
        // Unpacks the decoded args struct field by field into the interface call, in the
        // interface's parameter order.
        iface.login(a.oauthId, a.nickname, a.headUrl, h);
      }
    }

    public static class logout extends Fn<logout_args, Void, logout_result> {
      public logout() { super("logout", logout_args::new, logout_result::new); }
      public AsyncMethodCallback<Void> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new LogoutCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, logout_args a, AsyncMethodCallback<Void> h) throws TException {
        iface.logout(a.userId, a.signature, h);
      }
    }

    public static class updateProfile extends Fn<updateProfile_args, Void, updateProfile_result> {
      public updateProfile() { super("updateProfile", updateProfile_args::new, updateProfile_result::new); }
      public AsyncMethodCallback<Void> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new UpdateProfileCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, updateProfile_args a, AsyncMethodCallback<Void> h) throws TException {
        iface.updateProfile(a.user, h);
      }
    }

    public static class bindPushId extends Fn<bindPushId_args, Void, DHStruct> {
      /**
       * Passing null for the result supplier marks this function as oneway.
       */
      public bindPushId() { super("bindPushId", bindPushId_args::new, null); }
      public AsyncMethodCallback<Void> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        // The handler gets neither fb nor seqid, so it has no means to answer the client.
        return new BindPushIdCallback(this);
      }
      public void start(AsyncIface iface, bindPushId_args a, AsyncMethodCallback<Void> h) throws TException {
        iface.bindPushId(a.pushId, h);
      }
    }

    public static class getItemsByTag extends Fn<getItemsByTag_args, List<TGItem>, getItemsByTag_result> {
      public getItemsByTag() { super("getItemsByTag", getItemsByTag_args::new, getItemsByTag_result::new); }
      public AsyncMethodCallback<List<TGItem>> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new GetItemsByTagCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, getItemsByTag_args a, AsyncMethodCallback<List<TGItem>> h) throws TException {
        iface.getItemsByTag(a.tag, a.num, a.page, h);
      }
    }

    public static class getItemsByKeyword extends Fn<getItemsByKeyword_args, List<TGItem>, getItemsByKeyword_result> {
      public getItemsByKeyword() { super("getItemsByKeyword", getItemsByKeyword_args::new, getItemsByKeyword_result::new); }
      public AsyncMethodCallback<List<TGItem>> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new GetItemsByKeywordCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, getItemsByKeyword_args a, AsyncMethodCallback<List<TGItem>> h) throws TException {
        iface.getItemsByKeyword(a.keyword, a.num, a.page, h);
      }
    }

    public static class getRelateItems extends Fn<getRelateItems_args, List<TGItem>, getRelateItems_result> {
      public getRelateItems() { super("getRelateItems", getRelateItems_args::new, getRelateItems_result::new); }
      public AsyncMethodCallback<List<TGItem>> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new GetRelateItemsCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, getRelateItems_args a, AsyncMethodCallback<List<TGItem>> h) throws TException {
        iface.getRelateItems(a.openiid, a.num, a.page, h);
      }
    }

    public static class getItemsByUserId extends Fn<getItemsByUserId_args, List<TGItem>, getItemsByUserId_result> {
      public getItemsByUserId() { super("getItemsByUserId", getItemsByUserId_args::new, getItemsByUserId_result::new); }
      public AsyncMethodCallback<List<TGItem>> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new GetItemsByUserIdCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, getItemsByUserId_args a, AsyncMethodCallback<List<TGItem>> h) throws TException {
        iface.getItemsByUserId(a.userId, a.num, a.page, h);
      }
    }

    /**
     * The one item query whose arguments carry a user id and an item id but no signature, hence
     * its own args layout below.
     */
    public static class getRelateItemsByUserId extends Fn<getRelateItemsByUserId_args, List<TGItem>, getRelateItemsByUserId_result> {
      public getRelateItemsByUserId() {
        super("getRelateItemsByUserId", getRelateItemsByUserId_args::new, getRelateItemsByUserId_result::new);
      }
      public AsyncMethodCallback<List<TGItem>> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new GetRelateItemsByUserIdCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, getRelateItemsByUserId_args a, AsyncMethodCallback<List<TGItem>> h) throws TException {
        iface.getRelateItemsByUserId(a.userId, a.openiid, a.num, a.page, h);
      }
    }

    public static class addFavorite extends Fn<addFavorite_args, Void, addFavorite_result> {
      public addFavorite() { super("addFavorite", addFavorite_args::new, addFavorite_result::new); }
      public AsyncMethodCallback<Void> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new AddFavoriteCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, addFavorite_args a, AsyncMethodCallback<Void> h) throws TException {
        iface.addFavorite(a.userId, a.signature, a.openiid, h);
      }
    }

    public static class delFavorite extends Fn<delFavorite_args, Void, delFavorite_result> {
      public delFavorite() { super("delFavorite", delFavorite_args::new, delFavorite_result::new); }
      public AsyncMethodCallback<Void> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new DelFavoriteCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, delFavorite_args a, AsyncMethodCallback<Void> h) throws TException {
        iface.delFavorite(a.userId, a.signature, a.openiid, h);
      }
    }

    public static class isFavorite extends Fn<isFavorite_args, Boolean, isFavorite_result> {
      public isFavorite() { super("isFavorite", isFavorite_args::new, isFavorite_result::new); }
      public AsyncMethodCallback<Boolean> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new IsFavoriteCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, isFavorite_args a, AsyncMethodCallback<Boolean> h) throws TException {
        iface.isFavorite(a.userId, a.signature, a.openiid, h);
      }
    }

    public static class getFavorites extends Fn<getFavorites_args, List<TGItem>, getFavorites_result> {
      public getFavorites() { super("getFavorites", getFavorites_args::new, getFavorites_result::new); }
      public AsyncMethodCallback<List<TGItem>> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new GetFavoritesCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, getFavorites_args a, AsyncMethodCallback<List<TGItem>> h) throws TException {
        iface.getFavorites(a.userId, a.signature, a.num, a.page, h);
      }
    }

    public static class getMessages extends Fn<getMessages_args, List<DHMessage>, getMessages_result> {
      public getMessages() { super("getMessages", getMessages_args::new, getMessages_result::new); }
      public AsyncMethodCallback<List<DHMessage>> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new GetMessagesCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, getMessages_args a, AsyncMethodCallback<List<DHMessage>> h) throws TException {
        iface.getMessages(a.num, a.page, h);
      }
    }

    /**
     * Its args class has only the no-argument constructor, so it is built by decoding and the
     * fields are set by readField.
     */
    public static class getMessagesByUserId extends Fn<getMessagesByUserId_args, List<DHMessage>, getMessagesByUserId_result> {
      public getMessagesByUserId() { super("getMessagesByUserId", getMessagesByUserId_args::new, getMessagesByUserId_result::new); }
      public AsyncMethodCallback<List<DHMessage>> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new GetMessagesByUserIdCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, getMessagesByUserId_args a, AsyncMethodCallback<List<DHMessage>> h) throws TException {
        iface.getMessagesByUserId(a.userId, a.signature, a.num, a.page, h);
      }
    }
  }

  /**
   * Field ids 1 to 3 follow the parameter order of login.
   */
  public static class login_args implements DHStruct {
    public String oauthId;
    public String nickname;
    public String headUrl;

    /**
     * Needed by the login_args::new supplier the processor uses before decoding.
     */
    public login_args() {
    }

    public login_args(String oauthId, String nickname, String headUrl) {
      this.oauthId = oauthId;
      this.nickname = nickname;
      this.headUrl = headUrl;
    }

    /**
     * An unknown id or mismatched type returns false without reading, leaving that field to the
     * caller.
     */
    public boolean readField(TProtocol in, TField f) throws TException {
      if (is(f, 1, TType.STRING)) oauthId = in.readString();
      else if (is(f, 2, TType.STRING)) nickname = in.readString();
      else if (is(f, 3, TType.STRING)) headUrl = in.readString();
      else return false;
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeField(out, 1, TType.STRING, oauthId, TProtocol::writeString);
      writeField(out, 2, TType.STRING, nickname, TProtocol::writeString);
      writeField(out, 3, TType.STRING, headUrl, TProtocol::writeString);
    }
  }

  public static class logout_args implements DHStruct {
    public long userId;
    public String signature;

    public logout_args() {
    }

    public logout_args(long userId, String signature) {
      this.userId = userId;
      this.signature = signature;
    }

    public boolean readField(TProtocol in, TField f) throws TException {
      if (is(f, 1, TType.I64)) userId = in.readI64();
      else if (is(f, 2, TType.STRING)) signature = in.readString();
      else return false;
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeField(out, 1, TType.I64, userId, TProtocol::writeI64);
      writeField(out, 2, TType.STRING, signature, TProtocol::writeString);
    }
  }

  public static class updateProfile_args implements DHStruct {
    public TGUser user;

    public updateProfile_args() {
    }

    public updateProfile_args(TGUser user) {
      this.user = user;
    }

    public boolean readField(TProtocol in, TField f) throws TException {
      // The only field is a struct at id 1; anything else is reported as not consumed.
      if (!is(f, 1, TType.STRUCT)) return false;
      // Decodes into a new TGUser each time, so a repeated field 1 replaces the earlier user
      // rather than merging into it.
      user = readStruct(in, new TGUser());
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeStruct(out, 1, user);
    }
  }

  public static class bindPushId_args implements DHStruct {
    public DHPushId pushId;

    public bindPushId_args() {
    }

    public bindPushId_args(DHPushId pushId) {
      this.pushId = pushId;
    }

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 1, TType.STRUCT)) return false;
      pushId = readStruct(in, new DHPushId());
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeStruct(out, 1, pushId);
    }
  }

  /** Fields num and page (ids 2, 3) that the paged calls share after their first argument. */
  abstract static class Paged implements DHStruct {
    /**
     * Ids 2 and 3 are fixed here, so every subclass must put its own first argument at id 1.
     */
    public int num;
    public int page;

    /**
     * Subclasses try id 1 first and call this only for the rest; here anything besides ids 2 and 3
     * is refused.
     */
    public boolean readField(TProtocol in, TField f) throws TException {
      if (is(f, 2, TType.I32)) num = in.readI32();
      else if (is(f, 3, TType.I32)) page = in.readI32();
      else return false;
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeField(out, 2, TType.I32, num, TProtocol::writeI32);
      writeField(out, 3, TType.I32, page, TProtocol::writeI32);
    }
  }

  /**
   * Wire layout: tag as i32 at id 1, then num and page at ids 2 and 3 from Paged.
   */
  public static class getItemsByTag_args extends Paged {
    public TGTag tag;

    public getItemsByTag_args() {
    }

    public getItemsByTag_args(TGTag tag, int num, int page) {
      this.tag = tag;
      this.num = num;
      this.page = page;
    }

    public boolean readField(TProtocol in, TField f) throws TException {
      // Example: an I32 at id 1 is the tag; an I32 at id 2 goes to Paged and sets num; a STRING at
      // id 1 goes to Paged too and comes back false.
      if (!is(f, 1, TType.I32)) return super.readField(in, f);
      // The tag is decoded from its number through TGTag.findByValue.
      tag = TGTag.findByValue(in.readI32());
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      // The tag goes out as its i32 value, the form that findByValue reads back.
      writeField(out, 1, TType.I32, tag, (p, t) -> p.writeI32(t.getValue()));
      // Called after field 1 so fields leave in id order 1, 2, 3.
      super.writeFields(out);
    }
  }

  public static class getItemsByKeyword_args extends Paged {
    public String keyword;

    public getItemsByKeyword_args() {
    }

    public getItemsByKeyword_args(String keyword, int num, int page) {
      this.keyword = keyword;
      this.num = num;
      this.page = page;
    }

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 1, TType.STRING)) return super.readField(in, f);
      keyword = in.readString();
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeField(out, 1, TType.STRING, keyword, TProtocol::writeString);
      super.writeFields(out);
    }
  }

  public static class getRelateItems_args extends Paged {
    public String openiid;

    public getRelateItems_args() {
    }

    public getRelateItems_args(String openiid, int num, int page) {
      this.openiid = openiid;
      this.num = num;
      this.page = page;
    }

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 1, TType.STRING)) return super.readField(in, f);
      openiid = in.readString();
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeField(out, 1, TType.STRING, openiid, TProtocol::writeString);
      super.writeFields(out);
    }
  }

  /**
   * Built only by decoding on the server, so no argument constructor is declared.
   */
  public static class getItemsByUserId_args extends Paged {
    public long userId;

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 1, TType.I64)) return super.readField(in, f);
      userId = in.readI64();
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeField(out, 1, TType.I64, userId, TProtocol::writeI64);
      super.writeFields(out);
    }
  }

  /**
   * Has no leading argument, so num and page sit at ids 1 and 2 rather than Paged's 2 and 3;
   * extending Paged would shift them.
   */
  public static class getMessages_args implements DHStruct {
    public int num;
    public int page;

    public boolean readField(TProtocol in, TField f) throws TException {
      if (is(f, 1, TType.I32)) num = in.readI32();
      else if (is(f, 2, TType.I32)) page = in.readI32();
      else return false;
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeField(out, 1, TType.I32, num, TProtocol::writeI32);
      writeField(out, 2, TType.I32, page, TProtocol::writeI32);
    }
  }

  /** Fields userId and signature (ids 1, 2) that the per-user calls start with. */
  abstract static class Signed implements DHStruct {
    /**
     * Ids 1 and 2 are fixed here, so subclasses add their own fields from id 3 up.
     */
    public long userId;
    public String signature;

    public boolean readField(TProtocol in, TField f) throws TException {
      if (is(f, 1, TType.I64)) userId = in.readI64();
      else if (is(f, 2, TType.STRING)) signature = in.readString();
      else return false;
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeField(out, 1, TType.I64, userId, TProtocol::writeI64);
      writeField(out, 2, TType.STRING, signature, TProtocol::writeString);
    }
  }

  /** userId, signature, openiid: the arguments of addFavorite, delFavorite and isFavorite. */
  abstract static class SignedItem extends Signed {
    /**
     * Takes id 3 after the inherited userId and signature.
     */
    public String openiid;

    SignedItem() {
    }

    SignedItem(long userId, String signature, String openiid) {
      this.userId = userId;
      this.signature = signature;
      this.openiid = openiid;
    }

    public boolean readField(TProtocol in, TField f) throws TException {
      // Id 3 is tried here first; ids 1 and 2 and anything unknown go to Signed.
      if (!is(f, 3, TType.STRING)) return super.readField(in, f);
      openiid = in.readString();
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      // The inherited ids 1 and 2 are written before openiid so fields leave in id order.
      super.writeFields(out);
      writeField(out, 3, TType.STRING, openiid, TProtocol::writeString);
    }
  }

  public static class addFavorite_args extends SignedItem {
    public addFavorite_args() {
    }

    public addFavorite_args(long userId, String signature, String openiid) {
      super(userId, signature, openiid);
    }
  }

  public static class delFavorite_args extends SignedItem {
    public delFavorite_args() {
    }

    public delFavorite_args(long userId, String signature, String openiid) {
      super(userId, signature, openiid);
    }
  }

  public static class isFavorite_args extends SignedItem {
    public isFavorite_args() {
    }

    public isFavorite_args(long userId, String signature, String openiid) {
      super(userId, signature, openiid);
    }
  }

  /** userId, signature, num, page: the arguments of the per-user paged calls. */
  abstract static class SignedPaged extends Signed {
    /**
     * num and page at ids 3 and 4, after the inherited ids 1 and 2.
     */
    public int num;
    public int page;

    /**
     * Unlike Paged, the base is consulted last, so ids 1 and 2 and unknown fields go to Signed.
     */
    public boolean readField(TProtocol in, TField f) throws TException {
      if (is(f, 3, TType.I32)) num = in.readI32();
      else if (is(f, 4, TType.I32)) page = in.readI32();
      else return super.readField(in, f);
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      super.writeFields(out);
      writeField(out, 3, TType.I32, num, TProtocol::writeI32);
      writeField(out, 4, TType.I32, page, TProtocol::writeI32);
    }
  }

  public static class getFavorites_args extends SignedPaged {
    public getFavorites_args() {
    }

    /**
     * SignedPaged declares no constructor, so the fields are assigned one by one here.
     */
    public getFavorites_args(long userId, String signature, int num, int page) {
      this.userId = userId;
      this.signature = signature;
      this.num = num;
      this.page = page;
    }
  }

  /**
   * Adds nothing to SignedPaged; the separate class gives the processor a distinct args type for
   * this call.
   */
  public static class getMessagesByUserId_args extends SignedPaged {
  }

  /**
   * Carries openiid at id 2 and no signature, so it fits neither Signed nor Paged and lists all
   * four fields itself.
   */
  public static class getRelateItemsByUserId_args implements DHStruct {
    public long userId;
    public String openiid;
    public int num;
    public int page;

    public boolean readField(TProtocol in, TField f) throws TException {
      if (is(f, 1, TType.I64)) userId = in.readI64();
      else if (is(f, 2, TType.STRING)) openiid = in.readString();
      else if (is(f, 3, TType.I32)) num = in.readI32();
      else if (is(f, 4, TType.I32)) page = in.readI32();
      else return false;
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeField(out, 1, TType.I64, userId, TProtocol::writeI64);
      writeField(out, 2, TType.STRING, openiid, TProtocol::writeString);
      writeField(out, 3, TType.I32, num, TProtocol::writeI32);
      writeField(out, 4, TType.I32, page, TProtocol::writeI32);
    }
  }


  /**
   * Void calls keep only what DHResult provides, the error field e the client checks.
   */
  public static class logout_result extends DHResult {
  }

  public static class updateProfile_result extends DHResult {
  }

  public static class addFavorite_result extends DHResult {
  }

  public static class delFavorite_result extends DHResult {
  }

  /**
   * The user comes back as a struct at id 0, the id every result here uses for success.
   */
  public static class login_result extends DHResult {
    public TGUser success;

    public boolean readField(TProtocol in, TField f) throws TException {
      // Id 0 is tried first; everything else, including the error field, is left to DHResult.
      if (!is(f, 0, TType.STRUCT)) return super.readField(in, f);
      success = readStruct(in, new TGUser());
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      // success at id 0 is written ahead of DHResult's own fields.
      writeStruct(out, 0, success);
      super.writeFields(out);
    }
  }

  /**
   * Pairs the boolean with an explicit flag, since false alone cannot show whether an answer was
   * sent.
   */
  public static class isFavorite_result extends DHResult {
    public boolean success;
    /**
     * Example: a server that sets success to true without this flag writes no field 0, and
     * Client.isFavorite then throws the MISSING_RESULT error.
     */
    boolean successIsSet;

    /**
     * Whoever fills success must also set this, or writeFields leaves the answer out.
     */
    public void setSuccessIsSet(boolean value) {
      successIsSet = value;
    }

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 0, TType.BOOL)) return super.readField(in, f);
      success = in.readBool();
      // A decoded field 0 marks the answer as present, which Client.isFavorite requires before
      // returning it.
      successIsSet = true;
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      // Skipping field 0 when unset leaves DHResult's fields as the whole reply.
      if (successIsSet) writeField(out, 0, TType.BOOL, success, TProtocol::writeBool);
      super.writeFields(out);
    }
  }

  /** A result whose success is a list of goods. */
  abstract static class ItemsResult extends DHResult {
    /**
     * One list field at id 0 shared by the six item queries, so their replies decode alike.
     */
    public List<TGItem> success;

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 0, TType.LIST)) return super.readField(in, f);
      // Each element is decoded into its own new TGItem.
      success = readList(in, p -> readStruct(p, new TGItem()));
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      // Elements go out as STRUCT entries written by each item's own write.
      writeList(out, 0, TType.STRUCT, success, (p, t) -> t.write(p));
      super.writeFields(out);
    }
  }

  public static class getItemsByTag_result extends ItemsResult {
  }

  public static class getItemsByKeyword_result extends ItemsResult {
  }

  public static class getRelateItems_result extends ItemsResult {
  }

  public static class getItemsByUserId_result extends ItemsResult {
  }

  public static class getRelateItemsByUserId_result extends ItemsResult {
  }

  public static class getFavorites_result extends ItemsResult {
  }

  /** A result whose success is a list of messages. */
  abstract static class MessagesResult extends DHResult {
    /**
     * Same layout as ItemsResult, with DHMessage elements for the two message queries.
     */
    public List<DHMessage> success;

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 0, TType.LIST)) return super.readField(in, f);
      // Each element is decoded into its own new DHMessage.
      success = readList(in, p -> readStruct(p, new DHMessage()));
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeList(out, 0, TType.STRUCT, success, (p, m) -> m.write(p));
      super.writeFields(out);
    }
  }

  /**
   * GetMessagesCallback fills success or e of this class and hands it to sendResponse.
   */
  public static class getMessages_result extends MessagesResult {
  }

  public static class getMessagesByUserId_result extends MessagesResult {
  }
}
