/*
 * AndroidX FileProvider subclass that adds no behaviour of its own.
 */
package com.mobile.cc.provider;

import androidx.core.content.FileProvider;

public class CCFileProvider extends FileProvider {
}
