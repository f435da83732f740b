/*
 * Lazily creates one shared SecureRandom and uses it to fill small random byte arrays.
 */
package util2;

import java.security.SecureRandom;

public final class RandomUtil {
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    public static volatile SecureRandom random;

    public static SecureRandom getRandom() {
        if (random != null) return random;
        // Double-checked locking: the volatile read lets later calls skip the lock, and the second
        // null check stops two threads each creating an instance.
        synchronized (RandomUtil.class) {
            if (random == null) {
                random = new SecureRandom();
            }
        }
        return random;
    }

     /**
      * Always returns a new two-byte array.
      */
     public static byte[] randomBytes() {
         byte[] randomBytes = new byte[2];
         getRandom().nextBytes(randomBytes);
         return randomBytes;
     }
}
