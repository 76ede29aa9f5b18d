package com.gallevo.sdk.internal;

public interface LocationSource {
}
