/*
 * Wraps a native evaluator configuration created from a string, and frees it in finalize while
 * owned.
 */
package com.gallevo.sdk.cdetectorlib;

public final class CDvpPopulationEvaluatorConfig {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public CDvpPopulationEvaluatorConfig(long cPtr) {
		swigCMemOwn = true;
		swigCPtr = cPtr;
	}

	public CDvpPopulationEvaluatorConfig(String population) {
		this(cdetectorlibJNI.new_sfd56c96(population));
	}

	public static long getCPtr(CDvpPopulationEvaluatorConfig obj) {
		// The argument must be non-null; a null one throws NullPointerException.
		return obj.swigCPtr;
	}

	@Override
	public final void finalize() {
		synchronized (this) {
			if (swigCPtr != 0L) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					cdetectorlibJNI.delete_sfd56c96(swigCPtr);
				}

				swigCPtr = 0L;
			}

		}
	}
}
