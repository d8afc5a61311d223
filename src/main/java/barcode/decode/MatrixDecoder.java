/*
 * Turns a symbol grid into a DecoderResult. MatrixParser reads the codewords, and Reed-Solomon
 * correction over the 64-element MaxiCode field repairs them in place. The low nibble of the first
 * corrected codeword then picks how the remaining codewords split into data and check symbols. The
 * 10 leading codewords and the corrected data are joined and passed to BitStreamDecoder.
 */
package barcode.decode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

public final class MatrixDecoder {

  /**
   * Mode 0 takes every codeword; mode 1 takes offsets with i % 2 == 0 and mode 2 those with i % 2
   * == 1, counted from dataStart.
   */
  private static final int MODE_ALL           = 0;
  private static final int MODE_ODD           = 1;
  private static final int MODE_EVEN          = 2;

  private final com.google.zxing.common.reedsolomon.ReedSolomonDecoder rsDecoder;

  public MatrixDecoder() {
    rsDecoder = new com.google.zxing.common.reedsolomon.ReedSolomonDecoder(com.google.zxing.common.reedsolomon.GenericGF.MAXICODE_FIELD_64);
  }

  /**
   * Corrects bytes[dataStart, dataStart + dataLen + ecStart) in place, where ecStart is the number
   * of check codewords. Modes 1 and 2 halve both the block and the check count: dataLen 84 and
   * ecStart 40 give 62 codewords with 20 check symbols per half. Only data positions are written
   * back, and an uncorrectable block becomes a ChecksumException.
   */
  private void correctInterleaved(byte[] bytes,
                                  int dataStart, int dataLen,
                                  int ecStart, int mode) throws ChecksumException {
    int len = dataLen + ecStart;

    final int divisor = (mode == MODE_ALL) ? 1 : 2;
    final int[] ecData = new int[len / divisor];
    for (int i = 0; i < len; i++) {
      if (mode == MODE_ALL || (i % 2) == (mode - 1)) {
        ecData[i / divisor] = (int) bytes[i + dataStart] & 0xFF;
      }
    }
    try {
      rsDecoder.decode(ecData, ecStart / divisor);
    } catch (ReedSolomonException e) {
      throw ChecksumException.getChecksumInstance();
    }
    for (int i = 0; i < dataLen; i++) {
      if (mode == MODE_ALL || (i % 2) == (mode - 1)) {
        bytes[i + dataStart] = (byte) ecData[i / divisor]; // corrected data
      }
    }
  }

  public DecoderResult decode(com.google.zxing.common.BitMatrix bits) throws ChecksumException, FormatException {
    return decodeWithHints(bits, null);
  }

  public DecoderResult decodeWithHints(com.google.zxing.common.BitMatrix bits, Map<DecodeHintType,?> hints)
      throws FormatException, ChecksumException {

    final MatrixParser parser = new MatrixParser(bits);
    final byte[] data = parser.readBytes();

    int theFormat, theZ, theParity0Ec, theParity1Ec;
    // This runs before data[0] is read, so the layout choice uses corrected bits.
    correctInterleaved(data, 0, 10, 10, MODE_ALL); // format correction
    theFormat = data[0] & 0x0f;
    byte[] intermediate;

    // Both layouts cover the 124 codewords after index 20, as 84 data + 40 check or 68 data + 56
    // check, so readBytes must yield at least 144 bytes.
    switch (theFormat) {
    case 2:
    case 3:
    case 4:
      theParity0Ec = theParity1Ec = 40;
      correctInterleaved(data, 20, 84, theParity0Ec, MODE_ODD); // correct the interleaved data
      correctInterleaved(data, 20, 84, theParity1Ec, MODE_EVEN);

      intermediate = new byte[94];
      break;
    case 5:
      theParity0Ec = theParity1Ec = 56;
      correctInterleaved(data, 20, 68, theParity0Ec, MODE_ODD); // ec correction
      correctInterleaved(data, 20, 68, theParity1Ec, MODE_EVEN);

      intermediate = new byte[78];
      break;
    default:
      throw FormatException.getFormatInstance();
    }

    theZ = 10;

    // The first 10 codewords are followed by the corrected data from index 20, for example 10 + 84
    // = 94; codewords 10–19 and all check codewords are dropped.
    System.arraycopy(data, 0, intermediate, 0, theZ);
    System.arraycopy(data, 20, intermediate, theZ, intermediate.length - theZ);

    return BitStreamDecoder.decode(intermediate, theFormat);
  }
}
