// Stand-in for the data-service part of the MApi network SDK (not available): the base of
// every request the data services take.
package com.dianping.dataservice;

public interface Request {

    String url();
}
