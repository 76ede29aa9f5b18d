package validation;

import com.gallevo.sdk.Gallevo;

import java.util.concurrent.Callable;

/**
 * Kind 1 asks Gallevo whether input holds only characters valid in its identifiers.
 */
public final class ValidateInputTask implements Callable {
    public final int kind;
    public final String input;

    public ValidateInputTask(int kind, String input) {
        this.kind = kind;
        this.input = input;
    }

    @Override
    public final Object call() {
        return Gallevo.isValidInputParameter(this.input);
    }
}
