// Stand-in for the ksoap2 library, written for this app: only the members it calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A SOAP call: the method's namespace and name, and its parameters in call order. */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** Sets info.name to the parameter's name and info.type to its value's class. */
	public void getPropertyInfo(int index, PropertyInfo info) {
		Object value = values.get(index);
		info.name = names.get(index);
		// A null value gets STRING_CLASS here; ksoap2 gives it OBJECT_CLASS.
		info.type = value == null ? PropertyInfo.STRING_CLASS : value.getClass();
	}
}
