/*
 * Java handle on a native data source that returns GPS and motion samples for a time range. delete
 * frees the native object at most once, and finalize calls it. Callers can also hand ownership of
 * the native object back and forth. The no-argument constructor links the new native object to
 * this Java instance through director_connect.
 */
package com.gallevo.sdk.cdetectorlib;

public class CDataSourceIf {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public CDataSourceIf(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(CDataSourceIf obj) {
		// A null handle maps to address 0.
		return obj == null ? 0L : obj.swigCPtr;
	}

	public synchronized void delete() {
		// Frees at most once: the flag is cleared before the native delete and the pointer is
		// zeroed after it, so later calls do nothing.
		if (swigCPtr != 0L) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				cdetectorlibJNI.delete_CDataSourceIf(swigCPtr);
			}

			swigCPtr = 0L;
		}

	}

	@Override
	public void finalize() {
		this.delete();
	}

	public CGpsList getGps(long fromTimestamp, long toTimestamp, boolean sortAscending, int maxSamples) {
		return new CGpsList(cdetectorlibJNI.CDataSourceIf_getGps(swigCPtr, this, fromTimestamp, toTimestamp, sortAscending, maxSamples));
	}

	public CMotionList getMotion(long fromTimestamp, long toTimestamp, boolean sortAscending, int maxSamples) {
		return new CMotionList(cdetectorlibJNI.CDataSourceIf_getMotion(swigCPtr, this, fromTimestamp, toTimestamp, sortAscending, maxSamples));
	}

	public void swigDirectorDisconnect() {
		// Clearing ownership first makes the following delete only zero the pointer, without
		// freeing the native object.
		swigCMemOwn = false;
		this.delete();
	}

	public void swigReleaseOwnership() {
		swigCMemOwn = false;
		cdetectorlibJNI.CDataSourceIf_change_ownership(this, swigCPtr, false);
	}

	public void swigTakeOwnership() {
		swigCMemOwn = true;
		cdetectorlibJNI.CDataSourceIf_change_ownership(this, swigCPtr, true);
	}

	public CDataSourceIf() {
		this(cdetectorlibJNI.new_CDataSourceIf(), true);
		cdetectorlibJNI.CDataSourceIf_director_connect(this, swigCPtr, true, true);
	}
}
