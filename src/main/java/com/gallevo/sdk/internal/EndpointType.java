/*
 * Two endpoint kinds with fixed integer codes; findByValue turns 1 or 2 back into Client or Server
 * and any other code into null.
 */
package com.gallevo.sdk.internal;

public enum EndpointType implements IntValued {
  Client(1),
  Server(2);

  public final int value;
  private EndpointType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return this.value;
  }

  public static EndpointType findByValue(int value) {
    switch (value) {
      case 1:
        return Client;
      case 2:
        return Server;
      default:
        return null;
    }
  }
}
