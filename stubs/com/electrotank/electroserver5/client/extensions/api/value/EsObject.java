// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.extensions.api.value;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map of named values sent with requests and events. */
public class EsObject implements Serializable {
	/**
	 * Holds only integers, strings, booleans, nested EsObjects, and arrays of EsObjects and
	 * strings. The real EsObject also carries other types, such as longs, floats and doubles, and
	 * arrays of them.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	private Object get(String key, Object def) {
		return values.containsKey(key) ? values.get(key) : def;
	}

	public void removeAll() { values.clear(); }
	public void addAll(EsObject o) { values.putAll(o.values); }
	public void setInteger(String k, int v) { values.put(k, v); }
	public int getInteger(String k) { return (Integer) values.get(k); }
	public int getInteger(String k, int def) { return (Integer) get(k, def); }
	public void setString(String k, String v) { values.put(k, v); }
	public String getString(String k) { return (String) values.get(k); }
	public String getString(String k, String def) { return (String) get(k, def); }
	public void setBoolean(String k, boolean v) { values.put(k, v); }
	public boolean getBoolean(String k, boolean def) { return (Boolean) get(k, def); }
	public void setEsObject(String k, EsObject v) { values.put(k, v); }
	public EsObject getEsObject(String k) { return (EsObject) values.get(k); }
	public void setEsObjectArray(String k, EsObject[] v) { values.put(k, v); }
	public EsObject[] getEsObjectArray(String k) { return (EsObject[]) values.get(k); }
	public void setStringArray(String k, String[] v) { values.put(k, v); }
	public String[] getStringArray(String k) { return (String[]) values.get(k); }

	public String toString() {
		StringBuilder b = new StringBuilder("{");
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			b.append(b.length() > 1 ? ", " : "").append(e.getKey()).append('=')
					.append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
		}
		return b.append('}').toString();
	}
}
