/*
 * Converts rotation-vector sensor readings into a 4x4 rotation matrix that accounts for the
 * display's rotation, and hands it to a RotationMatrixListener. setController must be called
 * before start, because start gets the sensor service from the controller's context. setPlayer
 * must be called before the first sensor event. start registers at game rate only if the device
 * has a rotation-vector sensor, and sensorRegistered records whether that happened so that stop
 * unregisters only then.
 */
package video.player;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import engine.PlayerController;
import engine.SensorUtils;

public class OrientationSensorListener implements SensorEventListener{
    private RotationMatrixListener player;
    private SensorManager sensorManager;
    private PlayerController controller;
    private int rotation;
    /**
     * One 16-element array is filled in place on every event, so the listener gets the same array
     * each time and must copy it if it keeps values.
     */
    private float[] rotationMatrix = new float[16];
    private boolean sensorRegistered;

    public OrientationSensorListener(){
    }

    public void start(){
        // Cleared first so that, on a device without the sensor, a later stop does not try to
        // unregister.
        sensorRegistered = false;
        sensorManager = (SensorManager) controller.getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if(rotationSensor == null){
            return;
        }

        sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorRegistered = true;
    }

    public void stop(){
        if(sensorRegistered && sensorManager != null){
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings the sensor marks as unreliable are dropped, and the listener keeps the last
        // matrix.
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) { return; }
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // The display rotation is read on every event, so turning the screen is taken into
            // account on the next reading. The cast requires the controller's context to be an
            // Activity.
            rotation = ((Activity)controller.getContext()).getWindowManager().getDefaultDisplay().getRotation();
            SensorUtils.getRotationMatrix(event, rotation, rotationMatrix);
            player.onRotationMatrix(rotationMatrix);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setPlayer(RotationMatrixListener player) {
        this.player = player;
    }

    public void setController(PlayerController controller) {
        this.controller = controller;
    }

    public interface RotationMatrixListener{
        void onRotationMatrix(float[] rotationMatrix);
    }
}
