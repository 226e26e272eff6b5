// A registration key: base value, bonus value and holder, then eight hex digits of check bytes,
// joined by '-'. A key that does not parse has nothing to verify and is worth 0.
class KeyCode {
    int baseValue;
    int bonusValue;
    byte[] digestInput;
    byte[] checksum = new byte[4];
    int state;

    KeyCode(String string) {
        String[] arrstring = string.split("-");
        this.digestInput = string.getBytes();
        if (arrstring.length != 4 || !arrstring[0].matches("[0-9]{1,6}") || !arrstring[1].matches("[0-9]{1,6}") || !arrstring[3].matches("[0-9a-fA-F]{8}")) {
            return;
        }
        this.baseValue = Integer.parseInt(arrstring[0]);
        this.bonusValue = Integer.parseInt(arrstring[1]);
        this.digestInput = string.substring(0, string.lastIndexOf(45)).getBytes();
        for (int i = 0; i < 4; ++i) {
            this.checksum[i] = (byte)Integer.parseInt(arrstring[3].substring(2 * i, 2 * i + 2), 16);
        }
        this.state = -1;
    }

    int validate() {
        return this.state;
    }

    int getBaseValue() {
        return this.baseValue;
    }

    int getBonusValue() {
        return this.bonusValue;
    }

    byte[] getDigestInput() {
        return this.digestInput;
    }

    byte[] getChecksum() {
        return this.checksum;
    }
}
