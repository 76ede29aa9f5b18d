/*
 * Sort key that returns a CallbackEvent's timestamp; its shared INSTANCE is the first key in the
 * order SdkCallbackManager uses to replay pending callbacks.
 */
package com.gallevo.sdk.internal;

import functions.ResultCallback;
import runtime.KotlinIntrinsics;
import kotlin.jvm.internal.Lambda;

final class CallbackIdSelector extends Lambda<Object> implements ResultCallback {

	public static final CallbackIdSelector INSTANCE = new CallbackIdSelector();

	public CallbackIdSelector() {
		super(1);
	}

	@Override
	public final Object invoke(Object obj) {
		CallbackEvent it = (CallbackEvent) obj;
		KotlinIntrinsics.checkNotNullParameter(it, "it");
		return it.getTimestamp();
	}
}
