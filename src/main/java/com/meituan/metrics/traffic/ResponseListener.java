package com.meituan.metrics.traffic;

/**
 * Hears each record that carries an extra (timing, error, captured body) once its request is over.
 */
public interface ResponseListener {

    void onResponse(RequestRecord record);
}
