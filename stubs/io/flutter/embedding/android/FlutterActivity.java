package io.flutter.embedding.android;

import android.app.Activity;

/** Stand-in (Flutter is not served): a plain Activity. */
public class FlutterActivity extends Activity {
}
