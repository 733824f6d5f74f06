/*
 * Serializable page wrapper holding a total count, page number, page size and a generic list
 * payload.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

public class BaseListEntity<T> implements Serializable {

    public int total;
    public int page;
    public int page_size;
    public T list;

    private static final long serialVersionUID = -2281437931134508298L;
}
