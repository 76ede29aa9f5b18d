/*
 * Owns one native evaluation result and exposes its status and verdict. It converts the native
 * ints through ResultCode3.swigToEnum and DvpVerdict.swigToEnum.
 */
package com.gallevo.sdk.cdetectorlib;

import com.gallevo.sdk.internal.DvpVerdict;
import com.gallevo.sdk.internal.ResultCode3;

public final class CDvpPopulationEvaluatorOutput {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public CDvpPopulationEvaluatorOutput(long cPtr) {
		// Always owning, so finalize deletes the pointer it is given.
		swigCMemOwn = true;
		swigCPtr = cPtr;
	}

	public final ResultCode3 getStatus() {
		return ResultCode3.swigToEnum(cdetectorlibJNI.s5ea37d2_status_get(swigCPtr, this));
	}

	public final DvpVerdict getVerdict() {
		return DvpVerdict.swigToEnum(cdetectorlibJNI.s5ea37d2_verdict_get(swigCPtr, this));
	}

	@Override
	public final void finalize() {
		synchronized (this) {
			// A zeroed pointer marks the result as already freed, so a repeat finalize skips the
			// native delete.
			if (swigCPtr != 0L) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					cdetectorlibJNI.delete_s5ea37d2(swigCPtr);
				}

				swigCPtr = 0L;
			}

		}
	}
}
