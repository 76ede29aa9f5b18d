// Stand-in for the registration status of a persisted installation (Firebase Installations, an AAR-only
// library).
package E4;

public enum RegistrationStatus {
    ATTEMPT_MIGRATION,
    NOT_GENERATED,
    UNREGISTERED,
    REGISTERED,
    REGISTER_ERROR
}
