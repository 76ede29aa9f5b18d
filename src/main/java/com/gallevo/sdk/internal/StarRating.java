package com.gallevo.sdk.internal;

/** Star ratings of a trip score; NA when not rated. */
public enum StarRating {
  NA,
  ONE,
  TWO,
  THREE,
  FOUR,
  FIVE
}
