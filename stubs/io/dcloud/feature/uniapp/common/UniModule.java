package io.dcloud.feature.uniapp.common;

/** Stand-in (the uni-app runtime is not served). */
public class UniModule {
}
