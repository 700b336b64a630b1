/*
 * Turns a Serializable object into a string of letters and back, using Java serialization for the
 * bytes. Null becomes the empty string, the empty string becomes null, and any failure is logged
 * and reported the same way.
 */
package ae.beldelix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

    // each byte is stored as two characters 'a'..'p', high nibble first
    private static byte[] decodeBytes(String ins) {

        byte[] bytes = new byte[ins.length() / 2];

        for (int i = 0; i < ins.length(); i += 2) {

            char c = ins.charAt(i);

            bytes[i / 2] = (byte) (c - 'a');

            // Example: "dm" gives 3 shifted to 48, plus 12, making 60. "pp" gives 240, which wraps
            // to -16 as a byte, plus 15, giving -1. An odd-length input makes charAt(i + 1) throw,
            // and deserialize catches it.
            bytes[i / 2] = (byte) (bytes[i / 2] << 4);

            char d = ins.charAt(i + 1);

            bytes[i / 2] += (d - 'a');

        }

        return bytes;

    }

    public static Object deserialize(String base64String) {

        if ((base64String == null) || (base64String.length() == 0))

            return null;

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(decodeBytes(base64String));

            ObjectInputStream ois = new ObjectInputStream(bais);

            return ois.readObject();

        } catch (Exception e) {
            Logger.e("Log", e);
            return null;
        }

    }

    private static String encodeBytes(byte[] bytes) {

        StringBuilder strBuilder = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xF after the shift drops the sign bits that >> copies in for negative bytes,
            // so -1 encodes as "pp" and not as an out-of-range character.
            strBuilder.append((char) (((b >> 4) & 0xF) + ('a')));
            strBuilder.append((char) (((b) & 0xF) + 'a'));
        }

        return strBuilder.toString();

    }

    public static String serialize(Serializable obj) {

        if (obj == null)

            return "";

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            ObjectOutputStream oos = new ObjectOutputStream(baos);

            oos.writeObject(obj);

            // Closing flushes the stream's buffered data into baos before its bytes are read.
            oos.close();

            return encodeBytes(baos.toByteArray());

        } catch (Exception e) {

            Logger.e("Log", e);

            return "";

        }

    }
}
