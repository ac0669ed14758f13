/*
 * Ends the asynchronous push-id binding call without writing any reply, whether it succeeds or
 * fails.
 */
package com.midavio.taogame;

import org.apache.thrift.async.AsyncMethodCallback;

class BindPushIdCallback implements AsyncMethodCallback<Void> {
    final TGService.AsyncProcessor.bindPushId owner;

    BindPushIdCallback(TGService.AsyncProcessor.bindPushId owner) {
        this.owner = owner;
    }

    // No response is sent for this call.
    @Override
    public void onComplete(Void o) {
    }

    /**
     * Failures are absorbed here too, with nothing logged.
     */
    @Override
    public void onError(Exception e) {
    }
}
