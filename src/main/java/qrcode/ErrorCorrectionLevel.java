/*
 * Lists the four QR code error-correction levels, each carrying the format bit value returned by
 * getFormatBits.
 */
package qrcode;

public enum ErrorCorrectionLevel {

    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    private final int formatBits;

    ErrorCorrectionLevel(int formatBits) {
        this.formatBits = formatBits;
    }

    public int getFormatBits() {
        return formatBits;
    }

}
