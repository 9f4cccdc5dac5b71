/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dianping.kmm.appoint.entity;

public class AppointPlaceholder {
}
