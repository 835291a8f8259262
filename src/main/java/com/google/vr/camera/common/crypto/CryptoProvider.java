/*
 * Declares factory methods that supply key pair generation, key agreement, key decoding, message
 * authentication and encryption objects, so implementations decide which algorithms and sources
 * back them.
 */
package com.google.vr.camera.common.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;

/**
 * Interface that provides cryptographic primitives.
 */

public interface CryptoProvider {
  /**
   * Each getter declares GeneralSecurityException, so callers must handle an implementation that
   * cannot supply the requested primitive.
   */
  public KeyPairGenerator getKeyPairGenerator() throws GeneralSecurityException;
  public KeyAgreement getKeyAgreement() throws GeneralSecurityException;
  public KeyFactory getKeyFactory() throws GeneralSecurityException;
  public Mac getMac() throws GeneralSecurityException;
  public Cipher getCipher() throws GeneralSecurityException;
}
