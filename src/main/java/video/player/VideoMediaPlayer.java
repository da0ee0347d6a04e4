/*
 * Wraps an Android MediaPlayer that decodes video into a SurfaceTexture for GL rendering, and
 * keeps the player state in the shared PlayerController. The usual order is setController, one of
 * the setDataSource methods, setTextureId with a GL texture id, and then prepare. prepare runs
 * asynchronously, and onPrepared marks the state PREPARED and starts playback at once. start,
 * pause, pauseByUser, stop, seekTo and prepare each check the controller's state first and do
 * nothing in any other state. For each new frame, onFrameAvailable notifies the frame callback,
 * and the renderer then calls updateTransformMatrix to take the frame into the texture.
 */
package video.player;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

import constants.PlayerState;
import engine.PlayerController;

public class VideoMediaPlayer implements SurfaceTexture.OnFrameAvailableListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener{
    private MediaPlayer mediaPlayer;

    private PlayerController controller;

    /**
     * Must be set before frames arrive, since onFrameAvailable calls it without a null check.
     */
    private VideoTexture.FrameListener frameCallback;
    private VrScene.VideoSizeListener sizeListener;

    private SurfaceTexture surfaceTexture;

    private PlaybackListener playbackListener;


    public VideoMediaPlayer(){
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    public void updateTransformMatrix(float[] transformMatrix){
        // updateTexImage takes in the newest decoded frame and must run on the thread that owns
        // the GL context of the texture. The 16-element matrix is then used to map texture
        // coordinates for that frame.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
    }

    /**
     * A failed source is reported as completion: onCompletion sets COMPLETE and fires onComplete.
     * Unlike the Uri and descriptor variants, this one sets neither stream type nor looping.
     */
    public void setDataSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
        }catch (IOException e){
            e.printStackTrace();
            onCompletion(mediaPlayer);
        }
    }

    public void setDataSourceUri(Uri dataUri){
        try {
            mediaPlayer.setDataSource(controller.getContext(), dataUri);
        }catch (IOException e){
            e.printStackTrace();
            onCompletion(mediaPlayer);
            return;
        }

        // These are set only after the source is accepted. With looping on, playback starts again
        // at the end instead of completing.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(true);
    }

    public void setDataSourceFd(AssetFileDescriptor descriptor){
        try {
            // Only the descriptor's range is played, starting at its offset and running for its
            // declared length.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getDeclaredLength());
        }catch (IOException e){
            e.printStackTrace();
            onCompletion(mediaPlayer);
            return;
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(true);
    }

    public void setSizeListener(VrScene.VideoSizeListener sizeListener){
        this.sizeListener = sizeListener;
    }

    public void setPlaybackListener(PlaybackListener listener){
        playbackListener = listener;
    }

    public void setFrameCallback(VideoTexture.FrameListener frameCallback){
        this.frameCallback = frameCallback;
    }

    public void setController(PlayerController controller){
        this.controller = controller;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        controller.setPlayerState(PlayerState.COMPLETE);
        if(playbackListener != null){
            playbackListener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so a playback error ends in
        // the COMPLETE state.
        return false;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameCallback.onFrameAvailable();
        if(playbackListener != null){
            playbackListener.onFrame();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The state must be PREPARED before start is called below, because start accepts PREPARED
        // and moves to PLAYING.
        controller.setPlayerState(PlayerState.PREPARED);
        if(playbackListener != null){
            playbackListener.onPrepared2();
        }
        start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if(sizeListener != null){
            sizeListener.onVideoSizeChanged(width, height);
        }
    }

    public void setTextureId(int id){
        // The SurfaceTexture is bound to the given GL texture, and decoded frames arrive on it and
        // trigger onFrameAvailable.
        surfaceTexture = new SurfaceTexture(id);
        surfaceTexture.setOnFrameAvailableListener(this);

        Surface surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        surface.release();
    }

    /**
     * Allowed from PREPARED, PAUSED or PAUSED_BY_USER. For example, PAUSED_BY_USER becomes
     * PLAYING, while COMPLETE or STOPPED are left unchanged.
     */
    public void start() {
        PlayerState state = controller.getPlayerState();
        if(state == PlayerState.PREPARED || state == PlayerState.PAUSED ||
                state == PlayerState.PAUSED_BY_USER){
            mediaPlayer.start();
            controller.setPlayerState(PlayerState.PLAYING);
        }
    }

    /**
     * Same as pause except for the resulting state, so callers can tell a user's pause from
     * another one; start resumes from both.
     */
    public void pauseByUser(){
        if(controller.getPlayerState() == PlayerState.PLAYING){
            mediaPlayer.pause();
            controller.setPlayerState(PlayerState.PAUSED_BY_USER);
        }
    }

    public void pause() {
        if(controller.getPlayerState() == PlayerState.PLAYING){
            mediaPlayer.pause();
            controller.setPlayerState(PlayerState.PAUSED);
        }
    }

    /**
     * After this the state is STOPPED, and prepare must run again before start has any effect.
     */
    public void stop() {
        PlayerState state = controller.getPlayerState();
        if(state == PlayerState.PLAYING || state == PlayerState.PREPARED ||
                state == PlayerState.PAUSED || state == PlayerState.PAUSED_BY_USER){
            mediaPlayer.stop();
            controller.setPlayerState(PlayerState.STOPPED);
        }
    }

    public void release() {
        if(mediaPlayer != null) {
            // The surface is detached and the texture released before stopping. After this,
            // updateTransformMatrix must not be called, because surfaceTexture is null.
            mediaPlayer.setSurface(null);
            if(surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            stop();
            mediaPlayer.release();
        }
    }

    /**
     * The position is in milliseconds. A seek before playback has started, in PREPARED or IDLE, is
     * ignored.
     */
    public void seekTo(int i) {
        if(mediaPlayer != null){
            PlayerState state = controller.getPlayerState();
            if(state == PlayerState.PLAYING ||
                    state == PlayerState.PAUSED || state == PlayerState.PAUSED_BY_USER){
                mediaPlayer.seekTo(i);
            }
        }
    }

    public void prepare() {
        PlayerState state = controller.getPlayerState();
        // Works only from IDLE or STOPPED; the result arrives later through onPrepared or onError.
        if(state == PlayerState.IDLE || state == PlayerState.STOPPED){
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * In milliseconds; returns 0 when there is no player.
     */
    public int getCurrentPosition(){
        if(mediaPlayer != null){
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration(){
        if(mediaPlayer != null){
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * onFrame fires for each new frame. onComplete fires on completion, on an error or on a failed
     * data source. onPrepared2 fires after preparation, just before playback starts.
     */
    public interface PlaybackListener{
        void onFrame();
        void onComplete();
        void onPrepared2();
    }
}
