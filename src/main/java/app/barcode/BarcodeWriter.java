/*
 * Contract for encoders that turn a string into a BitMatrix, steered by optional hints.
 */
package app.barcode;

import matrix.BitMatrix;

import java.util.EnumMap;

public interface BarcodeWriter {

    BitMatrix encode(String contents,
                    int width, EnumMap<EncodeHintType, ?> hints) throws WriterException;
}
