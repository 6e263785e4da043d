/*
 * Declares AppConstants, a final class with no fields or methods.
 */
package com.android.xks;

public final class AppConstants {
}
