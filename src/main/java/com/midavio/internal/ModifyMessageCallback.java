/*
 * Reports the end of an asynchronous modifyMessage request by writing a Thrift response frame to
 * the buffer the request arrived on. onComplete sends an empty modifyMessage_result as REPLY.
 * onError places a DHException into that result for a REPLY, and turns any other exception into an
 * EXCEPTION frame. A failed write is logged and the buffer is closed.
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

class ModifyMessageCallback implements AsyncMethodCallback<Void> {
  ModifyMessageCallback(AsyncProcessor.modifyMessage owner, AsyncProcessFunction fcn, AsyncFrameBuffer fb, int seqid) {
    this.owner = owner;
    this.function = fcn;
    this.buffer = fb;
    this.seqid = seqid;
  }

  final AsyncProcessor.modifyMessage owner;
  private final AsyncProcessFunction function;
  private final AsyncFrameBuffer buffer;
  /**
   * Sequence id of the request this callback answers; it is passed unchanged to sendResponse on
   * both paths.
   */
  private final int seqid;

  public void onComplete(Void o) {
    // A void call has no value to send back, so an empty result struct means the change was
    // applied.
    TGBossService.modifyMessage_result result = new TGBossService.modifyMessage_result();
    try {
      function.sendResponse(buffer,result, TMessageType.REPLY,seqid);
    } catch (Exception e) {
      AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      buffer.close();
    }
  }

  public void onError(Exception e) {
    byte msgType = TMessageType.REPLY;
    TSerializable msg;
    TGBossService.modifyMessage_result result = new TGBossService.modifyMessage_result();
    // A DHException is part of the call's declared contract, so it goes back as a REPLY inside the
    // result for the client to raise.
    if (e instanceof DHException) {
        result.e = (DHException) e;
        result.setEIsSet(true);
        msg = result;
    }
     else
     {
        // Any other type, e.g. IllegalArgumentException("bad id"), is reduced to INTERNAL_ERROR
        // with the message "bad id".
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
