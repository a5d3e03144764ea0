/*
 * Subclass of FileProvider that adds no behaviour and inherits all its logic unchanged.
 */
package com.lorredex.shahrbank.helper;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
