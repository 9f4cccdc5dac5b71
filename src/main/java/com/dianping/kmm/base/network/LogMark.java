/*
 * Empty marker interfaces used as CodeLog tags for logout and receipt-prepare requests.
 */
package com.dianping.kmm.base.network;

public class LogMark {

    public interface ILogoutLog {}

    public interface IReceiptLog {}

}
