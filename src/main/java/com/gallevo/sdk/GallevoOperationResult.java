package com.gallevo.sdk;

/**
 * Result of an operation of the SDK: a success, or an error with its code and message.
 */
public class GallevoOperationResult {
  private final boolean success;
  private final GallevoErrorCode errorCode;
  private final String errorMessage;

  private GallevoOperationResult(boolean success, GallevoErrorCode errorCode, String errorMessage) {
    this.success = success;
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public static GallevoOperationResult createSuccess() {
    return new GallevoOperationResult(true, null, null);
  }

  public static GallevoOperationResult createError(GallevoErrorCode errorCode, String errorMessage) {
    return new GallevoOperationResult(false, errorCode, errorMessage);
  }

  /** Whether the operation succeeded. */
  public boolean isSuccess() {
    return success;
  }

  /** The error code, or null on success. */
  public GallevoErrorCode getErrorCode() {
    return errorCode;
  }

  /** The error message, or null on success. */
  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public String toString() {
    return success ? "GallevoOperationResult{success}"
        : "GallevoOperationResult{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
  }
}
