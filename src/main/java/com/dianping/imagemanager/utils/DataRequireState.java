package com.dianping.imagemanager.utils;

/**
 * Where an image view's load stands.
 */
public enum DataRequireState {
    IDLE, REQUESTING, SUCCEED, FAILED
}
