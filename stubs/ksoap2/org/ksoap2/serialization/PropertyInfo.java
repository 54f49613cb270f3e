// Stand-in for the ksoap2 library, written for this app: only the members it calls.
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class STRING_CLASS = String.class;
	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class BOOLEAN_CLASS = Boolean.class;

	public String name;
	public Object type;
}
