// Translates typed characters, including two-key sequences, into font codes.
class TextEncoder {
  static int[] shiftChars = { 0xf0, 0xa1, 0xa2, 0xa7, 0xac, 0xda, 0xd0, 0xaa, 0xa8, 0xa9 };
  /**
   * shiftCount gives the number of three-entry groups in shiftTable, 25 × 3 = 75 entries;
   * translate passes both to ByteUtils.lookupCodes.
   */
  static int shiftCount = 25;
  static int[] shiftTable = { 102, 230, 208, 114, 242, 208, 108, 236, 208, 106, 234, 208,
    103, 231, 208, 119, 247, 208, 39, 167, 208, 34, 162, 208, 122, 250, 170, 101, 229, 208,
    107, 235, 208, 100, 228, 170, 97, 225, 208, 117, 245, 208, 104, 232, 208, 121, 249, 208,
    116, 244, 208, 72, 200, 208, 115, 243, 170, 33, 161, 170, 35, 163, 208, 92, 220, 208,
    65, 193, 208, 66, 194, 208, 90, 218, 208 };
  /**
   * squareCount counts two-entry pairs: squareTable has 24 × 2 = 48 entries.
   */
  static int squareCount = 24;
  static int[] squareTable = { 102, 198, 114, 224, 108, 204, 106, 202, 103, 181, 119, 215,
    39, 179, 34, 252, 122, 209, 101, 197, 107, 203, 100, 196, 97, 177, 104, 213, 121, 217,
    116, 178, 72, 199, 115, 211, 109, 205, 44, 188, 99, 195, 118, 214, 105, 201, 120, 216 };
  /**
   * braceTable has 25 × 2 = 50 entries; translate uses it for both the BRACE and SQBRACE prefixes.
   */
  static int braceCount = 25;
  static int[] braceTable = { 102, 212, 114, 206, 108, 222, 106, 173, 103, 183, 119, 174,
    39, 186, 34, 187, 122, 189, 101, 191, 107, 223, 100, 219, 97, 185, 104, 165, 121, 251,
    116, 180, 72, 190, 115, 241, 74, 173, 87, 174, 124, 187, 81, 189, 69, 191, 68, 219,
    89, 251 };
  /**
   * colonTable has 5 × 2 = 10 entries.
   */
  static int colonCount = 5;
  static int[] colonTable = { 85, 165, 71, 190, 76, 222, 75, 223, 83, 241 };
  int[] charMap; // Maps typed characters to font codes
  /**
   * pendingMode takes one of these values: NONE means no prefix key is waiting, and each positive
   * value names the table or suffix translate applies to the next key.
   */
  private static final int NONE = 0;
  private static final int SHIFT = 1;
  private static final int INDICATE = 2;
  private static final int SPEC = 3;
  private static final int SQUARE = 4;
  private static final int BRACE = 5;
  private static final int COLON = 6;
  private static final int SQBRACE = 7;
  /**
   * Static, so a prefix typed through one TextEncoder is seen by every instance, and reset on any
   * instance clears it for all.
   */
  static int pendingMode;

  TextEncoder() {
    // Indexed by the typed key, so keys must lie in 0..127; entry 0 is left at Java's default 0,
    // and codes 1 through 32 map to themselves.
    this.charMap = new int[127 + 1];
    this.charMap[1] = 0x01;
    this.charMap[2] = 0x02;
    this.charMap[3] = 0x03;
    this.charMap[4] = 0x04;
    this.charMap[5] = 0x05;
    this.charMap[6] = 0x06;
    this.charMap[7] = 0x07;
    this.charMap[8] = 0x08;
    this.charMap[9] = 0x09;
    this.charMap[10] = 0x0a;
    this.charMap[11] = 0x0b;
    this.charMap[12] = 0x0c;
    this.charMap[13] = 0x0d;
    this.charMap[14] = 0x0e;
    this.charMap[15] = 0x0f;
    this.charMap[16] = 0x10;
    this.charMap[17] = 0x11;
    this.charMap[18] = 0x12;
    this.charMap[19] = 0x13;
    this.charMap[20] = 0x14;
    this.charMap[21] = 0x15;
    this.charMap[22] = 0x16;
    this.charMap[23] = 0x17;
    this.charMap[24] = 0x18;
    this.charMap[25] = 0x19;
    this.charMap[26] = 0x1a;
    this.charMap[27] = 0x1b;
    this.charMap[28] = 0x1c;
    this.charMap[29] = 0x1d;
    this.charMap[30] = 0x1e;
    this.charMap[31] = 0x1f;
    this.charMap[32] = 0x20;
    this.charMap[33] = 0xa1;
    this.charMap[34] = 0xa2;
    this.charMap[35] = 0xa3;
    this.charMap[36] = 0xa4;
    this.charMap[37] = 0xa5;
    this.charMap[38] = 0xa6;
    this.charMap[39] = 0xa7;
    this.charMap[40] = 0xa8;
    this.charMap[41] = 0xa9;
    this.charMap[42] = 0xaa;
    this.charMap[43] = 0xab;
    this.charMap[44] = 0xac;
    this.charMap[45] = 0x2d;
    this.charMap[46] = 0x2e;
    this.charMap[47] = 0x2c;
    this.charMap[48] = 0x30;
    this.charMap[49] = 0x31;
    this.charMap[50] = 0x32;
    this.charMap[51] = 0x33;
    this.charMap[52] = 0x34;
    this.charMap[53] = 0x35;
    this.charMap[54] = 0x36;
    this.charMap[55] = 0x37;
    this.charMap[56] = 0x38;
    this.charMap[57] = 0x39;
    this.charMap[58] = 0x3a;
    this.charMap[59] = 0xd0;
    this.charMap[60] = 0xbc;
    this.charMap[61] = 0xbd;
    this.charMap[62] = 0xbe;
    this.charMap[63] = 0xbf;
    this.charMap[64] = 0xc0;
    this.charMap[65] = 0xc1;
    this.charMap[66] = 0xc2;
    this.charMap[67] = 0xc3;
    this.charMap[68] = 0xc4;
    this.charMap[69] = 0xc5;
    this.charMap[70] = 0xc6;
    this.charMap[71] = 0xc7;
    this.charMap[72] = 0xc8;
    this.charMap[73] = 0xc9;
    this.charMap[74] = 0xca;
    this.charMap[75] = 0xcb;
    this.charMap[76] = 0xcc;
    this.charMap[77] = 0xcd;
    this.charMap[78] = 0xce;
    this.charMap[79] = 0xcf;
    this.charMap[80] = 0xa9;
    this.charMap[81] = 0xd1;
    this.charMap[82] = 0xe0;
    this.charMap[83] = 0xd3;
    this.charMap[84] = 0xd4;
    this.charMap[85] = 0xd5;
    this.charMap[86] = 0xd6;
    this.charMap[87] = 0xd7;
    this.charMap[88] = 0xd8;
    this.charMap[89] = 0xd9;
    this.charMap[90] = 0xda;
    this.charMap[91] = 0xdb;
    this.charMap[92] = 0xdc;
    this.charMap[93] = 0xdd;
    this.charMap[94] = 0xf0;
    this.charMap[95] = 0xdf;
    this.charMap[96] = 0xe0;
    this.charMap[97] = 0xe1;
    this.charMap[98] = 0xe2;
    this.charMap[99] = 0xe3;
    this.charMap[100] = 0xe4;
    this.charMap[101] = 0xe5;
    this.charMap[102] = 0xe6;
    this.charMap[103] = 0xe7;
    this.charMap[104] = 0xe8;
    this.charMap[105] = 0xe9;
    this.charMap[106] = 0xea;
    this.charMap[107] = 0xeb;
    this.charMap[108] = 0xec;
    this.charMap[109] = 0xed;
    this.charMap[110] = 0xee;
    this.charMap[111] = 0xef;
    this.charMap[112] = 0xa8;
    this.charMap[113] = 0xf1;
    this.charMap[114] = 0xf2;
    this.charMap[115] = 0xf3;
    this.charMap[116] = 0xf4;
    this.charMap[117] = 0xf5;
    this.charMap[118] = 0xf6;
    this.charMap[119] = 0xf7;
    this.charMap[120] = 0xf8;
    this.charMap[121] = 0xf9;
    this.charMap[122] = 0xfa;
    this.charMap[123] = 0xfb;
    this.charMap[124] = 0xfc;
    this.charMap[125] = 0xaa;
    this.charMap[126] = 0xfe;
    this.charMap[127] = 0xff;
  } // of constructor

  void reset() {
    pendingMode = NONE;
  }

  /**
   * translate fills codes, sized 6; only its first bytesCreated entries are copied, so text must
   * hold at least that many bytes. A prefix key yields 0 and writes nothing.
   */
  int encode(int key, byte[] text) {
    int[] codes = new int[6];
    int bytesCreated = translate(key, codes);
    for (int index = 0; index < bytesCreated; index++)
      text[index] = (byte) codes[index];
    return bytesCreated;
  }

  // Remembers which prefix key was typed; the following key is translated by its table.
  int detectMode(int key) {
    // While a prefix is pending the key is not examined, so two prefixes in a row do not stack.
    // The return value is always 1; translate reads pendingMode instead.
    if (pendingMode > 0)
      return 1;
    switch (key) {
    case ':':
      pendingMode = COLON;
      break;
    case ';':
      pendingMode = SHIFT;
      break;
    case 'P':
      pendingMode = SPEC;
      break;
    case '[':
      pendingMode = SQUARE;
      break;
    case ']':
      pendingMode = SQBRACE;
      break;
    case 'p':
      pendingMode = INDICATE;
      break;
    case '{':
      pendingMode = BRACE;
      break;
    }
    return 1;
  }

  int translate(int key, int[] codes) {
    int code = 0;
    int bytesCreated = 1;
    // A prefix key only sets pendingMode and produces 0 bytes, leaving codes untouched. For
    // example ':' sets COLON and returns 0, and the next key is then looked up in colonTable.
    // Because of this, the charMap entries for the seven prefix keys are never reached from
    // translate.
    if (pendingMode == NONE) {
      detectMode(key);
      if (pendingMode > 0)
        return 0;
      code = this.charMap[key];
    }
    else {
      switch (pendingMode) {
      case SHIFT:
        bytesCreated = ByteUtils.lookupCodes(key, shiftTable, shiftCount, codes, 0);
        // Any positive count from lookupCodes becomes 2; a result of 0 or less is returned as is.
        // codes[0] is read back so the final store keeps the value lookupCodes wrote, while
        // codes[1] holds whatever lookupCodes placed there.
        if (bytesCreated > 0)
          bytesCreated = 2;
        code = codes[0];
        break;
      case INDICATE:
        // The suffix 0xa8 equals charMap['p'], the prefix key's own code, so 'p' then 'a' (97)
        // gives codes {0xe1, 0xa8} and 2 bytes.
        code = this.charMap[key];
        codes[1] = 0xa8;
        bytesCreated = 2;
        break;
      case SPEC:
        // Likewise 0xa9 equals charMap['P'], so 'P' then 'a' gives {0xe1, 0xa9}.
        code = this.charMap[key];
        codes[1] = 0xa9;
        bytesCreated = 2;
        break;
      case SQUARE:
        // The table modes emit a single byte, with bytesCreated staying 1, holding whatever
        // ByteUtils.lookupCode returns.
        code = ByteUtils.lookupCode(key, squareTable, squareCount);
        break;
      case BRACE:
        code = ByteUtils.lookupCode(key, braceTable, braceCount);
        break;
      case COLON:
        code = ByteUtils.lookupCode(key, colonTable, colonCount);
        break;
      case SQBRACE:
        code = ByteUtils.lookupCode(key, braceTable, braceCount);
        break;
      } // of switch (pendingMode)
      // Cleared after every second key, so a prefix applies to exactly one following key.
      pendingMode = NONE;
    }
    // Written last so every path, including the table modes, delivers its first code in codes[0].
    codes[0] = code;
    return bytesCreated;
  } // of translate(int, int[])
} // of TextEncoder
