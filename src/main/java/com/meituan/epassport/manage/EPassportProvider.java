/*
 * Subclasses the AndroidX FileProvider without changes, giving the module its own provider class.
 */
package com.meituan.epassport.manage;

import androidx.core.content.FileProvider;

public class EPassportProvider extends FileProvider {
}
