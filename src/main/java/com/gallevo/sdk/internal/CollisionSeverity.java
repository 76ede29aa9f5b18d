package com.gallevo.sdk.internal;

/** Severity of a collision. */
public enum CollisionSeverity {
  Unknown,
  Low,
  High
}
