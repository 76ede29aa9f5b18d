/*
 * Combines two job results so that failure wins.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.services.GallevoWorker;

public final class WorkerResultMerger {

  /**
   * Equal inputs return that value, and SUCCESS is the neutral element. For example, (SUCCESS,
   * FAILURE) gives FAILURE.
   */
  public static GallevoWorker.JobResult merge(final GallevoWorker.JobResult result1, final GallevoWorker.JobResult result2) {
    if (result1 == result2) {
      return result2;
    }
    if (result1 == GallevoWorker.JobResult.SUCCESS) {
      return result2;
    }
    if (result2  == GallevoWorker.JobResult.SUCCESS) {
      return result1;
    }
    return GallevoWorker.JobResult.FAILURE;
  }
}
