package com.telnetro.instameet.app.comm;

final class RequestCanceller2 implements Cancelable {

    private com.android.a.p<?> request;

    RequestCanceller2(com.android.a.p<?> request) {
        this.request = request;
    }

    @Override
    public final void cancel() {
        // Cancels by setting the wrapped request's h field to true, and does nothing more.
        request.h = true;
    }
}
