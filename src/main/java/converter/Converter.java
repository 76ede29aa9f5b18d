package converter;

/**
 * SetupRequest's converter: it holds no state and nothing calls a member of it.
 */
public final class Converter {
}
