/*
 * Drives device LEDs by writing decimal text to sysfs brightness and blink files through
 * ControllerUtils, and reads some of those files back to check what is showing. A three-channel
 * LED is set to red, orange, green or blue by writing all three channels, while the status, Wi-Fi
 * and LTE LEDs are set on their own. Public static fields keep the last state each setter chose,
 * so other code can query it without reading files. Each file write takes the lock by itself, so a
 * setter's several writes do not form one atomic step against another thread's setter.
 */
package com.google.vr.camera.emulator.modes;

import com.google.vr.camera.emulator.CameraStatusService;

public class LightsController {
    private static final String TAG = LightsController.class.getSimpleName();
    /**
     * The setters write decimal strings from 0 to 255 to these three channel files.
     */
    private static final String RED_BRIGHTNESS = "/sys/class/leds/wd3151_red/brightness";
    private static final String GREEN_BRIGHTNESS = "/sys/class/leds/wd3151_green/brightness";
    private static final String BLUE_BRIGHTNESS = "/sys/class/leds/wd3151_blue/brightness";
    /**
     * Blink and BlinkPairing write "300001" to each of these, BlinkException writes "13" and
     * BlinkOff writes "0".
     */
    private static final String RED_BLINK = "/sys/class/leds/wd3151_red/red_blink";
    private static final String GREEN_BLINK = "/sys/class/leds/wd3151_green/green_blink";
    private static final String BLUE_BLINK = "/sys/class/leds/wd3151_blue/blue_blink";
    /**
     * Whether these two pairs show Wi-Fi or LTE depends on CameraStatusService.isDVT1, as chosen
     * in the Wifi and LTE methods.
     */
    private static final String RED_WIFI_BRIGHTNESS = "/sys/class/leds/msm_wifi_red_led/brightness";
    private static final String GREEN_WIFI_BRIGHTNESS = "/sys/class/leds/msm_wifi_green_led/brightness";
    private static final String RED_LTE_BRIGHTNESS = "/sys/class/leds/msm_lte_red_led/brightness";
    private static final String GREEN_LTE_BRIGHTNESS = "/sys/class/leds/msm_lte_green_led/brightness";
    /**
     * Each Status method below turns on at most one of these four LEDs.
     */
    private static final String STATUS_LED1 = "/sys/devices/soc/soc:leds/leds/msm_status_led1/brightness";
    private static final String STATUS_LED2 = "/sys/devices/soc/soc:leds/leds/msm_status_led2/brightness";
    private static final String STATUS_LED3 = "/sys/devices/soc/soc:leds/leds/msm_status_led3/brightness";
    private static final String STATUS_LED4 = "/sys/devices/soc/soc:leds/leds/msm_status_led4/brightness";
    /**
     * Set by Blink and cleared by BlinkOff. BlinkPairing writes the same pattern but does not set
     * it.
     */
    public static boolean blink = false;
    /**
     * Set by BlinkException and cleared by BlinkOff.
     */
    public static boolean blinkException = false;
    /**
     * Holds 0 for off, 1 for green and 2 for red, set by WifiOff, WifiGreen and WifiRed.
     */
    public static int wifi = 0;
    /**
     * Holds 0 for off, 1 for green and 2 for red, set by LTEOff, LTEGreen and LTERed.
     */
    public static int lte = 0;

    /**
     * Set to 2 by RedBrightness, 1 by OrangeBrightness and 0 by BlueBrightness. GreenBrightness
     * and LightOff leave it unchanged.
     */
    public static int LightsState = 0;

    /**
     * True after LightOff and false after any of the four color setters.
     */
    public static boolean lightoff = false;
    /**
     * Holds the last IsBlinkOn result and is reset to false at the start of each call.
     */
    public static boolean bIsBlinkOn = false;

    /**
     * Sets red to 255 and green and blue to 0. The state fields change before the writes, and a
     * failed write does not undo them.
     */
    public static void RedBrightness() {
        LightsState = 2;
        lightoff = false;
        byte[] value = "255".getBytes();
        ControllerUtils.writeFile(value, RED_BRIGHTNESS);
        value = "0".getBytes();
        ControllerUtils.writeFile(value, GREEN_BRIGHTNESS);
        ControllerUtils.writeFile(value, BLUE_BRIGHTNESS);
    }

    /**
     * Buffer sizes match the digit count expected in each file, because bytesToInt decodes by
     * array length. For example, a green file reading "255" has only its first byte '2' read,
     * which decodes to 2, not 0, so the result is false.
     */
    public static boolean RedBrightnessOn() {
        byte[] valueR = new byte[3];
        byte[] valueG = new byte[1];
        byte[] valueB = new byte[1];
        ControllerUtils.readFile(valueR, 0, 3, RED_BRIGHTNESS);
        ControllerUtils.readFile(valueG, 0, 1, GREEN_BRIGHTNESS);
        ControllerUtils.readFile(valueB, 0, 1, BLUE_BRIGHTNESS);
        return bytesToInt(valueR) == 255 && bytesToInt(valueG) == 0 && bytesToInt(valueB) == 0;
    }

    /**
     * Sets red 255, green 120 and blue 0.
     */
    public static void OrangeBrightness() {
        LightsState = 1;
        lightoff = false;
        byte[] value = "255".getBytes();
        ControllerUtils.writeFile(value, RED_BRIGHTNESS);
        value = "120".getBytes();
        ControllerUtils.writeFile(value, GREEN_BRIGHTNESS);
        value = "0".getBytes();
        ControllerUtils.writeFile(value, BLUE_BRIGHTNESS);
    }

    /**
     * Green is read as three digits here so that "120" can match, while blue is read as one digit.
     */
    public static boolean OrangeBrightnessOn() {
        byte[] valueR = new byte[3];
        byte[] valueG = new byte[3];
        byte[] valueB = new byte[1];
        ControllerUtils.readFile(valueR, 0, 3, RED_BRIGHTNESS);
        ControllerUtils.readFile(valueG, 0, 3, GREEN_BRIGHTNESS);
        ControllerUtils.readFile(valueB, 0, 1, BLUE_BRIGHTNESS);
        return bytesToInt(valueR) == 255 && bytesToInt(valueG) == 120 && bytesToInt(valueB) == 0;
    }

    /**
     * Sets red 0, green 255 and blue 0, without touching LightsState.
     */
    public static void GreenBrightness() {
        lightoff = false;
        byte[] value = "0".getBytes();
        ControllerUtils.writeFile(value, RED_BRIGHTNESS);
        value = "255".getBytes();
        ControllerUtils.writeFile(value, GREEN_BRIGHTNESS);
        value = "0".getBytes();
        ControllerUtils.writeFile(value, BLUE_BRIGHTNESS);
    }

    /**
     * True only when red's first byte is '0', green reads "255" and blue's first byte is '0'.
     */
    public static boolean GreenBrightnessOn() {
        byte[] valueR = new byte[1];
        byte[] valueG = new byte[3];
        byte[] valueB = new byte[1];
        ControllerUtils.readFile(valueR, 0, 1, RED_BRIGHTNESS);
        ControllerUtils.readFile(valueG, 0, 3, GREEN_BRIGHTNESS);
        ControllerUtils.readFile(valueB, 0, 1, BLUE_BRIGHTNESS);
        return bytesToInt(valueR) == 0 && bytesToInt(valueG) == 255 && bytesToInt(valueB) == 0;
    }

    /**
     * Sets red 0, green 126 and blue 255.
     */
    public static void BlueBrightness() {
        lightoff = false;
        LightsState = 0;
        byte[] value = "0".getBytes();
        ControllerUtils.writeFile(value, RED_BRIGHTNESS);
        value = "126".getBytes();
        ControllerUtils.writeFile(value, GREEN_BRIGHTNESS);
        value = "255".getBytes();
        ControllerUtils.writeFile(value, BLUE_BRIGHTNESS);
    }

    /**
     * Green and blue are both read as three digits to match the "126" and "255" that
     * BlueBrightness writes.
     */
    public static boolean BlueBrightnessOn() {
        byte[] valueR = new byte[1];
        byte[] valueG = new byte[3];
        byte[] valueB = new byte[3];
        ControllerUtils.readFile(valueR, 0, 1, RED_BRIGHTNESS);
        ControllerUtils.readFile(valueG, 0, 3, GREEN_BRIGHTNESS);
        ControllerUtils.readFile(valueB, 0, 3, BLUE_BRIGHTNESS);
        return bytesToInt(valueR) == 0 && bytesToInt(valueG) == 126 && bytesToInt(valueB) == 255;
    }

    /**
     * Returns false only when the first byte of every channel is '0'. Any other first byte counts
     * as lit, including a slot left at zero by a failed read, which decodes to -48.
     */
    public static boolean ShutterKeyBrightnessOn() {
        boolean bShutterKeyBrightnessOn = true;
        byte[] valueR = new byte[1];
        byte[] valueG = new byte[1];
        byte[] valueB = new byte[1];
        ControllerUtils.readFile(valueR, 0, 1, RED_BRIGHTNESS);
        ControllerUtils.readFile(valueG, 0, 1, GREEN_BRIGHTNESS);
        ControllerUtils.readFile(valueB, 0, 1, BLUE_BRIGHTNESS);
        if (bytesToInt(valueR) == 0 && bytesToInt(valueG) == 0 && bytesToInt(valueB) == 0) {
            bShutterKeyBrightnessOn = false;
        }
        return bShutterKeyBrightnessOn;
    }

    /**
     * Clears the three channels only. The blink files, blink flags and LightsState stay as they
     * are.
     */
    public static void LightOff() {
        lightoff = true;
        byte[] value = "0".getBytes();
        ControllerUtils.writeFile(value, RED_BRIGHTNESS);
        ControllerUtils.writeFile(value, GREEN_BRIGHTNESS);
        ControllerUtils.writeFile(value, BLUE_BRIGHTNESS);
    }

    /**
     * Writes the same pattern as BlinkPairing but also records it in blink.
     */
    public static void Blink() {
        blink = true;
        byte[] value = "300001".getBytes();
        ControllerUtils.writeFile(value, RED_BLINK);
        ControllerUtils.writeFile(value, GREEN_BLINK);
        ControllerUtils.writeFile(value, BLUE_BLINK);
    }

    /**
     * Writes "13" to all three blink files and sets blinkException.
     */
    public static void BlinkException() {
        blinkException = true;
        byte[] value = "13".getBytes();
        ControllerUtils.writeFile(value, RED_BLINK);
        ControllerUtils.writeFile(value, GREEN_BLINK);
        ControllerUtils.writeFile(value, BLUE_BLINK);
    }

    public static void BlinkPairing() {
        byte[] value = "300001".getBytes();
        ControllerUtils.writeFile(value, RED_BLINK);
        ControllerUtils.writeFile(value, GREEN_BLINK);
        ControllerUtils.writeFile(value, BLUE_BLINK);
    }

    /**
     * Reads only the first character of each blink file and needs it to be '1' in all three. For
     * example, a file whose content starts with '0' makes the result false.
     */
    public static boolean IsBlinkOn() {
        bIsBlinkOn = false;
        byte[] valueR = new byte[1];
        byte[] valueG = new byte[1];
        byte[] valueB = new byte[1];
        ControllerUtils.readFile(valueR, 0, 1, RED_BLINK);
        ControllerUtils.readFile(valueG, 0, 1, GREEN_BLINK);
        ControllerUtils.readFile(valueB, 0, 1, BLUE_BLINK);
        if (bytesToInt(valueR) == 1 && bytesToInt(valueG) == 1 && bytesToInt(valueB) == 1) {
            bIsBlinkOn = true;
        }
        return bIsBlinkOn;
    }

    /**
     * Writes "0" to each blink file and clears both blink flags. Brightness files are left alone.
     */
    public static void BlinkOff() {
        blink = false;
        blinkException = false;
        byte[] value = "0".getBytes();
        ControllerUtils.writeFile(value, RED_BLINK);
        ControllerUtils.writeFile(value, GREEN_BLINK);
        ControllerUtils.writeFile(value, BLUE_BLINK);
    }

    /**
     * When isDVT1 is false, Wi-Fi uses the LTE-named files; when it is true, Wi-Fi uses the
     * Wi-Fi-named files. The LTE methods make the opposite choice, so for a given flag value the
     * two indicators always use different pairs.
     */
    public static void WifiGreen() {
        wifi = 1;
        byte[] value_ON = "255".getBytes();
        byte[] value_OFF = "0".getBytes();
        if (!CameraStatusService.isDVT1) {
            ControllerUtils.writeFile(value_ON, GREEN_LTE_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, RED_LTE_BRIGHTNESS);
        } else {
            ControllerUtils.writeFile(value_ON, GREEN_WIFI_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, RED_WIFI_BRIGHTNESS);
        }
    }

    /**
     * Same pair choice as WifiGreen, with red turned on and green turned off.
     */
    public static void WifiRed() {
        wifi = 2;
        byte[] value_ON = "255".getBytes();
        byte[] value_OFF = "0".getBytes();
        if (!CameraStatusService.isDVT1) {
            ControllerUtils.writeFile(value_ON, RED_LTE_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, GREEN_LTE_BRIGHTNESS);
        } else {
            ControllerUtils.writeFile(value_ON, RED_WIFI_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, GREEN_WIFI_BRIGHTNESS);
        }
    }

    /**
     * Clears both colors on whichever pair Wi-Fi uses for the current isDVT1 value.
     */
    public static void WifiOff() {
        wifi = 0;
        byte[] value_OFF = "0".getBytes();
        if (!CameraStatusService.isDVT1) {
            ControllerUtils.writeFile(value_OFF, RED_LTE_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, GREEN_LTE_BRIGHTNESS);
        } else {
            ControllerUtils.writeFile(value_OFF, RED_WIFI_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, GREEN_WIFI_BRIGHTNESS);
        }
    }

    /**
     * Picks the pair opposite to the one WifiGreen picks for the same isDVT1 value, then writes
     * green on before red off.
     */
    public static void LTEGreen() {
        lte = 1;
        byte[] value_ON = "255".getBytes();
        byte[] value_OFF = "0".getBytes();
        if (CameraStatusService.isDVT1) {
            ControllerUtils.writeFile(value_ON, GREEN_LTE_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, RED_LTE_BRIGHTNESS);
        } else {
            ControllerUtils.writeFile(value_ON, GREEN_WIFI_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, RED_WIFI_BRIGHTNESS);
        }
    }

    /**
     * Same pair choice as LTEGreen, with red turned on and green turned off.
     */
    public static void LTERed() {
        lte = 2;
        byte[] value_ON = "255".getBytes();
        byte[] value_OFF = "0".getBytes();
        if (CameraStatusService.isDVT1) {
            ControllerUtils.writeFile(value_ON, RED_LTE_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, GREEN_LTE_BRIGHTNESS);
        } else {
            ControllerUtils.writeFile(value_ON, RED_WIFI_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, GREEN_WIFI_BRIGHTNESS);
        }
    }

    /**
     * Clears both colors on the pair LTE uses for the current isDVT1 value.
     */
    public static void LTEOff() {
        lte = 0;
        byte[] value_OFF = "0".getBytes();
        if (CameraStatusService.isDVT1) {
            ControllerUtils.writeFile(value_OFF, RED_LTE_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, GREEN_LTE_BRIGHTNESS);
        } else {
            ControllerUtils.writeFile(value_OFF, RED_WIFI_BRIGHTNESS);
            ControllerUtils.writeFile(value_OFF, GREEN_WIFI_BRIGHTNESS);
        }
    }

    /**
     * Turns all four status LEDs off.
     */
    public static void StatusOff() {
        byte[] value = "0".getBytes();
        ControllerUtils.writeFile(value, STATUS_LED1);
        ControllerUtils.writeFile(value, STATUS_LED2);
        ControllerUtils.writeFile(value, STATUS_LED3);
        ControllerUtils.writeFile(value, STATUS_LED4);
    }

    /**
     * Turns on only LED2 and clears the other three.
     */
    public static void StatusRecording() {
        byte[] value_ON = "255".getBytes();
        byte[] value_OFF = "0".getBytes();
        ControllerUtils.writeFile(value_OFF, STATUS_LED1);
        ControllerUtils.writeFile(value_ON, STATUS_LED2);
        ControllerUtils.writeFile(value_OFF, STATUS_LED3);
        ControllerUtils.writeFile(value_OFF, STATUS_LED4);
    }

    /**
     * Turns on only LED3 and clears the other three.
     */
    public static void StatusLiveStreaming() {
        byte[] value_ON = "255".getBytes();
        byte[] value_OFF = "0".getBytes();
        ControllerUtils.writeFile(value_OFF, STATUS_LED1);
        ControllerUtils.writeFile(value_OFF, STATUS_LED2);
        ControllerUtils.writeFile(value_ON, STATUS_LED3);
        ControllerUtils.writeFile(value_OFF, STATUS_LED4);
    }

    /**
     * Turns on only LED1 and clears the other three.
     */
    public static void StatusCapture() {
        byte[] value_ON = "255".getBytes();
        byte[] value_OFF = "0".getBytes();
        ControllerUtils.writeFile(value_ON, STATUS_LED1);
        ControllerUtils.writeFile(value_OFF, STATUS_LED2);
        ControllerUtils.writeFile(value_OFF, STATUS_LED3);
        ControllerUtils.writeFile(value_OFF, STATUS_LED4);
    }

    /**
     * Decodes up to three ASCII digits by subtracting 48, the code of '0', from each byte and
     * weighting it by position. For example, '1','2','0' gives 1*100 + 2*10 + 0 = 120. Arrays of
     * any other length, including empty ones, return 0. Non-digit bytes give per-digit values
     * outside 0 to 9, so a zero byte becomes -48.
     */
    public static int bytesToInt(byte[] b) {
        int value = 0;
        if (b.length == 3) {
            value = (b[0] - 48) * 100 + (b[1] - 48) * 10 + (b[2] - 48);
        } else if (b.length == 2) {
            value = (b[0] - 48) * 10 + (b[1] - 48);
        } else if (b.length == 1) {
            value = b[0] - 48;
        }

        return value;
    }
}
