/*
 * Answers an asynchronous delete-favorite request once the handler finishes. Each instance is tied
 * to one request through the process function, its connection's frame buffer and its sequence id,
 * and sends one Thrift message with them. Success yields an empty result. A DHException becomes
 * the result's e field, and any other exception becomes an application exception. If sending
 * throws, the failure is logged and the frame buffer is closed.
 */
package com.midavio.taogame;

import com.midavio.common.DHException;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;

class DelFavoriteCallback implements AsyncMethodCallback<Void> {
    final TGService.AsyncProcessor.delFavorite owner;
    private final AsyncProcessFunction fcall;
    private final AbstractNonblockingServer.AsyncFrameBuffer fb;
    private final int seqid;

    DelFavoriteCallback(TGService.AsyncProcessor.delFavorite owner, AsyncProcessFunction fcall,
            AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
        this.owner = owner;
        this.fcall = fcall;
        this.fb = fb;
        this.seqid = seqid;
    }

    @Override
    public void onComplete(Void o) {
        // There is nothing to return, so an empty result with e unset is the success signal.
        TGService.delFavorite_result result = new TGService.delFavorite_result();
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
        TGService.delFavorite_result result = new TGService.delFavorite_result();
        if (e instanceof DHException) {
            result.e = (DHException) e;
            result.setEIsSet(true);
            msg = result;
        } else {
            msgType = TMessageType.EXCEPTION;
            // Only the original exception's message reaches the client; its type and stack trace
            // stay on the server.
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
