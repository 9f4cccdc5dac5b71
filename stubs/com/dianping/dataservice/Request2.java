// Stand-in for the data-service part of the MApi network SDK (not available): a request a
// DataService executes; MApi and HTTP requests are Request2s.
package com.dianping.dataservice;

public interface Request2 extends Request {
}
