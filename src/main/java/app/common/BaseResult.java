package app.common;

/** Base of the results the media readers hand back to their callers (DecodeStatus). */
public abstract class BaseResult {
}
