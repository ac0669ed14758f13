/*
 * Sends the Thrift response for one asynchronous addItems call back through the nonblocking
 * server's frame buffer, using the seqid of the request it answers. onComplete replies with an
 * empty addItems_result. onError puts a DHException into that result's e field as a REPLY and
 * sends any other exception as an EXCEPTION message.
 */
package com.midavio.internal;

import com.midavio.common.DHException;
import com.midavio.internal.TGBossService.AsyncProcessor;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer;

class AddItemsCallback implements AsyncMethodCallback<Void> {
  AddItemsCallback(AsyncProcessor.addItems owner, AsyncProcessFunction fcn, AsyncFrameBuffer fb, int seqid) {
    this.owner = owner;
    this.function = fcn;
    this.buffer = fb;
    this.seqid = seqid;
  }

  final AsyncProcessor.addItems owner;
  private final AsyncProcessFunction function;
  private final AsyncFrameBuffer buffer;
  /**
   * Sequence id copied from the request; reusing it in every response lets the client pair the
   * reply with its pending call.
   */
  private final int seqid;

  public void onComplete(Void o) {
    TGBossService.addItems_result result = new TGBossService.addItems_result();
    try {
      // The void method has no return value to fill in, so success is signalled by the empty
      // struct alone.
      function.sendResponse(buffer,result, TMessageType.REPLY,seqid);
    } catch (Exception e) {
      AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      // The response could not be written, so the failure is logged and the buffer is closed.
      buffer.close();
    }
  }

  public void onError(Exception e) {
    byte msgType = TMessageType.REPLY;
    TSerializable msg;
    TGBossService.addItems_result result = new TGBossService.addItems_result();
    // A declared DHException stays a normal REPLY, so the client receives the typed exception
    // instead of a generic error.
    if (e instanceof DHException) {
        result.e = (DHException) e;
        result.setEIsSet(true);
        msg = result;
    }
     else
     {
        // Any undeclared exception, such as a NullPointerException, becomes INTERNAL_ERROR,
        // keeping only its message.
        msgType = TMessageType.EXCEPTION;
        msg = new TApplicationException(TApplicationException.INTERNAL_ERROR, e.getMessage());
    }
    try {
      function.sendResponse(buffer,msg,msgType,seqid);
    } catch (Exception ex) {
      AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
      buffer.close();
    }
  }
}
