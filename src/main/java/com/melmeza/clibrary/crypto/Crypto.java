package com.melmeza.clibrary.crypto;

import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.logs.LogHlpr;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Output is hex(8-digit core length) + core + HMAC. The core is hex(4-digit salt hex length) +
 * hex(4-digit IV hex length) + salt hex + IV hex + ciphertext hex. The whole string is uppercase.
 */
public class Crypto {

    private final static String TAG = "Crypto";

    // Cipher String for the Cipher mode
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS7Padding";

    // Cipher String for secret key
    private static final String PBKDF2_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";

    // Length of the resulting secret key in bits
    private static final int KEY_LENGTH = 256;

    private static final String HMAC_ALGORITHIM = "HmacSHA256";

    /**
     * One generator is shared by every call. A fresh salt and IV are drawn each time, so the same
     * password encrypts differently on each call.
     */
    private static SecureRandom random = new SecureRandom();

    // Create private constructor so the class cannot be instantiated.
    private Crypto() {
    }

    /**
     * Encrypts the given password with a key derived from the given setup key.
     *
     * @param pkcs5Count
     *            iteration count use to create the key
     * @param password
     *            password to encrypt
     * @param setupKey
     *            the secret the encryption key is derived from.
     * @return Returns the password encrypted and hex encoded.
     */
    public static String encrypt(int pkcs5Count, String password, char[] setupKey) {
        // decrypt succeeds only with the same pkcs5Count and setupKey, because the iteration count
        // is not stored in the output.
        return encryptBase(pkcs5Count, password, setupKey);
    }

    /**
     * Base method used for Encryption
     *
     * @param pkcs5Count
     * @param password
     * @param setupKey
     * @return
     */
    private static String encryptBase(int pkcs5Count, String password, char[] setupKey) {

        // Generate the salt
        byte[] salt = generateSalt();
        String saltHex = toHex(salt);
        // Decimal digits despite the name. A 16-byte salt gives 32 hex chars, so the length field
        // is "0032", which becomes 8 hex chars once hex-encoded.
        String saltLenHex = String.format("%04d", saltHex.length());

        // Generate the random IV to be used.
        byte[] iv = generateIv();
        String ivHex = toHex(iv);
        // The AES block size is 16 bytes, so this is also "0032".
        String ivLenHex = String.format("%04d", ivHex.length());
        SecretKey secretKey = deriveKeyPbkdf2(pkcs5Count, salt, setupKey);
        byte[] encryptedBytes = encrypt(password, secretKey, iv);
        String encryptedHex = toHex(encryptedBytes);

        // A 5-byte password pads to 16 bytes, which is 32 hex chars. The core length is then 8 + 8
        // + 32 + 32 + 32 = 112.
        String core = String.format("%s%s%s%s%s", toHex(saltLenHex.getBytes()), toHex(ivLenHex.getBytes()), saltHex, ivHex, encryptedHex);
        // "00000112" is hex-encoded to 16 chars, which is why decryptBase reads coreLenSize 16.
        String coreLenHex = String.format("%08d", core.length());
        // The MAC covers the core hex text, keyed with the same derived AES key. HmacSHA256 gives
        // 64 hex chars.
        String hmac = hmac(secretKey, core).toUpperCase();
        // Total length is 16 + core + 64, which is 192 in the example above.
        return String.format("%s%s%s", toHex(coreLenHex.getBytes()), core, hmac).toUpperCase();

    }


    /**
     * Returns the plaintext, or "" on every failure, so an empty plaintext cannot be told apart
     * from a failure.
     */
    public static String decrypt(int pkcs5Count, String hex, char[] setupKey) {
        return decryptBase(pkcs5Count, hex, setupKey);
    }

    private static String decryptBase(int pkcs5Count, String hex, char[] setupKey) {
        try {


            // start with length of length
            int coreLenSize = 16;
            // Inputs of 96 chars or fewer are rejected outright.
            if (hex.length() <= 96) {
                return "";
            }

            String coreLenString = new String(Crypto.fromHex(hex.substring(0, coreLenSize)), "UTF-8");

            if (GenHlpr.getInstance().isStrEmpty(coreLenString)) {
                return "";
            }
            // Non-digit text throws NumberFormatException, which is caught below and returns "".
            int len = Integer.parseInt(coreLenString);
            if (len <= 0) {
                return "";
            }

            // A length running past the end of hex throws, and the catch returns "".
            String core = hex.substring(coreLenSize, coreLenSize + len);
            if (GenHlpr.getInstance().isStrEmpty(core)) {
                return "";
            }

            String mac = hex.substring(coreLenSize + len);
            if (GenHlpr.getInstance().isStrEmpty(mac)) {
                return "";
            }

            // Four ASCII decimal digits giving the salt length in hex chars, not in bytes.
            String lenString = new String(Crypto.fromHex(core.substring(0, 8)));
            if (GenHlpr.getInstance().isStrEmpty(lenString)) {
                return "";
            }

            int saltLen = Integer.parseInt(lenString);
            if (saltLen <= 0) {
                return "";
            }

            lenString = new String(Crypto.fromHex(core.substring(8, 16)));
            if (GenHlpr.getInstance().isStrEmpty(lenString)) {
                return "";
            }

            int ivLen = Integer.parseInt(lenString);
            if (ivLen <= 0) {
                return "";
            }

            byte[] salt = Crypto.fromHex(core.substring(16, 16 + saltLen));
            byte[] iv = Crypto.fromHex(core.substring(16 + saltLen, 16 + saltLen + ivLen));
            byte[] value = Crypto.fromHex(core.substring(16 + saltLen + ivLen));
            SecretKey secretKey = deriveKeyPbkdf2(pkcs5Count, salt, setupKey);
            String testMAC = Crypto.hmac(secretKey, core).toUpperCase();
            // The comparison is case-sensitive against the uppercase MAC, so lowercase input
            // fails, and takes the same time wherever the MACs differ. A mismatch falls through
            // to return "".
            if (MessageDigest.isEqual(testMAC.getBytes("UTF-8"), mac.getBytes("UTF-8"))) {
                return Crypto.decrypt(value, secretKey, iv);
            }
        } catch (Exception ex) {
            LogHlpr.getInstance().logErrorMessage(TAG, "Decrypt Exception", ex, true);
            return "";
        }

        return "";

    }

    private static String hmac(SecretKey key, String msg) {
        try {
            Mac mac = Mac.getInstance(HMAC_ALGORITHIM);
            mac.init(key);
            // msg is hex text, so the default charset gives the same bytes on any platform.
            byte[] bytes = mac.doFinal(msg.getBytes());
            return toHex(bytes);

        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        } catch (InvalidKeyException ex) {
            throw new RuntimeException(ex);
        }
    }


    private static SecretKey deriveKeyPbkdf2(int pkcs5Count, byte[] salt, char[] password) {

        try {
            // 256 bits gives a 32-byte AES key.
            PBEKeySpec keySpec = new PBEKeySpec(password, salt, pkcs5Count, KEY_LENGTH);

            byte[] keyBytes = SecretKeyFactory.getInstance(PBKDF2_DERIVATION_ALGORITHM).generateSecret(keySpec).getEncoded();
            return new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException ex) {
            throw new RuntimeException(ex);
        }
    }


    /**
     * Generate the Initialization Vector for the AES encryption alogrithm.
     *
     * @return returns the IV, represented as a byte array..
     */
    private static byte[] generateIv() {
        byte[] iv;
        try {
            // 16 bytes for AES.
            iv = new byte[Cipher.getInstance(CIPHER_ALGORITHM).getBlockSize()];
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        } catch (NoSuchPaddingException ex) {
            throw new RuntimeException(ex);
        }
        random.nextBytes(iv);
        return iv;
    }

    /**
     * Static method used to generate the salt used to create the secret key.
     *
     * @return
     */
    private static byte[] generateSalt() {
        // Generate a random 16 byte salt.
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        return salt;
    }


    /**
     * Static method used to encrypt the newly created password.
     *
     * @param value
     *            the password used
     * @param key
     *            The secret key to use for the encryption
     * @param iv
     *            The IV to use for the encryption.
     * @return
     */
    private static byte[] encrypt(String value, SecretKey key, byte[] iv) {
        try {
            return encrypt(value.getBytes("UTF-8"), key, iv);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Use this method to encrypt data.
     *
     * @param cleartext
     *            the string to encrypt.
     * @param key
     *            The secret key to use for the encryption
     * @param iv
     *            The IV to use for the encryption.
     * @return Returns an array of bytes that represent the encrypted string.
     */
    private static byte[] encrypt(byte[] cleartext, SecretKey key, byte[] iv) {


        byte[] encryptedText = null;

        try {

            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));


            encryptedText = cipher.doFinal(cleartext);

        } catch (GeneralSecurityException ex) {
            throw new RuntimeException(ex);
        }

        return encryptedText;

    }


    private static String toHex(byte[] bytes) {
        StringBuffer s = new StringBuffer();
        for (byte b : bytes) {
            // %02X on a Byte prints negative values as unsigned, so every byte becomes exactly two
            // chars.
            s.append(String.format("%02X", b));
        }

        return s.toString();

    }

    /**
     * Convert a hex-encoded string into a byte array
     *
     * @param s
     *            hex-encoded string
     * @return byte array corresponding to the input string
     */
    private static byte[] fromHex(String s) {
        int len = s.length();
        // Expects an even-length string. An odd length throws StringIndexOutOfBoundsException on
        // the final pair.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }


    /**
     * Use this method to decrypt data.
     *
     * @param encryptedText
     *            the encrypted bytes.
     * @param key
     *            key used
     * @param iv
     *            IV used.
     * @return Returns a string that represents the decrypted data.
     */
    private static String decrypt(byte[] encryptedText, SecretKey key, byte[] iv) {

        try {

            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

            // A wrong key or corrupted data throws here, and decryptBase turns that into "".
            byte[] cleartext = cipher.doFinal(encryptedText);

            return new String(cleartext, "UTF-8");


        } catch (GeneralSecurityException ex) {
            throw new RuntimeException(ex);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

}
