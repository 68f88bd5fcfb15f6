/*
 * FileProvider subclass that adds nothing to its behavior.
 */
package com.galnero.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
