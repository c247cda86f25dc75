/*
 * Records microphone audio to numbered AMR files, plays sound files back, and reports recording
 * results and live input levels to the Unity object GameMain. init must be called first with an
 * Activity, because the recording and playback methods post their work to that Activity's UI
 * thread and return before it runs. startRecording keeps one MediaRecorder in activeRecorder and
 * starts a Handler loop that samples its amplitude every pollIntervalMs. stopRecording or
 * finishRecording stops and releases it, which ends that loop, and sends the file name with the
 * elapsed seconds. Playback keeps a single MediaPlayer in player, released before each new sound.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Calendar;

public class SoundRecorderHelper {

    private static final String logTag = "com.telvotec.x3dgame.lib.SoundRecorderHelper";

    /**
     * Set by init; the posting methods throw NullPointerException on runOnUiThread if init has not
     * run.
     */
    private static Activity activity = null;

    /**
     * Name of the most recently started recording, sent back by the stop methods.
     */
    private static String recordFileName = "";
    /**
     * Base folder; recordings go under <root>/record/local. Empty until startRecording or
     * setRecordRootPath sets it.
     */
    private static String recordRootPath = "";
    private static File recordFile=null;
    private static MediaRecorder recorder;
    private static MediaPlayer player;

    /**
     * Wall-clock seconds at start and stop; their difference is the duration sent to Unity and
     * returned by getRecordDuration.
     */
    private static int recordStartTime=0;
    private static int recordEndTime=0;
    /**
     * Numbers recording files in sequence (record_android_0.amr, record_android_1.amr, and so on);
     * being static, it starts at 0 again only in a new process.
     */
    private static int recordCounter=0;

    /**
     * The recorder in use; set on the UI thread and set back to null on stop or failure, which is
     * how the volume loop knows to end.
     */
    private static MediaRecorder activeRecorder;

    private static String recordBaseName;
    private static String recordBasePath;

    /**
     * Last level sent to Unity, compared so that only changes are reported.
     */
    private static int currentVolume = 0;
    /**
     * Levels run from 0 to maxVolumeLevel - 1, that is 0 to 7.
     */
    private static final int maxVolumeLevel = 8;
    
    private static native void nativeOnRecordFinish(boolean fileNamePersist, String fileName, int recordTime);

    public static void init(Activity parentActivity) {
        activity = parentActivity;
        recordFileName = "";
    }

    public static void playSoundFromPath(final String soundFileName, final String filePath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Releases and replaces the stored player, so stopPlayback afterwards affects
                    // only the newest one.
                    if (player != null) {
                        player.release();
                    }
                    player = new MediaPlayer();
                    String fileName = filePath + File.separator + soundFileName;

                    player.setDataSource(fileName);
                    player.prepare();
                    player.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true at once whatever happens; setup runs later on the UI thread, so a failure shows
     * only in the log and in activeRecorder staying null. A null path keeps the previous root.
     */
    public static boolean startRecording(String path) {
        if (path != null) {
            recordRootPath = path;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				try {
                    // A recording still running is released, so it no longer holds the microphone.
                    if (activeRecorder != null) {
                        activeRecorder.release();
                    }
                    activeRecorder = new MediaRecorder();

                    // Name comes from the counter before it is bumped, e.g. counter 3 gives
                    // record_android_3.amr.
                    recordFileName = String.format("record_android_%s.amr", recordCounter);

                    // Incremented even if the directory step below fails, so a number may be
                    // skipped.
                    recordCounter++;

                    File recordDir = new File(recordRootPath + File.separator + "record" + File.separator + "local");
                    if (!recordDir.exists())
                    {
                        // If the folder cannot be made, the new recorder is dropped and nothing
                        // starts.
                        if (!recordDir.mkdirs())
                        {
                            activeRecorder.release();
                            activeRecorder = null;
                            return;
                        }
                    }

                    recordFile = new File(recordRootPath + File.separator + "record" + File.separator + "local" + File.separator + recordFileName);

                    // MediaRecorder requires this order: audio source, then output format, then
                    // encoder and output file, then prepare and start.
                    activeRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    activeRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    activeRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    activeRecorder.setOutputFile(recordFile.getAbsolutePath());

                    activeRecorder.prepare();
                    activeRecorder.start();
                    // Taken after start succeeds, so setup time is not counted in the duration.
                    recordStartTime = (int)(Calendar.getInstance().getTimeInMillis()) / 1000;
                    // Starts the volume loop, which reschedules itself while activeRecorder is
                    // non-null.
                    pollVolumeLevel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (activeRecorder != null) {
                        activeRecorder.release();
                        activeRecorder = null;
                    }
                }
            }
        });
        return true;
    }

    public static void stopRecording() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				try {
					// Does nothing when no recording is active, so a repeated stop sends no second
					// message.
					if (activeRecorder != null) {
						try {
							activeRecorder.stop();
						} finally {
							// A stop that throws (nothing recorded yet) still frees the recorder.
							activeRecorder.release();
							activeRecorder = null;
						}

                        // Example: started at second 100, stopped at 107, file
                        // record_android_3.amr, and Unity receives "record_android_3.amr@7".
                        recordEndTime = (int)(Calendar.getInstance().getTimeInMillis()) / 1000;
                        UnityPlayer.UnitySendMessage("GameMain" , "SoundRecorderHelper_OnRecordFinish" , recordFileName + "@" + String.valueOf(recordEndTime - recordStartTime));
                    }
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
        });
    }

    /**
     * Same steps and Unity message as stopRecording.
     */
    public static void finishRecording() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				try {
					if (activeRecorder != null) {
						try {
							activeRecorder.stop();
						} finally {
							// A stop that throws (nothing recorded yet) still frees the recorder.
							activeRecorder.release();
							activeRecorder = null;
						}

                        recordEndTime = (int)(Calendar.getInstance().getTimeInMillis()) / 1000;
                        UnityPlayer.UnitySendMessage("GameMain" , "SoundRecorderHelper_OnRecordFinish" , recordFileName + "@" + String.valueOf(recordEndTime - recordStartTime));
                    }
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
        });
    }

    public static void stopPlaybackSafely() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				try {
					// If player is null or already released, the exception is caught and only
					// logged.
					if (player.isPlaying()) {
						player.stop();
					}
					player.release();
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
        });
    }

    public static void stopPlayback() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Not posted to the UI thread; reads whatever the last start and stop wrote, so it is
     * meaningful only after a stop task has run.
     */
    public static int getRecordDuration()
    {
    	return recordEndTime - recordStartTime;
    }
    
    /**
     * Sets the root without starting anything; a later startRecording with a null path uses it.
     */
    public static void setRecordRootPath(String path)
    {
    	recordRootPath = path;
    }

	/**
	 * Same steps as playSoundFromPath.
	 */
	public static void playSoundFile(final String soundFileName, final String filePath) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();
					String fileName = filePath + File.separator + soundFileName;

					player.setDataSource(fileName);
					player.prepare();
					player.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

    /**
     * Created when the class initializes, so it binds to that thread's Looper, and the volume loop
     * runs there.
     */
    private static final Handler handler = new Handler();

    static void pollVolumeLevel() {
        updateVolumeLevel();
    }

    /**
     * Posted by updateVolumeLevel to re-enter the loop.
     */
    private static Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            pollVolumeLevel();
        }
    };


    private static int amplitudeDivisor = 600;   // 用于调整灵敏度，根据具体使用场景进行调整
    private static int pollIntervalMs = 200;

    private static void updateVolumeLevel() {
        // Local copy, so the null check and the calls below see the same recorder even if a stop
        // clears the field meanwhile.
        MediaRecorder currRecorder = activeRecorder;
        if (currRecorder != null) {
            try {
                // getMaxAmplitude gives the peak since the last call, so each sample covers one
                // poll interval.
                int amplitude = currRecorder.getMaxAmplitude() / amplitudeDivisor;
                int level = 0;
                if (amplitude > 1) {
                    // Example: peak 6000 / 600 = 10, 20 * log10(10) = 20, 20 / 4 = 5; peak 32767
                    // gives 54, about 34.6, 34 / 4 = 8, clamped to 7 below. A quotient of 0 or 1
                    // stays at level 0.
                    level = (int)(20.0 * Math.log10(amplitude)) / 4;
                }
                if (level < 0) {
                    level = 0;
                } else if (level >= maxVolumeLevel) {
                    level = maxVolumeLevel - 1;
                }
                if (currentVolume != level) {
                    currentVolume = level;
                    UnityPlayer.UnitySendMessage("GameMain", "SoundRecorderHelper_VolumeChanged", String.valueOf(level));
                }
                // Reposted only while a recorder exists; an exception above skips this line and
                // ends the loop.
                handler.postDelayed(volumeRunnable, pollIntervalMs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
