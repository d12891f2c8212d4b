/*
 * Base activity for adding or editing a server, where the name and address are either typed into
 * two fields or read from a QR code with the camera. The qrscan and edit buttons switch between
 * two modes. Scan mode hides the form and shows the camera preview and viewfinder, and edit mode
 * does the reverse and releases the camera through onPause. In scan mode the camera opens at once
 * when the surface already exists, or later in surfaceCreated, and a CaptureActivityHandler then
 * runs decoding and calls handleDecode, which fills both fields and clicks submit. Subclasses
 * assign the widgets, wire submit and implement onTestServerSuccess, and server-test outcomes come
 * back through mHander as codes 0 to 5.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.qrscan.camera.CameraManager;
import com.fr.android.app.qrscan.decoding.CaptureActivityHandler;
import com.fr.android.app.qrscan.decoding.InactivityTimer;
import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.ViewFinderActivity;
import com.fr.android.ifbase.IFBase64;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.json.JSONObject;

public abstract class IFAddServer extends ViewFinderActivity implements SurfaceHolder.Callback {
    /**
     * Vibration length in milliseconds, used once for each decoded scan.
     */
    private static final long VIBRATE_DURATION = 200L;

    protected EditText serverName;
    protected EditText serverUrl;

    protected ImageView qrscan;
    protected ImageView edit;

    protected ImageView back;
    protected ImageView submit;

    protected LinearLayout linearLayout;
    protected SurfaceView surfaceView;
    protected ViewfinderView viewfinderView;

    /**
     * True between surfaceCreated and surfaceDestroyed; scan mode uses it to decide whether the
     * camera can open right away or must wait for the surface callback.
     */
    protected boolean hasSurface;
    protected InactivityTimer inactivityTimer;
    protected MediaPlayer mediaPlayer;
    /**
     * Recomputed on each entry to scan mode, and false while the ringer is not in normal mode,
     * which also stops initBeepSound from creating a player.
     */
    protected boolean playBeep;
    /**
     * Used for both the left and right channel in setVolume.
     */
    protected static final float BEEP_VOLUME = 0.10f;
    protected boolean vibrate;
    /**
     * Non-null only while decoding runs: onPause quits and clears it, initCamera creates one only
     * when it is null, and renewHandler replaces it after an unreadable scan.
     */
    protected CaptureActivityHandler handler;
    /**
     * Both this and characterSet are reset to null on every entry to scan mode and passed as they
     * are to each new CaptureActivityHandler.
     */
    protected Vector<BarcodeFormat> decodeFormats;
    protected String characterSet;

    /**
     * Taken from the intent; a non-empty id means an existing entry is being edited, and it is
     * also passed to IFLoginInfo.testServer.
     */
    protected String id;
    /**
     * Read by onResume: true opens the activity in scan mode, false in edit mode.
     */
    protected boolean addFlag;

    /**
     * Both subclasses pass this handler to IFLoginInfo.testServer, and each message it gets is
     * routed by its what code to one result method.
     */
    protected Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() has been called are dropped, so a closing
            // activity shows no message and changes no mode.
            if (!IFAddServer.this.isFinishing()) {
                if (msg.what == 0) {
                    onTestServerSuccess();
                } else if (msg.what == 1) {
                    onTestServerFail(IFAddServer.this);
                } else if (msg.what == 2) {
                    onTestServerVersionFail(IFAddServer.this);
                } else if (msg.what == 3) {
                    // On a duplicate name the form is brought back first, so the user can change
                    // the name right after reading the message.
                    edit.performClick();
                    onTestServerRepeatName(IFAddServer.this);
                } else if (msg.what == 4) {
                    onTestServerNoLic(IFAddServer.this);
                } else if (msg.what == 5) {
                    onTestServerCancel(IFAddServer.this);
                }
            }
        }

    };

    /**
     * Subclasses decide what result to return to the caller and how to close after a test
     * succeeds.
     */
    protected abstract void onTestServerSuccess();

    /**
     * The static helpers each show one localized info message and need only a Context, so they can
     * be called from outside this activity.
     */
    public static void onTestServerCancel(Context context) {
        IFUIMessager.info(context, IFInternationalUtil.getString(context, "fr_cancel_addition"));
    }

    public static void onTestServerFail(Context context) {
        IFUIMessager.info(context, IFInternationalUtil.getString(context, "fr_internet_connection_failed"));
    }

    public static void onTestServerVersionFail(Context context) {
        IFUIMessager.info(context, IFInternationalUtil.getString(context, "fr_server_version_low"));
    }

    public static void onTestServerRepeatName(Context context) {
        IFUIMessager.info(context, IFInternationalUtil.getString(context, "fr_same_server_exists"));
    }

    public static void onTestServerNoLic(Context context) {
        IFUIMessager.info(context, IFInternationalUtil.getString(context, "fr_contact_administrator"));
    }


    /**
     * Writes into serverName and serverUrl, so it must run after a subclass has assigned those
     * widgets.
     */
    protected void initIntentData(){
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        serverName.setText(intent.getStringExtra("name"));
        serverUrl.setText(intent.getStringExtra("url"));
        addFlag = intent.getBooleanExtra("addFlag", false);
        if (id != null && id.length() > 0) {
            //修改
            IFLoginInfo s = IFDatabaseDealer.getServerInfo(this, id);
            // Entries stored with server type "0" have both fields disabled, so their name and
            // address cannot be changed here.
            if (s != null && IFComparatorUtils.equals(s.getServerType(), String.valueOf(0))){
                serverName.setEnabled(false);
                serverUrl.setEnabled(false);
            }
        }
    }

    /**
     * Installs the listener that enters scan mode; onResume triggers it too when addFlag is set.
     */
    protected void initWidgetQrscan() {
        qrscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Codeinput", "codeinput"));
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                //强制隐藏键盘
                if(inputMethodManager.isActive()) {
                    // Hides the soft keyboard so it does not cover the camera preview.
                    inputMethodManager.hideSoftInputFromWindow( v.getWindowToken(), 0);
                }


                // Swaps icons and backgrounds so qrscan looks selected and edit does not;
                // initWidgetEdit does the mirror swap.
                edit.setBackgroundDrawable(null);
                edit.setImageResource(IFResourceUtil.getDrawableId(IFAddServer.this, "iocn_edit_blue"));

                qrscan.setImageResource(IFResourceUtil.getDrawableId(IFAddServer.this, "iocn_qrcode_white"));
                qrscan.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFAddServer.this, "title_menu_button_left_background"));


                // The form and the submit button are hidden while the preview is shown.
                linearLayout.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);
                viewfinderView.setVisibility(View.VISIBLE);
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                if (hasSurface) {
                    // The activity was paused but not stopped, so the surface still exists. Therefore
                    // surfaceCreated() won't be called, so init the camera here.
                    initCamera(surfaceHolder);
                } else {
                    // Install the callback and wait for surfaceCreated() to init the camera.
                    surfaceHolder.addCallback(IFAddServer.this);
                    // Push buffers are required for a camera preview surface on older Android
                    // versions; newer versions set this on their own.
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                decodeFormats = null;
                characterSet = null;
                playBeep = true;
                AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                // In silent or vibrate ringer mode no beep is played, but vibration below stays
                // on.
                if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    playBeep = false;
                }
                // Must come after playBeep is computed, because that flag decides whether a player
                // is created.
                initBeepSound();
                vibrate = true;
            }
        });
    }

    /**
     * Creates the beep player once and keeps it for later scans; prepareAsync prepares it in the
     * background, and if loading the raw resource fails the player is dropped, so later scans stay
     * silent.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Points the volume keys at the music stream, which is the stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    IFResourceUtil.getRawId(this, "beep"));
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // setDataSource has already taken the descriptor, so the asset descriptor can be
                // closed here.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Rewinds after each beep so the next start() plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Installs the listener that enters edit mode; it also runs onPause directly, which stops the
     * decode handler and closes the camera driver.
     */
    protected void initWidgetEdit() {
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                edit.setImageResource(IFResourceUtil.getDrawableId(IFAddServer.this, "iocn_edit_white"));

                qrscan.setImageResource(IFResourceUtil.getDrawableId(IFAddServer.this, "iocn_qrcode_blue"));
                qrscan.setBackgroundDrawable(null);
                edit.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFAddServer.this, "title_menu_button_right_background"));
                
                linearLayout.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.GONE);
                viewfinderView.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                // Camera failures in initCamera also click edit, so this is the path that returns
                // to the form after an error.
                onPause();
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With this cleared, the next entry to scan mode adds the callback again and waits for a
        // new surface.
        hasSurface = false;
    }

    /**
     * Opens the camera driver on the given surface; an IOException and a RuntimeException each
     * show their own message and switch back to edit mode, and the decode handler is created only
     * if none exists.
     */
    protected void initCamera(SurfaceHolder surfaceHolder) {
        // Both messages are looked up before the try so either catch block can show its own one.
        String QRNotSupported = getString(IFResourceUtil.getStringId(IFAddServer.this, "fr__QR_not_supported"));
        String wrongCamera = getString(IFResourceUtil.getStringId(IFAddServer.this, "fr_wrong_camera"));
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            IFUIMessager.info(IFAddServer.this, QRNotSupported);
            edit.performClick();
            return;
        } catch (RuntimeException e) {
            IFUIMessager.info(IFAddServer.this, wrongCamera);
            edit.performClick();
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Takes decoded QR text in one of two forms: JSON whose serverName is Base64 UTF-8 text and
     * whose serverUrl uses the character shift, or the comma form below. Either form fills both
     * fields and clicks submit, which starts the server test at once.
     */
    @Override
    public void handleDecode(String resultString) {
        // Each decode counts as activity for the inactivity timer.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        if (IFStringUtils.isEmpty(resultString)) {
            String scanResultEmpty = getString(IFResourceUtil.getStringId(IFAddServer.this, "fr_scan_result_empty"));
            IFUIMessager.info(IFAddServer.this, scanResultEmpty);
        } else {
            try {
                JSONObject result = new JSONObject(resultString);
                if (result != null) {
                    // optString gives an empty string for a missing key, so a missing serverName
                    // decodes to an empty name.
                    String serverName = decodeServerName(result.optString("serverName"));
                    String serverUrl = decodServerUrl(result.optString("serverUrl"));
                    this.serverName.setText(serverName);
                    this.serverUrl.setText(serverUrl);
                    submit.performClick();
                }
            } catch (Exception e) {
                // Fallback format: "<base64 name>,<encoded url>"
                int dotIndex = resultString.indexOf(",");
                if (dotIndex >= 0) {
                    String serverName = decodeServerName(resultString.substring(0, dotIndex));
                    String serverUrl = decodServerUrl(resultString.substring(dotIndex + 1, resultString.length()));
                    this.serverName.setText(serverName);
                    this.serverUrl.setText(serverUrl);
                    submit.performClick();
                } else {
                    String errorScanResult = getString(IFResourceUtil.getStringId(IFAddServer.this, "fr_error_scan_result"));
                    // Text that is neither JSON nor comma-separated shows a dialog whose button
                    // dismisses it and starts capture again with a fresh handler.
                    IFUIMessager.operation(IFAddServer.this, errorScanResult, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFUIMessager.dismiss();
                            renewHandler();
                        }
                    });
                }
            }
        }


    }

    /**
     * The beep plays only when allowed and the player exists, and a failing start() is logged
     * rather than thrown; vibration depends only on the vibrate flag.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                IFLogger.error("error in IFAddServer playBeepSoundAndVibrate");
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }


    private void renewHandler() {
        handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }

    /**
     * Base64-decodes the text and reads the bytes as UTF-8; if that charset is not available the
     * result is an empty string.
     */
    private String decodeServerName(String encodeStr) {
        byte[] serverNameByte = IFBase64.decode(encodeStr);
        String serverName = "";
        try {
            serverName = new String(serverNameByte, "UTF8");
        } catch (UnsupportedEncodingException e) {
        }
        return serverName;
    }

    // Reverses the alternating per-character shift applied to the URL in the QR code.
    private String decodServerUrl(String encodeStr) {
        String serverUrl = "";
        if (encodeStr != null) {
            // Even positions are shifted down by one and odd positions up by one, so "isuo"
            // becomes 'h','t','t','p', that is "http"; a null input gives an empty string.
            for (int i = 0; i < encodeStr.length(); i++) {
                char ch = encodeStr.charAt(i);
                if (i % 2 == 0) {
                    ch = (char) (ch - 1);
                } else {
                    ch = (char) (ch + 1);
                }
                serverUrl += ch;
            }
        }
        return serverUrl;
    }

    /**
     * This getter and the two methods below are the ViewFinderActivity hooks that the capture
     * classes use to reach the viewfinder and the decode handler.
     */
    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    protected String dealUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if (url.indexOf("?") > 0) {
            url = url.substring(0, url.indexOf("?"));
        }
        return url;
    }

    /**
     * Submit stays enabled only while both fields hold text; the tablet subclass calls this from
     * its text watchers.
     */
    protected void checkSubmitButtonEnabled() {
        if (serverName.getText().length() > 0 && serverUrl.getText().length() > 0) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }
    }


    @Override
    protected void onResume() {
        // The mode click runs before super.onResume(), so on resume scan mode opens the camera
        // again after onPause closed it.
        if (addFlag) {
            qrscan.performClick();
        } else {
            edit.performClick();
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        // The decode handler is stopped and cleared before the driver is closed, so the next scan
        // builds a fresh handler in initCamera.
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // inactivityTimer is created in the subclasses' onCreate, and the beep player is released
        // only here.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
