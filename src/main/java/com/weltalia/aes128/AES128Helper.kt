/*
 * Wraps AES128 encryption and decryption with a fixed IV and a UTF-8 key, converting between
 * strings, byte arrays and Base64. Each method builds a fresh AES128(18), sets the IV from
 * ivParameter, then calls encrypt or decrypt, so no cipher state is shared between calls.
 * String-typed ciphertext goes through ISO-8859-1, which maps each byte to one char and back, so
 * the output of encrypt fed to decrypt(String) keeps its exact bytes. The Base64 pair uses the
 * URL-safe alphabet without line breaks or padding. Failures are printed and turned into a null
 * return.
 */
package com.weltalia.aes128

import android.util.Base64
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.text.Charsets

object AES128Helper {

    /**
     * Its UTF-8 bytes are the IV for every call in this object; 16 ASCII characters give 16 bytes.
     */
    private const val ivParameter = "1234567890123456"

    /**
     * base64密文，指定key，返回明文
     * @param message 待解密数据
     */
    fun decryptBase64(message: String?, key: String, charset: Charset = Charsets.ISO_8859_1): String?{
        // A null message yields null before any cipher work starts.
        message ?: return null
        val aes128 = AES128(18)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        try {
            aes128.setIV(ivParameter.toByteArray(Charsets.UTF_8))
            // Decoded inside the try, so malformed Base64 is caught like a decryption failure and
            // gives null; the flags match encryptBase64 (URL-safe alphabet, no line breaks, no '='
            // padding), so 16 bytes travel as 22 chars rather than 24.
            val encryptedData = Base64.decode(message, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            val descryptedData = aes128.decrypt(encryptedData, keyBytes)
            // charset must match how the plaintext bytes were produced; for example the UTF-8
            // bytes C3 A9 read as ISO-8859-1 give two chars, not é.
            return String(descryptedData, charset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 密文，返回明文
     * @param message 密文
     * @param key 密钥
     */
    fun decrypt(message: String?, key: String): String?{
        message ?: return null
        val aes128 = AES128(18)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        try {
            aes128.setIV(ivParameter.toByteArray(Charsets.UTF_8))
            // ISO-8859-1 turns each char up to U+00FF back into one byte, undoing encrypt; a char
            // above U+00FF becomes '?' and changes the ciphertext.
            val encryptedData = message.toByteArray(Charsets.ISO_8859_1)
            val descryptedData = aes128.decrypt(encryptedData, keyBytes)
            // Plaintext is always read as ISO-8859-1 here, with no charset option as in
            // decryptBase64.
            return String(descryptedData, Charsets.ISO_8859_1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 密文字节，返回明文
     * @param data 密文
     * @param key 密钥
     */
    fun decrypt(data: ByteArray?, key: String): String?{
        data ?: return null
        val aes128 = AES128(18)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        try {
            aes128.setIV(ivParameter.toByteArray(Charsets.UTF_8))
            // Same steps as decrypt(String) without the string-to-bytes step; the array is passed
            // as given.
            val descryptedData = aes128.decrypt(data, keyBytes)
            return String(descryptedData, Charsets.ISO_8859_1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun encryptBase64(text: String, key: String): String?{
        val aes128 = AES128(18)
        // Unlike the decrypt methods, the IV is set outside the try, so anything it throws reaches
        // the caller.
        aes128.setIV(ivParameter.toByteArray(Charsets.UTF_8))
        val keybytes = key.toByteArray(Charsets.UTF_8)
        try {
            // Output uses the same URL-safe, unwrapped, unpadded form that decryptBase64 decodes.
            return Base64.encodeToString(aes128.encrypt(text, keybytes),Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return null
    }

    fun encrypt(text: String, key: String): String?{
        val aes128 = AES128(18)
        aes128.setIV(ivParameter.toByteArray(Charsets.UTF_8))
        val keybytes = key.toByteArray(Charsets.UTF_8)
        try {
            // ISO-8859-1 keeps one char per ciphertext byte, e.g. 0x9F becomes U+009F, so
            // decrypt(String) can restore the exact bytes.
            return String(aes128.encrypt(text, keybytes), Charsets.ISO_8859_1)
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return null
    }

    fun encryptReturnBytes(text: String, key: String): ByteArray?{
        val aes128 = AES128(18)
        aes128.setIV(ivParameter.toByteArray(Charsets.UTF_8))
        val keybytes = key.toByteArray(Charsets.UTF_8)
        try {
            // Raw ciphertext with no string step; decrypt(ByteArray) takes it as is.
            return aes128.encrypt(text, keybytes)
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return null
    }

}
