// Stand-in for the ksoap2 library, written for this app: only the members it calls.
package org.ksoap2.serialization;

/** A simple result element: its text. */
public class SoapPrimitive {
	private final String value;

	/**
	 * The ksoap2 constructor also takes the element's namespace and name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	/** The element's text, "" when it is empty. */
	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}
