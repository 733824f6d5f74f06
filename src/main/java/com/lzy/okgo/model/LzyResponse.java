/*
 * Serializable generic response wrapper with a success flag, message, two token strings and typed
 * data. toString prints success, msg and data on separate lines, but leaves out both token fields.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {

    public boolean success;
    public String msg;
    public String access_token;
    public String token_type;
    public T data;
	public boolean getSuccess() {
		return success;
	}

	public T getData() {
		return data;
	}

	@Override
	public String toString() {
		return "LzyResponse{\n" +
				"\tsuccess=" + getSuccess() +"\n" +
				"\tmsg='" + msg + '\'' + "\n" +
				"\tdata=" + data + "\n" +
				"}";
	}
	private static final long serialVersionUID = 3509402518811769114L;
}
