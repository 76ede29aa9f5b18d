// Stand-in for a renamed two-value record (Kotlin's Pair): primary and secondary.
package support;

public class Record {
    public final Object primary;
    public final Object secondary;

    public Record(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
