// Stand-in for a renamed holder of an outside library's session (the default branch of
// installations.TaskRunnable).
package v0;

public final class SessionHolder {
    public Session session;
}
