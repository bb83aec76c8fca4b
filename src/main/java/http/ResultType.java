package http;

/**
 * What a queued page request gives back: text, raw bytes, or an error (with no result).
 */
public enum ResultType {
    Strings, Bytes, Error
}
