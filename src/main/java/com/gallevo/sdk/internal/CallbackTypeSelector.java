/*
 * Sort key that returns a CallbackEvent's type value; SdkCallbackManager uses its INSTANCE as the
 * second replay key, ordering events that share a timestamp.
 */
package com.gallevo.sdk.internal;

import functions.ResultCallback;
import runtime.KotlinIntrinsics;
import kotlin.jvm.internal.Lambda;

final class CallbackTypeSelector extends Lambda<Object> implements ResultCallback {

	public static final CallbackTypeSelector INSTANCE = new CallbackTypeSelector();

	public CallbackTypeSelector() {
		super(1);
	}

	@Override
	public final Object invoke(Object obj) {
		CallbackEvent it = (CallbackEvent) obj;
		KotlinIntrinsics.checkNotNullParameter(it, "it");
		return it.getType().getValue();
	}
}
