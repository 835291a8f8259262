/*
 * Holds the string keys for WebRTC constraints on receiving audio and video in an offer and on
 * DTLS-SRTP key agreement.
 */
package com.google.vr.camera.common.webrtc;

/**
 * Constants for WebRTC.
 */
public class WebRtcConstants {
  public static final String OFFER_TO_RECEIVE_AUDIO_CONSTRAINT = "OfferToReceiveAudio";
  public static final String OFFER_TO_RECEIVE_VIDEO_CONSTRAINT = "OfferToReceiveVideo";
  public static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
}
