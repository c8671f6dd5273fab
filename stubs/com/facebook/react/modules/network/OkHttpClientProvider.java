/* Stand-in for React Native (the host program; its bridge and JS engine are native and cannot run here): only the members this project calls, plus what the example host needs. */
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static OkHttpClient client;

    /**
     * OkHttp default timeouts here; React Native's client sets none.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
