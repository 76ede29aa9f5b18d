/*
 * Holds the settings of a simulated accident as plain mutable fields, each read and written
 * through its own getter and setter. No setter checks its argument, so nulls and out-of-range
 * numbers are stored as given, and the class does nothing with the values itself.
 */
package com.gallevo.sdk;

/**
 * Configuration of a mock accident: the confidences of its potential and final callbacks, the
 * vehicle, the collision and the delay between the two callbacks.
 */
public class GallevoMockAccidentConfiguration {
  /**
   * Both confidences start at HIGH; the matching numbers are kept separately, so setting a
   * confidence does not change its number.
   */
  private GallevoAccidentConfidence potentialCallbackConfidence = GallevoAccidentConfidence.HIGH;
  private GallevoAccidentConfidence finalCallbackConfidence = GallevoAccidentConfidence.HIGH;
  /** -1: no number given, one is derived from the confidence. */
  private int potentialCallbackConfidenceNumber = -1;
  /**
   * The same -1 rule holds as for the potential number; values from 0 to 100 match the range of
   * AccidentInfo.confidenceNumber, though nothing here enforces it.
   */
  private int finalCallbackConfidenceNumber = -1;
  /**
   * A configuration built with no setter calls describes a car collision whose severity and impact
   * direction are UNKNOWN.
   */
  private GallevoVehicleType vehicleType = GallevoVehicleType.CAR;
  private GallevoCollisionSeverity collisionSeverity = GallevoCollisionSeverity.UNKNOWN;
  private GallevoDirectionOfImpact directionOfImpact = GallevoDirectionOfImpact.UNKNOWN;
  /**
   * Counted in seconds, not milliseconds: the default 10 means ten seconds between the two
   * callbacks.
   */
  private int delayBetweenCallbacksSeconds = 10;

  public GallevoMockAccidentConfiguration() {
  }

  public GallevoAccidentConfidence getPotentialCallbackConfidence() {
    return potentialCallbackConfidence;
  }

  public void setPotentialCallbackConfidence(GallevoAccidentConfidence confidence) {
    this.potentialCallbackConfidence = confidence;
  }

  public GallevoAccidentConfidence getFinalCallbackConfidence() {
    return finalCallbackConfidence;
  }

  public void setFinalCallbackConfidence(GallevoAccidentConfidence confidence) {
    this.finalCallbackConfidence = confidence;
  }

  public int getPotentialCallbackConfidenceNumber() {
    return potentialCallbackConfidenceNumber;
  }

  public void setPotentialCallbackConfidenceNumber(int confidenceNumber) {
    this.potentialCallbackConfidenceNumber = confidenceNumber;
  }

  public int getFinalCallbackConfidenceNumber() {
    return finalCallbackConfidenceNumber;
  }

  public void setFinalCallbackConfidenceNumber(int confidenceNumber) {
    this.finalCallbackConfidenceNumber = confidenceNumber;
  }

  /**
   * Makes the final callback report an invalid accident (confidence number 0).
   */
  public void shouldInvalidateFinalCallback() {
    // Sets only the number and leaves finalCallbackConfidence as it was, so the result can pair a
    // HIGH confidence with number 0; a later setFinalCallbackConfidenceNumber call replaces this
    // 0.
    this.finalCallbackConfidenceNumber = 0;
  }

  public GallevoVehicleType getVehicleType() {
    return vehicleType;
  }

  public void setVehicleType(GallevoVehicleType vehicleType) {
    this.vehicleType = vehicleType;
  }

  public GallevoCollisionSeverity getCollisionSeverity() {
    return collisionSeverity;
  }

  public void setCollisionSeverity(GallevoCollisionSeverity collisionSeverity) {
    this.collisionSeverity = collisionSeverity;
  }

  public GallevoDirectionOfImpact getDirectionOfImpact() {
    return directionOfImpact;
  }

  public void setDirectionOfImpact(GallevoDirectionOfImpact directionOfImpact) {
    this.directionOfImpact = directionOfImpact;
  }

  public int getDelayBetweenCallbacksSeconds() {
    return delayBetweenCallbacksSeconds;
  }

  public void setDelayBetweenCallbacksSeconds(int seconds) {
    this.delayBetweenCallbacksSeconds = seconds;
  }

  @Override
  public String toString() {
    // Prints every field, each under its own name, in declaration order.
    return "GallevoMockAccidentConfiguration{potentialCallbackConfidence="
        + potentialCallbackConfidence + ", finalCallbackConfidence=" + finalCallbackConfidence
        + ", potentialCallbackConfidenceNumber=" + potentialCallbackConfidenceNumber
        + ", finalCallbackConfidenceNumber=" + finalCallbackConfidenceNumber
        + ", vehicleType=" + vehicleType + ", collisionSeverity=" + collisionSeverity
        + ", directionOfImpact=" + directionOfImpact
        + ", delayBetweenCallbacksSeconds=" + delayBetweenCallbacksSeconds + '}';
  }
}
