/*
 * Supplies each primitive by asking the installed Java crypto providers for a fixed algorithm
 * name: elliptic-curve keys, ECDH agreement, HMAC-SHA256 and AES-GCM.
 */
package com.google.vr.camera.common.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;

/**
 * CryptoProvider implementation that obtains values from the default Java crypto library
 */

public class DefaultCipherProvider implements CryptoProvider {
  public DefaultCipherProvider() {
  }

  @Override
  public KeyPairGenerator getKeyPairGenerator() throws GeneralSecurityException {
    // Each call returns a new, uninitialized generator that must be initialized with a curve
    // before generating keys.
    return KeyPairGenerator.getInstance("EC");
  }

  @Override
  public KeyAgreement getKeyAgreement() throws GeneralSecurityException {
    // The agreement must be initialized with an EC private key, matching the algorithm of the
    // generator and key factory.
    return KeyAgreement.getInstance("ECDH");
  }

  @Override
  public KeyFactory getKeyFactory() throws GeneralSecurityException {
    return KeyFactory.getInstance("EC");
  }

  @Override
  public Mac getMac() throws GeneralSecurityException {
    return Mac.getInstance("HmacSHA256");
  }

  @Override
  public Cipher getCipher() throws GeneralSecurityException {
    // GCM needs no padding but requires a fresh IV for every encryption under one key.
    return Cipher.getInstance("AES/GCM/NoPadding");
  }
}
