/*
 * Exposes five operator calls, for adding goods and for adding, changing or deleting messages, as
 * a Thrift async processor. The processor registers one function object per call by name;
 * libthrift uses it to build an empty args struct, decode the request into it, get a per-request
 * callback bound to the frame buffer and sequence id, and then call start, which hands the decoded
 * argument to the AsyncIface implementation. Every call returns nothing, and its result struct
 * carries only the optional DHException.
 */
package com.midavio.internal;

import static com.midavio.common.DHStruct.*;

import com.midavio.common.DHException;
import com.midavio.common.DHFunction;
import com.midavio.common.DHMessage;
import com.midavio.common.DHResult;
import com.midavio.common.DHStruct;
import com.midavio.taogame.TGItem;

import java.util.List;
import java.util.function.Supplier;

import org.apache.thrift.TBaseAsyncProcessor;
import org.apache.thrift.TException;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The operators' service that feeds goods and messages (Thrift service TGBossService), written by
 * hand in the shape of Thrift's Java output with only what its callback classes and libthrift use.
 */
public class TGBossService {

  /**
   * Each method gets the decoded argument and reports completion or failure through resultHandler,
   * the object getResultHandler returned for that request.
   */
  public interface AsyncIface {
    void addItem(TGItem item, AsyncMethodCallback<Void> resultHandler) throws TException;
    void addItems(List<TGItem> items, AsyncMethodCallback<Void> resultHandler) throws TException;
    void addMessage(DHMessage message, AsyncMethodCallback<Void> resultHandler) throws TException;
    void modifyMessage(DHMessage message, AsyncMethodCallback<Void> resultHandler) throws TException;
    void deleteMessage(long messageId, AsyncMethodCallback<Void> resultHandler) throws TException;
  }

  public static class AsyncProcessor extends TBaseAsyncProcessor<AsyncIface> {
    static final Logger LOGGER = LoggerFactory.getLogger(AsyncProcessor.class.getName());

    public AsyncProcessor(AsyncIface iface) {
      // Each function is created once here and shared by all requests; its map key is its method
      // name, which must match the name the client sends.
      super(iface, DHFunction.processMap(new addItem(), new addItems(), new addMessage(), new modifyMessage(), new deleteMessage()));
    }

    /** A function of this service: all return nothing. */
    abstract static class Fn<A extends DHStruct> extends DHFunction<AsyncIface, A, Void, DHResult> {
      /**
       * A result supplier is always given, so none of these functions is oneway.
       */
      Fn(String name, Supplier<A> args, Supplier<DHResult> result) {
        super(name, args, result);
      }
    }

    public static class addItem extends Fn<addItem_args> {
      public addItem() { super("addItem", addItem_args::new, addItem_result::new); }
      /**
       * The function is passed twice, as owner and as the function that sends the response; fb and
       * seqid tie the reply to this request's connection and call.
       */
      public AsyncMethodCallback<Void> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new AddItemCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, addItem_args a, AsyncMethodCallback<Void> h) throws TException {
        // A request without field 1 leaves item null, and it is passed on as null.
        iface.addItem(a.item, h);
      }
    }

    public static class addItems extends Fn<addItems_args> {
      public addItems() { super("addItems", addItems_args::new, addItems_result::new); }
      public AsyncMethodCallback<Void> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new AddItemsCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, addItems_args a, AsyncMethodCallback<Void> h) throws TException {
        iface.addItems(a.items, h);
      }
    }

    public static class addMessage extends Fn<addMessage_args> {
      public addMessage() { super("addMessage", addMessage_args::new, addMessage_result::new); }
      public AsyncMethodCallback<Void> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new AddMessageCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, addMessage_args a, AsyncMethodCallback<Void> h) throws TException {
        iface.addMessage(a.message, h);
      }
    }

    public static class modifyMessage extends Fn<modifyMessage_args> {
      public modifyMessage() { super("modifyMessage", modifyMessage_args::new, modifyMessage_result::new); }
      public AsyncMethodCallback<Void> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new ModifyMessageCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, modifyMessage_args a, AsyncMethodCallback<Void> h) throws TException {
        iface.modifyMessage(a.message, h);
      }
    }

    public static class deleteMessage extends Fn<deleteMessage_args> {
      public deleteMessage() { super("deleteMessage", deleteMessage_args::new, deleteMessage_result::new); }
      public AsyncMethodCallback<Void> getResultHandler(AsyncFrameBuffer fb, int seqid) {
        return new DeleteMessageCallback(this, this, fb, seqid);
      }
      public void start(AsyncIface iface, deleteMessage_args a, AsyncMethodCallback<Void> h) throws TException {
        // A request without field 1 leaves messageId at 0.
        iface.deleteMessage(a.messageId, h);
      }
    }
  }

  public static class addItem_args implements DHStruct {
    public TGItem item;

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 1, TType.STRUCT)) return false;
      item = readStruct(in, new TGItem());
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeStruct(out, 1, item);
    }
  }

  public static class addItems_args implements DHStruct {
    public List<TGItem> items;

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 1, TType.LIST)) return false;
      // Each element is read as a nested TGItem struct; a count of 0 gives an empty list rather
      // than null.
      items = readList(in, p -> readStruct(p, new TGItem()));
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      // Items are written as a list of structs; a null list leaves field 1 out.
      writeList(out, 1, TType.STRUCT, items, (p, t) -> t.write(p));
    }
  }

  /** The one argument of addMessage and modifyMessage. */
  abstract static class MessageArgs implements DHStruct {
    /**
     * addMessage_args and modifyMessage_args both inherit this, so the two calls share one wire
     * format.
     */
    public DHMessage message;

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 1, TType.STRUCT)) return false;
      message = readStruct(in, new DHMessage());
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      writeStruct(out, 1, message);
    }
  }

  public static class addMessage_args extends MessageArgs {
  }

  public static class modifyMessage_args extends MessageArgs {
  }

  public static class deleteMessage_args implements DHStruct {
    public long messageId;

    public boolean readField(TProtocol in, TField f) throws TException {
      if (!is(f, 1, TType.I64)) return false;
      messageId = in.readI64();
      return true;
    }

    public void writeFields(TProtocol out) throws TException {
      // messageId is a primitive and so is always written, 0 included.
      writeField(out, 1, TType.I64, messageId, TProtocol::writeI64);
    }
  }


  /**
   * Each result class adds nothing to DHResult, so a reply holds at most the exception, and its
   * simple name becomes the name passed to writeStructBegin.
   */
  public static class addItem_result extends DHResult {
  }

  public static class addItems_result extends DHResult {
  }

  public static class addMessage_result extends DHResult {
  }

  public static class modifyMessage_result extends DHResult {
  }

  public static class deleteMessage_result extends DHResult {
  }
}
