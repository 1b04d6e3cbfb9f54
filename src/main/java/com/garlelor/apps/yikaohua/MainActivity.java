/*
 * Declares the Android activity that shows the app's Flutter UI.
 */
package com.garlelor.apps.yikaohua;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Empty body keeps FlutterActivity's inherited behavior unchanged.
 */
public final class MainActivity extends FlutterActivity {
}
