// Stand-in for the ksoap2 library, written for this app: only the members it calls.
package org.ksoap2.serialization;

import java.util.Hashtable;

/** An object read and written by property index. */
public interface KvmSerializable {
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
