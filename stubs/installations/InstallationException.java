// Stand-in for the installations client's checked exception (Firebase Installations, an AAR-only library).
package installations;

public final class InstallationException extends Exception {
    public InstallationException() {
    }

    public InstallationException(String message) {
        super(message);
    }
}
