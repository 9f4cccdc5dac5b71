// Stand-in for the Retrofit fork's call (fork not available): one HTTP exchange, run now or in the background.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;

public interface Call<T> extends Cloneable {

    Response<T> execute() throws IOException;

    /**
     * Runs the call on a background thread and reports to the callback on the main thread.
     */
    void enqueue(Callback<T> callback);

    void cancel();

    /**
     * A new, unexecuted call for the same request.
     */
    Call<T> clone();
}
