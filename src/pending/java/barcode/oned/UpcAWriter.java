/*
 * Encodes UPC-A by handing the work to an EAN-13 writer with a leading zero added to the contents.
 */
package barcode.oned;

import q8.BarcodeFormat;
import q8.EncodeHintType;
import q8.Writer;
import q8.WriterException;

import t8.BitMatrix;

import java.util.Map;

/**
 * This object renders a UPC-A code as a {@link BitMatrix}.
 */
public final class UpcAWriter implements Writer {

  /**
   * One EAN-13 writer instance is reused for every call.
   */
  private final EAN13Writer subWriter = new EAN13Writer();

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) throws WriterException {
    if (format == BarcodeFormat.UPC_A) {
      // For example, "123456789012" is passed on as "0123456789012"; width, height and hints go
      // through unchanged.
      return subWriter.encode("0" + contents, BarcodeFormat.EAN_13, width, height, hints);
    }
    throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
  }

}
