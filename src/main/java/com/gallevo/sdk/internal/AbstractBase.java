/*
 * Abstract class with no members, adding nothing beyond what Object provides.
 */
package com.gallevo.sdk.internal;

public abstract class AbstractBase {
}
