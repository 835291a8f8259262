package com.google.vr.camera.core.camerainterfaces;

/**
 * Camera-side interface that a paired phone reaches through the factory.
 */
public interface ConnectionTester {}
