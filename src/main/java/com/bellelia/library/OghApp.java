package com.bellelia.library;

import android.app.Application;

/**
 * The library's Application base, which BuglyApplication builds on.
 */
public class OghApp extends Application {
}
