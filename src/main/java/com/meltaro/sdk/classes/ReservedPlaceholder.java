/*
 * Declares an empty final class with no members or behavior.
 */
package com.meltaro.sdk.classes;

public final class ReservedPlaceholder {}
