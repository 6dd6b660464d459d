package barcode.oned;

import q8.BarcodeFormat;
import q8.EncodeHintType;
import q8.Writer;
import q8.WriterException;

import t8.BitMatrix;

import java.util.Map;

/**
 * The base class from the one dimensional barcodes. It support the method
 * to convert a boolean array to a {@link BitMatrix}
 */
public abstract class AbstractOneDimensionalWriter implements Writer {

  /**
   * Encode a barcode using the default settings.
   *
   * @param contents The contents to encode in the barcode
   * @return The boolean array to write on the {@link BitMatrix}.
   */
  public abstract boolean[] encodeBits(String contents);

  /**
   * @return a {@code int} value specifying the default margin required on the sides.
   */
  public int getDefaultMargin() {
    // The margin is added once to the total width and split by centring. At scale 1, 10 leaves 5
    // modules on each side.
    return 10;
  }

  /**
   * @param code The boolean array to write on the {@link BitMatrix}.
   * @param width The requested width of the result {@link BitMatrix}
   * @param height The requested height of the result {@link BitMatrix} 
   * @param sidesMargin The sides margin which should be left on each side of the resulting matrix in pixels
   * @return The result matrix.
   */
  private static BitMatrix renderResult(boolean[] code, int width, int height, int sidesMargin) {
    // Example: 95 modules, margin 10, width 300. Then fullWidth is 105, multiple is 2, and
    // leftPadding is (300 - 190) / 2 = 55.
    int inputWidth = code.length;
    // Add quiet zone on both sides.
    int fullWidth = inputWidth + sidesMargin;
    // A width below barcode plus margin is raised to it, so the result can be wider than asked. A
    // height of 0 becomes 1.
    int outputWidth = Math.max(width, fullWidth);
    int outputHeight = Math.max(1, height);

    // Integer division leaves pixels over, which become padding. An odd remainder makes the right
    // side one pixel wider.
    int multiple = outputWidth / fullWidth;
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    // Each module becomes multiple columns of full height. White modules stay unset.
    for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
      if (code[inputX]) {
        output.setRegion(outputX, 0, multiple, outputHeight);
      }
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) throws WriterException {
    // Null contents throw NullPointerException here rather than this message.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    // Zero is allowed and means the smallest size that fits.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Negative size is not allowed. Input: "
                                             + width + 'x' + height);
    }

    int sidesMargin = getDefaultMargin();
    if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
      // Any hint value is accepted through toString. A non-numeric one throws
      // NumberFormatException.
      sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
    }

    boolean[] code = encodeBits(contents);
    return renderResult(code, width, height, sidesMargin);
  }

  /**
   * Appends the given pattern to the target array starting at pos.
   *
   * @param target encoded black/white pixels
   * @param pos position to start encoding at in target
   * @param pattern lengths of black/white runs to encode
   * @param startColor starting color - false for white, true for black
   * @return the number of elements added to target.
   */
  protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
    // target must have room for the sum of pattern from pos on, or the write runs past the array.
    // Example: {3, 2} starting black writes true, true, true, false, false and returns 5.
    boolean color = startColor;
    int numAdded = 0;
    for (int len : pattern) {
      int j = 0;
      while (j < len) {
        target[pos++] = color;
        j++;
      }
      numAdded += len;
      color = !color; // flip color after each segment
    }
    return numAdded;
  }
}
