/*
 * Stand-in for ksoap2-android's SoapObject: a named element with ordered child properties.
 * A property's value is either its text or a nested SoapObject.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String propertyName, Object value) {
		names.add(propertyName);
		values.add(value);
		return this;
	}

	/** The first property of that name; a missing one is an error, as in the library. */
	public Object getProperty(String propertyName) {
		int index = names.indexOf(propertyName);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + propertyName);
		}
		return values.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
