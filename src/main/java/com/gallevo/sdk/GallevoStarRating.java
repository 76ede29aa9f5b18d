package com.gallevo.sdk;

/**
 * A rating from one to five stars; NOT_AVAILABLE when there is none.
 */
public enum GallevoStarRating {
  ONE,
  TWO,
  THREE,
  FOUR,
  FIVE,
  NOT_AVAILABLE
}
