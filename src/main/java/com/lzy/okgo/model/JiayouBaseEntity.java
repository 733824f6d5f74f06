/*
 * Serializable response wrapper holding an integer code, a message and a generic result.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

public class JiayouBaseEntity<T> implements Serializable {

    public int code;
    public String message;
    public T result;

}
