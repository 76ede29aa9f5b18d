package com.gallevo.sdk.internal;

import functions.ResultCallback;
import intrinsics.KotlinIntrinsics;
import lambdas.KotlinLambda;

/**
 * Second sort key: the type's numeric value, ordering callbacks that share a timestamp.
 */
final class CallbackTypeSelector extends KotlinLambda implements ResultCallback {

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
