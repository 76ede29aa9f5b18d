package measurement;

import android.net.Uri;

import java.util.List;

/**
 * The origins and domains whose registrations a deletion by origin removes, at any time.
 */
public final class DeletionOrigin {
    public final List<Uri> origins;
    public final List<Uri> domains;

    public DeletionOrigin(List<Uri> origins, List<Uri> domains) {
        this.origins = origins;
        this.domains = domains;
    }
}
