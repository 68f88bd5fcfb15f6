package com.bellelia.library;

/**
 * description:文件提供者
 */

public class OghFileProvider extends androidx.core.content.FileProvider {
}
