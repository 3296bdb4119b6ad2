/*
 * Serializable sealed root type; any subclass must be declared in this module and package.
 */
package com.lantanor.kgspicker.builder

import androidx.annotation.Keep
import java.io.Serializable

@Keep
sealed class ImageFormatClass : Serializable
