// Stand-in for the Decoder.BASE64Encoder class (not served by any registry). Written from this
// project's caller (util/ImageUtils): encode hands on to java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
