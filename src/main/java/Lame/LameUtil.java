package Lame;

import android.util.Log;

import de.sciss.jump3r.Main;

/**
 * WAV to MP3 with the jump3r encoder.
 */
public class LameUtil {
    public static void convertmp3(String wavPath, String mp3Path) {
        try {
            // Runs the encoder the way its command line would, with the input path first and then
            // the output path.
            new Main().run(new String[]{wavPath, mp3Path});
        } catch (Exception e) {
            // Failures are only logged, so the caller cannot tell whether the MP3 was written.
            Log.e("Lame", e.toString());
        }
    }
}
