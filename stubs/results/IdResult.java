// Stand-in for a plugin's reply that carries an id.
package results;

public class IdResult {
    public final String id;

    public IdResult(String id) {
        this.id = id;
    }
}
