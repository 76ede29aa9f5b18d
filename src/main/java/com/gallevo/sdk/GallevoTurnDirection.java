package com.gallevo.sdk;

/**
 * Direction of a turn.
 */
public enum GallevoTurnDirection {
  LEFT,
  RIGHT
}
