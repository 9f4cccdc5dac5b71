package com.dianping.networklog;

/**
 * The id source a log writer is handed at init (the native writer stamps its entries with it).
 */
interface IdGenerator {
}
