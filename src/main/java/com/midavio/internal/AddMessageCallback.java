/*
 * Completes one asynchronous addMessage request by writing its Thrift response to the frame buffer
 * it came in on. On success an empty addMessage_result is sent as a REPLY. On failure a
 * DHException is carried inside that struct, while any other exception is wrapped in a
 * TApplicationException and sent as EXCEPTION. Both paths log the error and close the buffer if
 * the write fails.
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

class AddMessageCallback implements AsyncMethodCallback<Void> {
  AddMessageCallback(AsyncProcessor.addMessage owner, AsyncProcessFunction fcn, AsyncFrameBuffer fb, int seqid) {
    this.owner = owner;
    this.function = fcn;
    this.buffer = fb;
    this.seqid = seqid;
  }

  final AsyncProcessor.addMessage owner;
  private final AsyncProcessFunction function;
  private final AsyncFrameBuffer buffer;
  /**
   * Request sequence id, reused unchanged in the reply so the caller can tell which call it
   * answers.
   */
  private final int seqid;

  public void onComplete(Void o) {
    // No return value exists, so the reply struct carries no fields on success.
    TGBossService.addMessage_result result = new TGBossService.addMessage_result();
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
    TGBossService.addMessage_result result = new TGBossService.addMessage_result();
    // Only DHException is a declared error of the call; it is stored in the result and sent as a
    // REPLY.
    if (e instanceof DHException) {
        result.e = (DHException) e;
        result.setEIsSet(true);
        msg = result;
    }
     else
     {
        // Anything else, e.g. a RuntimeException("timeout"), goes out as EXCEPTION with
        // INTERNAL_ERROR and the text "timeout".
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
