package com.gallevo.sdk;

/**
 * Types of events detected during a drive.
 */
public enum GallevoEventType {
  HARD_BRAKE,
  AGGRESSIVE_ACCELERATION,
  PHONE_HANDLING,
  SPEEDING,
  COLLISION,
  HARD_TURN,
  PHONE_SCREEN_INTERACTION,
  STOP_SIGN_VIOLATION,
  HANDS_FREE_PHONE_CALL,
  PASSIVE_DISTRACTION
}
