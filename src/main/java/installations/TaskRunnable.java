package installations;

import java.io.IOException;

import E4.PersistedInstallationEntry;
import E4.RegistrationStatus;

import n4.FirebaseApp;

import o2.AuthParams;

import r0.Versions;

import v0.Session;
import v0.SessionEvent;
import v0.SessionHolder;

/**
 * One Runnable for three jobs chosen by type. Type 0 registers or refreshes the stored
 * installation, type 1 calls tryRefresh, and any other value sets a session flag.
 */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final boolean force;

    public TaskRunnable(int type, Object target, boolean force) {
        this.type = type;
        this.target = target;
        this.force = force;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Exception exc;
        switch (this.type) {
            case 0:
                // Register or refresh the stored installation, then report the outcome.
                BoolCodec boolCodec = (BoolCodec) this.target;
                boolean force = this.force;
                PersistedInstallationEntry entry;
                // The entry is read while holding BoolCodec.lock and the lock from
                // AuthParams.acquire. acquire may return null, hence the guarded release in
                // finally.
                synchronized (BoolCodec.lock) {
                    FirebaseApp firebaseApp = boolCodec.firebaseApp;
                    firebaseApp.a();
                    AuthParams processLock = AuthParams.acquire(firebaseApp.a);
                    try {
                        entry = boolCodec.persistedInstallation.readEntry();
                    } finally {
                        if (processLock != null) {
                            processLock.release();
                        }
                    }
                }
                PersistedInstallationEntry updated;
                try {
                    RegistrationStatus currentStatus = entry.b;
                    // Unregistered or previously failed entries go to server registration. Others
                    // fetch a token only when forced or expired; otherwise the method returns
                    // without notifying anyone.
                    if (currentStatus == RegistrationStatus.REGISTER_ERROR || currentStatus == RegistrationStatus.UNREGISTERED) {
                        updated = boolCodec.registerWithServer(entry);
                    } else {
                        if (!force && !boolCodec.utils.isAuthTokenExpired(entry)) {
                            return;
                        }
                        updated = boolCodec.fetchAuthToken(entry);
                    }
                } catch (InstallationException e) {
                    exc = e;
                    boolCodec.notifyTokenListeners(exc);
                    return;
                }
                // The result is persisted and id changes are reported even when its status is an
                // error handled below.
                boolCodec.persistResult(updated);
                boolCodec.notifyIdChanged(entry, updated);
                if (updated.b == RegistrationStatus.REGISTERED) {
                    boolCodec.cacheInstallationId(updated.a);
                }
                RegistrationStatus resultStatus = updated.b;
                if (resultStatus == RegistrationStatus.REGISTER_ERROR) {
                    InstallationStatus installationStatus = InstallationStatus.BAD_CONFIG;
                    exc = new InstallationException();
                } else {
                    // NOT_GENERATED or ATTEMPT_MIGRATION after the call means the id must be
                    // recreated and is reported as IOException. Every other status is final.
                    if (resultStatus != RegistrationStatus.NOT_GENERATED && resultStatus != RegistrationStatus.ATTEMPT_MIGRATION) {
                        boolCodec.onFinalState(updated);
                        return;
                    }
                    exc = new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request.");
                }
                boolCodec.notifyTokenListeners(exc);
                return;
            case 1:
                ((BoolCodec) this.target).tryRefresh(this.force);
                return;
            default:
                SessionHolder sessionHolder = (SessionHolder) ((AuthParams) this.target).holder;
                boolean enabled = this.force;
                int sdkVersion = Versions.version;
                Session session = sessionHolder.session;
                // A message is posted only when the value changes. Setting the same value again
                // sends nothing.
                if (session.enabled != enabled) {
                    session.enabled = enabled;
                    session.handler.sendMessage(23, new SessionEvent(2, enabled));
                    return;
                }
                return;
        }
    }
}
