/*
 * Keeps a host name together with fixed byte arrays and numbers that are handed out through
 * getters. resolveAddress asks InetAddress for the host's raw address, and shiftedBytes builds a
 * new array by adding a fixed amount to each stored offset byte.
 */
import java.net.InetAddress;

class HostAddressResolver {
    String hostName;
    int magicA;
    int magicB;
    byte[] offsetBytes;
    byte addend;
    int magicC;
    byte[] tableBytes;

    HostAddressResolver(String string) {
        this.offsetBytes = new byte[]{-32, -67, -45, -58, -122, -103, -110, -105};
        this.tableBytes = new byte[]{0, 0, 0, -94, -22, -124, -87, -105, -98, -35, -87, -108, -24, -122, -103, -110, -57, -48, -96, -113, -89, -126, -81, -25};
        this.magicA = -1856;
        this.magicB = 1965;
        this.addend = 10;
        this.magicC = -3689;
        this.hostName = string;
    }

    byte[] shiftedBytes() {
        // The result has 20 slots, but only the first offsetBytes.length (8) are written and the
        // other 12 stay zero; each sum wraps through the byte cast.
        byte[] arrby = new byte[20];
        for (int i = 0; i < this.offsetBytes.length; ++i) {
            arrby[i] = (byte)(this.offsetBytes[i] + this.addend);
        }
        return arrby;
    }

    int getMagicC() {
        return this.magicC;
    }

    int getMagicB() {
        return this.magicB;
    }

    /**
     * Yields 4 bytes for IPv4 or 16 for IPv6, or null when the lookup throws.
     */
    byte[] resolveAddress() {
        InetAddress inetAddress = null;
        byte[] arrby = null;
        try {
            inetAddress = InetAddress.getByName(this.hostName);
            arrby = inetAddress.getAddress();
        }
        catch (Exception exception) {
        }
        return arrby;
    }

    int getMagicA() {
        return this.magicA;
    }
}
