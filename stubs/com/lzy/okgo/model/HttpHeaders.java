/* Stand-in for OkGo's HttpHeaders: an ordered name/value map added to every request. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
