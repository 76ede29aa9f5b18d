package com.gallevo.sdk.internal;

/** How far a permission is granted. */
public enum PermissionLevel {
  Always,
  WhileUsing,
  Deny
}
