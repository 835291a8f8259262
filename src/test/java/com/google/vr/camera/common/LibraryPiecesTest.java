/*
 * Exercises DefaultCipherProvider end to end: two P-256 key pairs agree on one ECDH secret, which
 * then keys HMAC-SHA256 and an AES-GCM round trip; separately checks how PaddingCalculator rounds
 * a string's UTF-8 length up to a multiple of ten.
 */
package com.google.vr.camera.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.vr.camera.common.crypto.CryptoProvider;
import com.google.vr.camera.common.crypto.DefaultCipherProvider;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The crypto provider and the padding calculator. */
public class LibraryPiecesTest {
  private final CryptoProvider crypto = new DefaultCipherProvider();

  @Test
  public void ecdhGivesOneSecretThatKeysHmacAndAesGcm() throws Exception {
    KeyPairGenerator generator = crypto.getKeyPairGenerator();
    generator.initialize(new ECGenParameterSpec("secp256r1"));
    KeyPair camera = generator.generateKeyPair();
    KeyPair phone = generator.generateKeyPair();
    byte[] cameraSecret = agree(camera, phone);
    // Each side combines its own private key with the other's public key, so both must derive
    // identical bytes.
    assertArrayEquals(cameraSecret, agree(phone, camera));

    Mac mac = crypto.getMac();
    mac.init(new SecretKeySpec(cameraSecret, "HmacSHA256"));
    // HMAC-SHA256 yields 32 bytes whatever the input length.
    assertEquals(32, mac.doFinal("status".getBytes(StandardCharsets.UTF_8)).length);

    // The first 16 bytes of the secret form an AES-128 key.
    SecretKeySpec key = new SecretKeySpec(cameraSecret, 0, 16, "AES");
    // A 128-bit tag and a 12-byte IV; the same spec is reused for decryption because GCM needs
    // matching parameters on both sides.
    GCMParameterSpec iv = new GCMParameterSpec(128, new byte[12]);
    Cipher cipher = crypto.getCipher();
    cipher.init(Cipher.ENCRYPT_MODE, key, iv);
    byte[] sealed = cipher.doFinal("hello".getBytes(StandardCharsets.UTF_8));
    cipher.init(Cipher.DECRYPT_MODE, key, iv);
    assertEquals("hello", new String(cipher.doFinal(sealed), StandardCharsets.UTF_8));
  }

  private byte[] agree(KeyPair own, KeyPair other) throws Exception {
    KeyAgreement agreement = crypto.getKeyAgreement();
    agreement.init(own.getPrivate());
    // The peer's key arrives encoded, as over the wire.
    agreement.doPhase(crypto.getKeyFactory().generatePublic(
        new X509EncodedKeySpec(other.getPublic().getEncoded())), true);
    // generateSecret returns the raw shared secret, before any key derivation.
    return agreement.generateSecret();
  }

  @Test
  public void paddingRoundsUtf8LengthUpToTen() {
    // 23 bytes round up to 30, giving 7 padding bytes; an empty string and a 10-byte string are
    // already multiples of ten, giving 0.
    assertEquals(7, PaddingCalculator.computePadding("12345678901234567890abc").length);
    assertEquals(0, PaddingCalculator.computePadding("").length);
    assertEquals(0, PaddingCalculator.computePadding("1234567890").length);
    // "é" is two bytes in UTF-8.
    assertEquals(8, PaddingCalculator.computePadding("é").length);
  }
}
