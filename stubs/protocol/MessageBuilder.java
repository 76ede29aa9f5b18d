package protocol;

/** Stand-in for the Thrift struct runtime's struct builder. */
public interface MessageBuilder {
    Object build();

    void reset();
}
