/*
 * Delivers the outcome of an asynchronous add-favorite call back to the client over Thrift. The
 * processor builds one callback per request and hands it the process function, the connection's
 * frame buffer and the request's sequence id. Whichever of onComplete or onError is invoked writes
 * one message through that function. If the write fails, the error is logged and the frame buffer
 * is closed.
 */
package com.midavio.taogame;

import com.midavio.common.DHException;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;

class AddFavoriteCallback implements AsyncMethodCallback<Void> {
    final TGService.AsyncProcessor.addFavorite owner;
    private final AsyncProcessFunction fcall;
    private final AbstractNonblockingServer.AsyncFrameBuffer fb;
    /**
     * Copied into every response so the client can pair the reply with the request that caused it.
     */
    private final int seqid;

    AddFavoriteCallback(TGService.AsyncProcessor.addFavorite owner, AsyncProcessFunction fcall,
            AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
        this.owner = owner;
        this.fcall = fcall;
        this.fb = fb;
        this.seqid = seqid;
    }

    @Override
    public void onComplete(Void o) {
        // The call returns no value, so an empty result with e unset is what tells the client it
        // succeeded.
        TGService.addFavorite_result result = new TGService.addFavorite_result();
        try {
            fcall.sendResponse(fb, result, TMessageType.REPLY, seqid);
        } catch (Exception e) {
            TGService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
            fb.close();
        }
    }

    @Override
    public void onError(Exception e) {
        byte msgType = TMessageType.REPLY;
        TSerializable msg;
        TGService.addFavorite_result result = new TGService.addFavorite_result();
        // A declared service error travels as a normal REPLY with e set; anything else is reported
        // as a generic INTERNAL_ERROR.
        if (e instanceof DHException) {
            result.e = (DHException) e;
            result.setEIsSet(true);
            msg = result;
        } else {
            msgType = TMessageType.EXCEPTION;
            msg = new TApplicationException(TApplicationException.INTERNAL_ERROR, e.getMessage());
        }
        try {
            fcall.sendResponse(fb, msg, msgType, seqid);
        } catch (Exception ex) {
            TGService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
            fb.close();
        }
    }
}
