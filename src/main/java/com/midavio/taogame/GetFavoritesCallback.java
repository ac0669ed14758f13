/*
 * Sends the favorites list produced by an asynchronous handler back to the Thrift client that
 * asked for it. One callback is made per request, holding the process function, the connection's
 * frame buffer and the sequence id that every response it writes goes through. On success the list
 * fills the result's success field. On failure the exception maps to either a declared error or an
 * internal error, and a failed write is logged and closes the frame buffer.
 */
package com.midavio.taogame;

import com.midavio.common.DHException;

import java.util.List;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;

class GetFavoritesCallback implements AsyncMethodCallback<List<TGItem>> {
    final TGService.AsyncProcessor.getFavorites owner;
    private final AsyncProcessFunction fcall;
    private final AbstractNonblockingServer.AsyncFrameBuffer fb;
    private final int seqid;

    GetFavoritesCallback(TGService.AsyncProcessor.getFavorites owner, AsyncProcessFunction fcall,
            AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
        this.owner = owner;
        this.fcall = fcall;
        this.fb = fb;
        this.seqid = seqid;
    }

    @Override
    public void onComplete(List<TGItem> o) {
        TGService.getFavorites_result result = new TGService.getFavorites_result();
        // The handler's list goes out unchanged as the success value of a REPLY message.
        result.success = o;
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
        TGService.getFavorites_result result = new TGService.getFavorites_result();
        // Keeping DHException inside a REPLY lets the client receive it as the service's declared
        // error.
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
