/*
 * Exposes FileProvider behavior unchanged under a class of its own.
 */
package com.melnotix.base

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
