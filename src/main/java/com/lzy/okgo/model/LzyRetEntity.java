/*
 * Serializable wrapper holding an integer ret, a message and generic data.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

public class LzyRetEntity<T> implements Serializable {

    public int ret;
    public String msg;
    public T data;

	@Override
	public String toString() {
		// Prints ret under the label code, one field per line, and uses the same header text as
		// LzyResponse.
		return "LzyResponse{\n" +
				"\tcode=" + ret +"\n" +
				"\tmsg='" + msg + '\'' + "\n" +
				"\tdata=" + data + "\n" +
				"}";
	}
	private static final long serialVersionUID = 3509402518811769114L;
}
