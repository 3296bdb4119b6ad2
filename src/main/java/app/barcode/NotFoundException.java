/*
 * A single shared instance, created once with its stack trace set to an empty array.
 */
package app.barcode;

public final class NotFoundException extends BarcodeException {

    public static final NotFoundException INSTANCE;
    static {
        INSTANCE = new NotFoundException();
        INSTANCE.setStackTrace(BarcodeException.NO_TRACE);
    }

}
