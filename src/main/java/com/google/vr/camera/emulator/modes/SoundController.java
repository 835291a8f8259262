package com.google.vr.camera.emulator.modes;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.google.vr.R;

public class SoundController {

    Context context;
    private float leftVolume = 1f, rightVolume = 1f;
    private int priority = 1;
    private int loop = 0; //loop count, 0 means no repeat
    private float rate = 1f; //play speed

    private SoundPool soundPool;

    private int soundBoot;
    private int soundException;
    private int soundCapture;
    private int soundRecordingStart;
    private int soundRecordingEnd;
    private int soundShutdown;
    private int SOUND_QUALITY = 5;//sample-rate converter quality

    private int playingId;// sound id of the last requested sound
    private int playingStreamId;// stream id of the last played sound, used for pause and stop
    private int MAX_STREAM_NUM = 2;// how much stream can play simultaneously

    private int mLoadStatus = 0;

    public enum Sound_ModeE
    {
        eSOUND_BOOT(0),
        eSOUND_CAPTURE(1),
        eSOUND_RECORDING_START(2),
        eSOUND_RECORDING_END(3),
        eSOUND_EXCEPTION(4),
        eSOUND_SHUTDOWN(5),
        ;
        private int mSoundMode = 0;
        Sound_ModeE(int soundMode)
        {
            mSoundMode = soundMode;
        }
    }
    /**
     *
     * Record a failed load status reported by SoundPool.load()
     *
     *
     */
    private final class LoadCompleteCallback implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool pool, int sampleId, int status){
            // Locks the same pool object that SoundPoolInit holds while loading, so a status
            // written here does not interleave with that load block.
            synchronized(pool)
            {
                if(status != 0)
                {
                    mLoadStatus = status;
                }
            }
        }
    }

    /**
     *
     * Start the sound controller
     *
     * @param context The open soundController context
     */
    public void SoundControllerStart(Context context)
    {
        this.context = context;
        SoundPoolInit();
    }

    /**
     *
     * Init the SoundPool
     *
     * @return the load status, 0 if no failure has been reported
     */
    private int SoundPoolInit()
    {
        // Starting again frees the earlier pool and its samples; its sound ids no longer apply, so
        // all six sounds are loaded anew below.
        if(soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }

        // Cleared before the new loads so a failure from an earlier pool is not reported again.
        mLoadStatus = 0;

        // At most two sounds overlap, and their volume follows the alarm stream.
        soundPool = new SoundPool(MAX_STREAM_NUM, AudioManager.STREAM_ALARM, SOUND_QUALITY);

        // Handle the status change of the load
        soundPool.setOnLoadCompleteListener(new LoadCompleteCallback());

        synchronized (soundPool)
        {
            soundBoot = soundPool.load(context, R.raw.pixiedust, 1);
            soundException = soundPool.load(context, R.raw.warning_48k, 1);
            soundCapture = soundPool.load(context, R.raw.camera_click, 1);
            soundRecordingStart = soundPool.load(context, R.raw.starting_48k_250ms, 1);
            soundRecordingEnd = soundPool.load(context, R.raw.ending_48k, 1);
            soundShutdown = soundPool.load(context, R.raw.pizzicato, 1);
        }

        // Loads finish asynchronously, so this usually holds only failures reported so far; later
        // failures still land in mLoadStatus afterwards.
        return mLoadStatus;
    }

    /**
     *
     * Function to play sound instant
     *
     * @param soundMode The sound which want to play
     */
    public void playSound(Sound_ModeE soundMode)
    {
        // A null soundMode throws here.
        switch (soundMode) {
            case eSOUND_BOOT:
            {
                playingId = soundBoot;
            }
            break;
            case eSOUND_EXCEPTION:
            {
                playingId = soundException;
            }
            break;
            case eSOUND_CAPTURE:
            {
                playingId = soundCapture;
            }
            break;
            case eSOUND_RECORDING_START:
            {
                playingId = soundRecordingStart;
            }
            break;
            case eSOUND_RECORDING_END:
            {
                playingId = soundRecordingEnd;
            }
            break;
            case eSOUND_SHUTDOWN:
            {
                playingId = soundShutdown;
            }
            break;
            default:
            {
            }
            break;
        }

        // Requires SoundControllerStart first, or soundPool is null. A sample not yet loaded makes
        // play return 0. Only the newest stream id is kept, so stop and pause reach that stream
        // alone.
        playingStreamId = soundPool.play(playingId, leftVolume, rightVolume, priority, loop, rate);
    }

    /**
     *
     * Function to stop sound
     *
     */
    public void soundStop()
    {
        // Stop the sound play
        soundPool.stop(playingStreamId);
    }

    /**
     *
     * Function to pause sound, currently stops it
     *
     */
    public void soundPause()
    {
        // Stops the sound play
        soundPool.stop(playingStreamId);
    }
}
