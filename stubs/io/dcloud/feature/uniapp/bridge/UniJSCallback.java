package io.dcloud.feature.uniapp.bridge;

/** Stand-in (the uni-app runtime is not served). */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
