/*
 * Streams audio from a URL through a MediaPlayer and keeps a play/pause button pair, a seek bar
 * and two time labels in step with it. The constructor only stores the views, so LoadAudio must
 * run before playMusic, pause_music or stop, because it creates the dialog and the player and
 * attaches every listener. The first play sets the source and calls prepareAsync, and the prepared
 * listener then starts playback. Buffering updates close the dialog, while a 100 ms handler loop
 * copies position and duration to the labels and seek bar until stop removes it and releases the
 * player.
 */
package com.belnotra.app.services.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnotra.app.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MusicMediaPlayer {


    private MediaPlayer mMediaplayer;
    private String url;
    private View btn_Play;
    private View btn_Pause;
    private TextView txt_CurrDur;
    private TextView txt_FullDur;
    private SeekBar sk_Load;
    private Context context;
    /**
     * Spinner shown at the start of every playMusic call and dismissed by the buffering or
     * completion listener, or when the data source fails.
     */
    ProgressDialog pb;
    Boolean fTime = true;
    /**
     * Created with the Looper of the thread that constructs this object, so mUpdateTimeTask runs
     * on that thread and touches the views there.
     */
    Handler mHandler = new Handler();


    public MusicMediaPlayer(String url, View btn_play, View btn_pause, SeekBar spn_load, TextView txt_fullDur, TextView txt_currDur, Context context) {
        this.url = url;
        btn_Play = btn_play;
        btn_Pause = btn_pause;
        sk_Load = spn_load;
        txt_FullDur = txt_fullDur;
        txt_CurrDur = txt_currDur;
        this.context = context;
    }


    public void LoadAudio() {

        pb = new ProgressDialog(context, R.style.dialog);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setCanceledOnTouchOutside(false);
        // Back is consumed and outside touches are ignored, so only the buffering and completion
        // listeners, or a stream that can't be opened, dismiss this dialog.
        pb.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        btn_Pause.setVisibility(View.GONE);
        txt_CurrDur.setVisibility(View.GONE);
        txt_FullDur.setVisibility(View.GONE);
        // Same unpadded minutes:seconds shape that convertToMins produces.
        txt_FullDur.setText("0:0");
        txt_CurrDur.setText("0:0");

        mMediaplayer = new MediaPlayer();
        mMediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaplayer.setScreenOnWhilePlaying(true);

        btn_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    playMusic();

                } catch (IllegalArgumentException | IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        });


        btn_Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause_music();
            }
        });
        // Fired after the prepareAsync call in playMusic, so the first play starts here and not in
        // playMusic.
        mMediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // At the end of the track play comes back, and a tap on it starts the track again.
        // MediaPlayer also calls this after an error when no error listener is set, such as a
        // stream that can't be loaded, so the dialog closes then too.
        mMediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pb.dismiss();
                btn_Play.setVisibility(View.VISIBLE);
                btn_Pause.setVisibility(View.GONE);
                fTime = false;
            }
        });


        mMediaplayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

                // Duration is in milliseconds, and the same value becomes the seek bar max, so
                // primary, secondary and seek positions all share that unit.
                int currDur = mp.getDuration();

                sk_Load.setMax(currDur);


                // Integer math: for a 200000 ms track at 5 percent, 200000 / 100 * 5 = 10000 > 1,
                // so the dialog closes. At 0 percent, or for a track under 100 ms, the result is 0
                // and this branch never runs.
                if (currDur / 100 * percent > 1) {
                    pb.dismiss();
                    txt_CurrDur.setVisibility(View.VISIBLE);
                    txt_FullDur.setVisibility(View.VISIBLE);
                }
                sk_Load.setSecondaryProgress(currDur / 100 * percent);


            }
        });


        sk_Load.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag is released, using the progress in milliseconds because
                // the max was set to the duration.
                mMediaplayer.seekTo(seekBar.getProgress());
            }
        });

    }

    public void pause_music() {
        // When nothing is playing the call does nothing, so fTime and the buttons stay as they
        // are.
        if (mMediaplayer.isPlaying()) {

            btn_Play.setVisibility(View.VISIBLE);
            btn_Pause.setVisibility(View.GONE);
            fTime = false;

            mMediaplayer.pause();

        }
    }


    public void updateProgressBar() {
        // The first tick comes 100 ms after the call, and each run posts the next one.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // The re-post sits inside the try, so any exception here ends the loop silently and
            // the labels stop updating.
            try {
                long totalDuration = mMediaplayer.getDuration();
                long currentDuration = mMediaplayer.getCurrentPosition();


                // Displaying Total Duration time
                txt_FullDur.setText(convertToMins(totalDuration));

                // Displaying time completed playing
                txt_CurrDur.setText(convertToMins(currentDuration));


                sk_Load.setProgress((int) currentDuration);


                // Running this task again after 100 milliseconds
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
            }

        }
    };


    /**
     * Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "2:5" with no zero
     * padding.
     */
    private String convertToMins(long ms) {
        return (String.format("%d:%d",
                TimeUnit.MILLISECONDS.toMinutes(ms),

                TimeUnit.MILLISECONDS.toSeconds(ms) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))
        ));

    }


    public void stop() {
        // Pending ticks are removed first so the loop does not query the player after it is
        // released.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mMediaplayer.release();

    }


    public void playMusic() {
        pb.show();
        btn_Play.setVisibility(View.GONE);
        btn_Pause.setVisibility(View.VISIBLE);

        // fTime stays true until the first pause or the end of the track, so the data source is set
        // and prepared only once.
        if (!fTime) {
            mMediaplayer.start();

        } else {

            try {
                // On IOException the buttons are reset and fTime stays true, so the next tap comes
                // back down this branch.
                mMediaplayer.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
                pb.dismiss();
                btn_Play.setVisibility(View.VISIBLE);
                btn_Pause.setVisibility(View.GONE);
                return;
            }
            mMediaplayer.prepareAsync();
            // The progress loop starts only on the first play; pause does not stop it, so it keeps
            // running until stop.
            updateProgressBar();
        }
    }


}
