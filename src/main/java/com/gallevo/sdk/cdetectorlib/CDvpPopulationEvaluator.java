/*
 * Wraps a native evaluator built from a CDvpPopulationEvaluatorConfig. evaluate passes a string
 * and a number to it and returns the result as an owning CDvpPopulationEvaluatorOutput.
 */
package com.gallevo.sdk.cdetectorlib;

public final class CDvpPopulationEvaluator {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public CDvpPopulationEvaluator(long cPtr) {
		swigCMemOwn = true;
		swigCPtr = cPtr;
	}

	public CDvpPopulationEvaluator(CDvpPopulationEvaluatorConfig population) {
		this(cdetectorlibJNI.new_scac56b7(CDvpPopulationEvaluatorConfig.getCPtr(population), population));
	}

	public final CDvpPopulationEvaluatorOutput evaluate(String s, double v) {
		return new CDvpPopulationEvaluatorOutput(cdetectorlibJNI.scac56b7_s4724644(swigCPtr, this, s, v));
	}

	@Override
	public final void finalize() {
		synchronized (this) {
			if (swigCPtr != 0L) {
				// Deletes the native evaluator only if it is still owned, then zeroes the pointer
				// so a second call does nothing.
				if (swigCMemOwn) {
					swigCMemOwn = false;
					cdetectorlibJNI.delete_scac56b7(swigCPtr);
				}

				swigCPtr = 0L;
			}

		}
	}
}
