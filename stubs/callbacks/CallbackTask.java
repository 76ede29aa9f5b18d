// Stand-in for a Flutter Firebase plugin's task body: computes the reply or throws.
package callbacks;

public interface CallbackTask {
    Object compute() throws Exception;
}
