/*
 * Turns touch input into camera changes on a VrScene and shows or hides the playback overlay.
 * onTouchEvent gives each event to the pinch detector first, and passes it to the gesture detector
 * only while no pinch is in progress, so a two-finger zoom does not also rotate the view. A drag
 * changes camera yaw and pitch, but only in TOUCH interactive mode. A pinch scales the camera in
 * any mode, and a confirmed single tap toggles the overlay. Both detectors are built in the
 * constructor from the controller's context, so the controller must be able to supply a context at
 * construction time.
 */
package video.player;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.calnorio.vr.ui.PlaybackOverlay;

import constants.InteractiveMode;
import engine.PlayerController;

public class GestureController {
    /**
     * Read once when the class loads; it converts raw pixel scroll distances into
     * density-independent units, so a drag turns the view by the same amount on any screen.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private PlaybackOverlay overlay;

    private PlayerController controller;
    private VrScene camera;

    public GestureController(PlayerController controller, VrScene camera){
        this.controller = controller;
        this.camera = camera;
        initDetectors();
    }

    private void initDetectors(){
        gestureDetector = new GestureDetector(controller.getContext(),
                new GestureDetector.SimpleOnGestureListener(){
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if(controller.getInteractiveMode() == InteractiveMode.TOUCH){
                            // Distances are the previous position minus the current one. For
                            // example, distanceX 30 px at density 3.0 gives 10 units, times 0.2,
                            // so yaw grows by 2.
                            camera.getCamera().setYaw(camera.getCamera().getYaw() + (distanceX/density)*0.2f);
                            camera.getCamera().setPitch(camera.getCamera().getPitch() + (distanceY/density)*0.2f);
                        }

                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // The overlay stays null until setOverlay is called, and taps do nothing
                        // until then.
                        if (overlay != null){
                            if(overlay.isVisible()){
                                overlay.hideControls();
                            }else{
                                overlay.showControls();
                            }
                        }
                        return super.onSingleTapConfirmed(e);
                    }
                });

        scaleDetector = new ScaleGestureDetector(controller.getContext(),
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = detector.getScaleFactor();
                        // The factor is relative to the previous scale event, so 1.05 means the
                        // fingers spread about 5% since the last call.
                        camera.getCamera().scale(scale);
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Returning true makes the detector go on sending onScale events for this
                        // gesture.
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        //no op
                    }
                });
    }

    public boolean onTouchEvent(MotionEvent event){
        boolean handled = scaleDetector.onTouchEvent(event);
        // While a pinch is active the gesture detector never sees the event, so pinch movement
        // cannot be read as a scroll.
        if(!scaleDetector.isInProgress()){
            handled = gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    public void setOverlay(PlaybackOverlay overlay){
        this.overlay = overlay;
    }

    /**
     * Only the camera's view is reset; the detectors and the overlay are left as they are.
     */
    public void reset(){
        camera.reset();
    }
}
