/*
 * Listens to the default accelerometer through MoroConnectSensorListener, and only in the mode
 * flagged by isMoroConnect. execute creates the manager and listener and registers them. pause
 * unregisters the listener and resume registers it again, so execute must run before either.
 */
package com.evtetec.radiodisney_goo.home;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.evtetec.framework.AbstractActivityII;
import com.evtetec.radiodisney_goo.moroconnect.MoroConnectSensorListener;

class MoroConnectSensorTask extends HomeTaskAbstract {
	static final String TAG = MoroConnectSensorTask.class.getName();
	
	private SensorManager sensorMgr;
	private MoroConnectSensorListener sensorListener;	
	
	MoroConnectSensorTask(AbstractActivityII activity) {
		super(activity);
	}

	public void execute() {
		if (isMoroConnect) {
			sensorMgr = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			//register this facility to monitor accelerometer events
			sensorListener = new MoroConnectSensorListener(activity);
			sensorMgr.registerListener(sensorListener, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);			
		}
	}
	
    public void pause() {
    	if (isMoroConnect) {
    		sensorMgr.unregisterListener(sensorListener);
    	}
    }
    
    public void resume() {
    	if (isMoroConnect) {
    		boolean accelSupported = sensorMgr.registerListener(sensorListener, 
    				sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    		
    		// registerListener returns false when the listener cannot be registered, such as when
    		// getDefaultSensor finds no accelerometer; the listener is then unregistered.
    		if (!accelSupported){
    			// no accelerometer on this device
    			sensorMgr.unregisterListener(sensorListener);
    		}
    	}
    }
}
