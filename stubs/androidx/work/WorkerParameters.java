// Stand-in for androidx.work.WorkerParameters (the library is served only as an AAR): what the
// stand-in WorkManager hands a worker it creates.
package androidx.work;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class WorkerParameters {
    private final UUID id;
    private final Data inputData;
    private final Set<String> tags;

    public WorkerParameters(UUID id, Data inputData, Collection<String> tags) {
        this.id = id;
        this.inputData = inputData;
        this.tags = new HashSet<>(tags);
    }

    public UUID getId() {
        return id;
    }

    public Data getInputData() {
        return inputData;
    }

    public Set<String> getTags() {
        return tags;
    }
}
