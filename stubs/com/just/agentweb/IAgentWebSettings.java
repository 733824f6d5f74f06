/*
 * Replacement for AgentWeb's IAgentWebSettings (com.just.agentweb, not served here): gives the
 * settings of the AgentWeb's WebView.
 */
package com.just.agentweb;

import android.webkit.WebSettings;

public interface IAgentWebSettings {
    WebSettings getWebSettings();
}
