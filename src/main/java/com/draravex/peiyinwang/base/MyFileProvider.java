/*
 * Empty FileProvider subclass; all of its behavior comes from the androidx FileProvider.
 */
package com.draravex.peiyinwang.base;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
