/*
 * Tests the game activity's JSON entry points, which route each request by its "module" and "func"
 * fields. GameCallInto answers by adding messages to UnityPlayer.messages, while CallIntFunc,
 * CallBoolFunc and CallStringFunc return a value. The covered jobs are battery, brightness, safe
 * inset, device id and WAV-to-MP3 conversion. The last test checks that malformed or unknown
 * requests produce no message and the neutral value 0, false or "".
 */
package com.example.yyb;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game activity's own jobs, entered through the game's calls. */
public class EngineActivityTest extends GameTest {
    /**
     * Joins, one per line, every message whose "module" field is the given one. The list is
     * scanned while holding its monitor.
     */
    private String messagesFor(String module) {
        StringBuilder sb = new StringBuilder();
        synchronized (UnityPlayer.messages) {
            for (String m : UnityPlayer.messages) if (m.contains("\"module\":\"" + module + "\"")) sb.append(m).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void batteryLevelReachesTheGame() {
        activity.GameCallInto("{\"module\":\"BatteryModule\",\"func\":\"Init\"}");
        // After Init, a battery broadcast with level 42 must reach the game as BatteryCallback
        // with the text "42".
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        idle();
        assertTrue(messagesFor("BatteryModule"), messagesFor("BatteryModule").contains("\"func\":\"BatteryCallback\",\"data\":\"42\""));
    }

    @Test
    public void brightnessIsSetOnTheWindowAndReadFromTheSystem() {
        activity.GameCallInto("{\"module\":\"SystemBright\",\"func\":\"SetBright\",\"bright\":51}");
        // A bright value of 51 on a 0–255 scale becomes 51 / 255 = 0.2 on the window.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        // GetBright reads the raw system setting, so the 120 written just before comes back
        // unscaled.
        assertEquals(120, activity.CallIntFunc("{\"module\":\"SystemBright\",\"func\":\"GetBright\"}"));
    }

    @Test
    public void safeTopIsZeroWithoutACutout() {
        // On a display without a cutout the top safe inset is 0.
        assertEquals(0, activity.CallIntFunc("{\"module\":\"SystemData\",\"func\":\"GetSafeTop\"}"));
    }

    @Test
    public void imeiIsTheDeviceId() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("356938035643809", activity.CallStringFunc("{\"module\":\"SDKSystem\",\"func\":\"GetIMEI\"}"));
    }

    @Test
    public void wavIsConvertedToMp3() throws Exception {
        File wav = new File(activity.getCacheDir(), "voice.wav");
        File mp3 = new File(activity.getCacheDir(), "voice.mp3");
        // Half a second of 16 kHz mono 16-bit audio is 8000 samples, or 16000 data bytes. The RIFF
        // size is therefore 36 + 16000 and the byte rate is 32000. reverseBytes turns
        // DataOutputStream's big-endian writes into the little-endian order WAV uses.
        int rate = 16000, samples = rate / 2;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(wav))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            // A 440 Hz sine at amplitude 8000, well inside the 16-bit range.
            for (int i = 0; i < samples; i++) out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate))));
        }
        activity.GameCallInto("{\"module\":\"ChatSpeaker\",\"func\":\"Convert\",\"wavPath\":\"" + wav + "\",\"mp3Path\":\"" + mp3 + "\"}");
        byte[] head = Files.readAllBytes(mp3.toPath());
        assertTrue("mp3 written", head.length > 1000);
        // The MP3 must begin with "ID3" or with a frame sync: eleven set bits, that is 0xFF
        // followed by a byte whose top three bits are set.
        assertTrue("starts with an ID3 tag or an MPEG frame", (head[0] == 'I' && head[1] == 'D' && head[2] == '3') || ((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0));
    }

    @Test
    public void unknownCallsAndBadJsonAnswerNothing() {
        // Bad JSON and unknown modules must add no message. The value calls must give 0, false or
        // "", and an unknown SDK function name must answer "unknown func".
        int before = UnityPlayer.messages.size();
        activity.GameCallInto("{not json");
        activity.GameCallInto("{\"module\":\"Nowhere\",\"func\":\"x\"}");
        assertEquals(before, UnityPlayer.messages.size());
        assertEquals(0, activity.CallIntFunc("{\"module\":\"Nowhere\",\"func\":\"x\"}"));
        assertEquals(false, activity.CallBoolFunc("{bad"));
        assertEquals("", activity.CallStringFunc("{\"module\":\"SDKSystem\",\"func\":\"x\"}"));
        call("noSuchFunc", "");
        assertEquals("unknown func", toGame("noSuchFunc").get(0));
    }
}
