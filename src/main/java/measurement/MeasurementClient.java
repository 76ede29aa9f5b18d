package measurement;

import kotlin.Unit;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

import j6.ResumableContinuation;

import runtime.KotlinIntrinsics;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import l3.Grid;

import K.ResumeCallback;

import o.ReceiverCallback;

/**
 * Suspend-style wrapper over the platform MeasurementManager: each call parks the caller's
 * continuation and resumes it from the manager's callback.
 */
public final class MeasurementClient extends Grid {
    public final MeasurementManager manager;

    public MeasurementClient(Context context) {
        super();
        Object systemService = context.getSystemService(MeasurementManager.class);
        // getSystemService can return null when the measurement service is unavailable, so
        // construction fails here rather than at the first call.
        KotlinIntrinsics.checkNotNullExpressionValue(systemService, "context.getSystemService…:class.java\n            )");
        this.manager = (MeasurementManager) systemService;
    }

    @Override
    public Object registerSource(Uri attributionSource, InputEvent inputEvent, Continuation continuation) {
        ResumableContinuation resumableContinuation = new ResumableContinuation(1, KotlinIntrinsics.intercepted(continuation));
        // Cancellation support is set up before the manager holds the continuation, because the
        // callback may resume it at any time after that.
        resumableContinuation.initCancellability();
        ReceiverCallback executor = new ReceiverCallback(3);
        ResumeCallback resumeCallback = new ResumeCallback(resumableContinuation);
        this.manager.registerSource(attributionSource, inputEvent, executor, resumeCallback);
        // COROUTINE_SUSPENDED means the callback has not fired yet and must be returned unchanged.
        // Any other result yields Unit, since registration has no value.
        Object result = resumableContinuation.getResult();
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public Object registerTrigger(Uri trigger, Continuation continuation) {
        ResumableContinuation resumableContinuation = new ResumableContinuation(1, KotlinIntrinsics.intercepted(continuation));
        resumableContinuation.initCancellability();
        ReceiverCallback executor = new ReceiverCallback(7);
        ResumeCallback resumeCallback = new ResumeCallback(resumableContinuation);
        this.manager.registerTrigger(trigger, executor, resumeCallback);
        Object result = resumableContinuation.getResult();
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public Object requestDeletionByRange(DeletionRange deletionRange, Continuation continuation) {
        ResumableContinuation resumableContinuation = new ResumableContinuation(1, KotlinIntrinsics.intercepted(continuation));
        resumableContinuation.initCancellability();
        return deleteRegistrations(DeletionRequests.newDeletionRequestBuilder(deletionRange).build(), resumableContinuation);
    }

    public Object requestDeletionByOrigin(DeletionOrigin deletionOrigin, Continuation continuation) {
        ResumableContinuation resumableContinuation = new ResumableContinuation(1, KotlinIntrinsics.intercepted(continuation));
        resumableContinuation.initCancellability();
        return deleteRegistrations(DeletionRequests.deleteRegistrations(deletionOrigin), resumableContinuation);
    }

    public Object requestDeletionAll(DeletionScope deletionScope, Continuation continuation) {
        ResumableContinuation resumableContinuation = new ResumableContinuation(1, KotlinIntrinsics.intercepted(continuation));
        resumableContinuation.initCancellability();
        return deleteRegistrations(DeletionRequests.deleteAllData(deletionScope), resumableContinuation);
    }

    // Like the register calls: hands the request to the manager and yields Unit once it is done.
    private Object deleteRegistrations(DeletionRequest request, ResumableContinuation resumableContinuation) {
        this.manager.deleteRegistrations(request, new ReceiverCallback(3), new ResumeCallback(resumableContinuation));
        Object result = resumableContinuation.getResult();
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public Object getMeasurementApiStatus(Continuation continuation) {
        ResumableContinuation resumableContinuation = new ResumableContinuation(1, KotlinIntrinsics.intercepted(continuation));
        resumableContinuation.initCancellability();
        ReceiverCallback executor = new ReceiverCallback(6);
        ResumeCallback resumeCallback = new ResumeCallback(resumableContinuation);
        this.manager.getMeasurementApiStatus(executor, resumeCallback);
        // Unlike the register calls, the result is returned as is, because the status itself is
        // the answer.
        return resumableContinuation.getResult();
    }
}
