package com.jallaren.interfaces;

public interface JallaRenHttpsResult {
    // result is the raw response body, or null when the request failed (network error).
    void result(String result);
}
