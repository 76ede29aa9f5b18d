package errors;

/**
 * Stand-in for the Thrift struct runtime's unchecked protocol error, thrown where a required enum
 * field holds a value the enum does not know.
 */
public class InvalidEnumException extends RuntimeException {
    public InvalidEnumException(String message) {
        super(message);
    }
}
