/*
 * Declares an empty public class that carries no state or behavior.
 */
package com.dianping.kmm.appoint.entity;

public class AppointStub {
}
