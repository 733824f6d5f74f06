/*
 * Serializable success flag and message that toLzyResponse copies into a new LzyResponse, leaving
 * its data and token fields unset.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    public boolean success;
    public String message;

    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.success = success;
        lzyResponse.msg = message;
        return lzyResponse;
    }

    private static final long serialVersionUID = -7984147342983982854L;

}
