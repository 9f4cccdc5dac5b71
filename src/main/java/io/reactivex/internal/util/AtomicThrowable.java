/*
 * Holds one Throwable in an atomic reference so callers can add an error or terminate the holder;
 * both calls hand this reference to ExceptionHelper.
 */
package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicThrowable
        extends AtomicReference<Throwable> {

    private static final long serialVersionUID = 3949248817947090603L;

    public AtomicThrowable() {
    }

    public boolean addThrowable(Throwable ex) {
        return ExceptionHelper.addThrowable(this, ex);
    }

    public Throwable terminate() {
        return ExceptionHelper.terminate(this);
    }
}
