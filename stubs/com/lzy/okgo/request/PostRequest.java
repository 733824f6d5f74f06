/*
 * Stand-in for OkGo's PostRequest: the parameters go in a form body, or in a multipart body
 * (with any files) when asked for or when files are added.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private boolean multipart;
    private final LinkedHashMap<String, List<File>> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> fileList) {
        List<File> list = files.get(key);
        if (list == null) files.put(key, list = new ArrayList<>());
        list.addAll(fileList);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder createRequest(HttpUrl httpUrl) {
        RequestBody body;
        if (multipart || !files.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.entrySet())
                for (String v : e.getValue()) b.addFormDataPart(e.getKey(), v);
            for (Map.Entry<String, List<File>> e : files.entrySet())
                for (File f : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    b.addFormDataPart(e.getKey(), f.getName(),
                            RequestBody.create(f, MediaType.parse(type == null ? "application/octet-stream" : type)));
                }
            body = b.build();
        } else {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.entrySet())
                for (String v : e.getValue()) b.add(e.getKey(), v);
            body = b.build();
        }
        return new okhttp3.Request.Builder().url(httpUrl).post(body);
    }
}
