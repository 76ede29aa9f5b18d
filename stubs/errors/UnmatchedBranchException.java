// Stand-in for the Kotlin runtime's "no when branch matched" error (kotlin.NoWhenBranchMatchedException)
// in the two-int form the code throws it; the ints carry nothing.
package errors;

import kotlin.NoWhenBranchMatchedException;

public class UnmatchedBranchException extends NoWhenBranchMatchedException {

    public UnmatchedBranchException(int unused, int unused2) {
        super();
    }
}
