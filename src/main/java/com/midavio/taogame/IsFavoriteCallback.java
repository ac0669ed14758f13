/*
 * Turns the outcome of an asynchronous isFavorite call into a Thrift response on the nonblocking
 * server's frame buffer. The creating processor passes in the process function, the frame buffer
 * and the request's sequence id. onComplete sends the boolean result, and onError sends either a
 * declared DHException or a generic application error; a failed write closes the frame buffer.
 */
package com.midavio.taogame;

import com.midavio.common.DHException;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;

class IsFavoriteCallback implements AsyncMethodCallback<Boolean> {
    final TGService.AsyncProcessor.isFavorite owner;
    IsFavoriteCallback(TGService.AsyncProcessor.isFavorite owner, AsyncProcessFunction fcall,
                       AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
      this.owner = owner;
      this.fcall = fcall;
      this.fb = fb;
      this.seqid = seqid;
    }

    @Override
    public void onComplete(Boolean o) {
      TGService.isFavorite_result result = new TGService.isFavorite_result();
      result.success = o;
      // Booleans are tracked by an isset flag rather than by null, so without this call the value
      // would not be written.
      result.setSuccessIsSet(true);
      try {
        // The reply is written under the request's sequence id so the client can match it to its
        // outstanding call.
        fcall.sendResponse(fb,result, TMessageType.REPLY,seqid);
      } catch (Exception e) {
        TGService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
        // After a failed write the connection's state is unknown, so the frame buffer is closed
        // instead of being reused.
        fb.close();
      }
    }

    @Override
    public void onError(Exception e) {
      // Stays REPLY for declared exceptions; only the undeclared branch switches it to EXCEPTION.
      byte msgType = TMessageType.REPLY;
      TSerializable msg;
      TGService.isFavorite_result result = new TGService.isFavorite_result();
      // For example, a DHException from the handler goes back as result.e inside a normal REPLY,
      // while an IllegalStateException becomes an EXCEPTION message with INTERNAL_ERROR and its
      // message text.
      if (e instanceof DHException) {
        result.e = (DHException) e;
        result.setEIsSet(true);
        msg = result;
      }
       else
      {
        msgType = TMessageType.EXCEPTION;
        msg = new TApplicationException(TApplicationException.INTERNAL_ERROR,e.getMessage());
      }

      try {
        fcall.sendResponse(fb,msg,msgType,seqid);
      } catch (Exception ex) {
        TGService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
        fb.close();
      }
    }
    private final AsyncProcessFunction fcall;
    private final AbstractNonblockingServer.AsyncFrameBuffer fb;
    private final int seqid;
  }
