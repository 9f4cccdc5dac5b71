// Stand-in for the data-service part of the MApi network SDK (not available): what a
// DataService answers: the result, or the error that stopped it.
package com.dianping.dataservice;

public interface Response {

    Object result();

    Object error();
}
