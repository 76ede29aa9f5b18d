package com.gallevo.sdk;

/**
 * The SDK's preview of the type of a drive. Its contents are filled in by the code that computes
 * the preview.
 */
public class GallevoInternalDriveTypePreview {
  /** The internal type the drive was classified as (such as "Drive"), or null if not yet. */
  public String driveType;
}
