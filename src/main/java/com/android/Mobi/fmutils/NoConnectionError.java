/*
 * A NetworkError subtype with no extra state; both constructors pass straight through to the
 * superclass.
 */
package com.android.Mobi.fmutils;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
