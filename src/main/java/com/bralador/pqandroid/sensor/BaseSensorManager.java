/*
 * Turns orientation, accelerometer and step-detector events into app actions, with per-type
 * throttling and change thresholds. Callers first set either the motion settings or the step
 * settings, then register a listener; events then go through onSensorChanged. Orientation and
 * accelerometer events share one timestamp and one set of last values. A motion event passes to
 * the actionAcceleration hook only when every axis moved past its threshold. Step events call
 * script handlers, found through strKey or the hosting MapModelActivity.
 */
package com.bralador.pqandroid.sensor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.library.TypeX;

import java.util.List;

public class BaseSensorManager   {

	protected  SensorManager m_sensorManager;
	protected Activity m_objActivity;
	/**
	 * Time of the last handled orientation or accelerometer sample; both types share it, so each
	 * also holds back the other.
	 */
	protected long   m_lLastTime;
	protected long   m_lLastStepTime;
	
	protected boolean isStepSensor = false;
	protected String strKey ="";
	
	/**
	 * Values of the previous handled sample; zero until the first sample is stored.
	 */
	protected float m_fLastX =  0f;
	protected float m_fLastY =  0f;
	protected float m_fLastZ =  0f;
	
	/**
	 * Minimum milliseconds between handled motion samples; any event inside this window after the
	 * last one is dropped without updating state.
	 */
	protected long  m_diffTime =  500L;
	protected long m_diffStepTime = 500L;
	/**
	 * Per-axis thresholds: actionAcceleration fires only when each axis changed by strictly more
	 * than its own value.
	 */
	protected float m_fBaseX =0f;
	protected float m_fBaseY =0f;
	protected float m_fBaseZ =0f;
	protected int m_nRepeat =0;

	/**
	 * The activity must be non-null, because the SensorManager is fetched from it at once.
	 */
	public BaseSensorManager(Activity objActivity) {
		m_objActivity =objActivity;
		initSensorManager();
		
	}
    protected void initSensorManager(){
    	m_sensorManager  =(SensorManager) m_objActivity.getSystemService(Context.SENSOR_SERVICE);
    
    } 
    
    public  void  setStrKey(String strServerKey){
    	this.strKey = strServerKey;
    }
    
	/**
	 * Resets m_lLastTime, so the first motion sample is handled only after diffTime has passed.
	 */
	public void setSensorManager(long diffTime, 	float fBaseX, float fBaseY, float fBaseZ){
		m_diffTime =diffTime;
		m_fBaseX = fBaseX;
		m_fBaseY = fBaseY;
		m_fBaseZ = fBaseZ; 
		
		m_lLastTime= System.currentTimeMillis(); 
	}
	
	/**
	 * Marks the step mode and starts the step throttle window from now.
	 */
	public void setSensorManager( long stepTime){
		isStepSensor =true;
		m_diffStepTime  = stepTime ;
		  
		m_lLastStepTime = System.currentTimeMillis(); 
	}
 
	/**
	 * Only the first orientation sensor is used; m_objActivity must implement SensorEventListener
	 * or the cast throws ClassCastException.
	 */
	public void  registerSensorListener(boolean bRegister){
		
		if(m_sensorManager !=null){
			if(bRegister){
				List<Sensor> accelerSensors = m_sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
				if(accelerSensors.size() > 0 )
					m_sensorManager.registerListener( (SensorEventListener) m_objActivity, accelerSensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
			}else{
				// unregisterListener(listener) removes that listener from every sensor, so this
				// also stops a step registration made through the same activity.
				m_sensorManager.unregisterListener((SensorEventListener) m_objActivity);
			}
		}
	}
	
	public void  registerStepDetectorListener(boolean bRegister){
		
		if(m_sensorManager !=null){
			if(bRegister){
				Sensor sensor =m_sensorManager.getDefaultSensor( Sensor.TYPE_STEP_DETECTOR);
				
				if(sensor != null){
					m_sensorManager.registerListener( (SensorEventListener) m_objActivity, sensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
		
			}else{
				m_sensorManager.unregisterListener((SensorEventListener) m_objActivity);
			}
		}
	}
	
	/**
	 * Takes the listener as an argument instead of casting the activity, so a component other than
	 * the activity can receive step events.
	 */
	public void  registerServiceStepDetectorListener(SensorEventListener sensorEventListener,boolean bRegister){
		if(m_sensorManager !=null){
			if(bRegister){
				Sensor sensor =m_sensorManager.getDefaultSensor( Sensor.TYPE_STEP_DETECTOR);
				if(sensor != null){
					m_sensorManager.registerListener(sensorEventListener , sensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
			}else{
				m_sensorManager.unregisterListener(sensorEventListener);
			}
		}
	}

	
	/**
	 * Returns at once while SensorStatus reports a lock, so no timestamps or last values change
	 * during the lock.
	 */
	public void onSensorChanged(SensorEvent event) {
		 
			if(SensorStatus.isSensorLock())
				return ;
		
			switch (event.sensor.getType()){
			case Sensor.TYPE_ORIENTATION:
				long lCurrntTime = System.currentTimeMillis();
				long lTimeDif = lCurrntTime - m_lLastTime;
				if(lTimeDif > m_diffTime){
			 
					// Axes are remapped: X and Y take values[1] and values[2], and Z takes
					// values[0].
					float X = event.values[1];
					float Y =  event.values[2];
					float Z =  event.values[0];
					

					// The action is skipped while any stored value is exactly zero, so the first
					// sample after a reset only seeds the last values.
					if(0f!=m_fLastX && 0f!=m_fLastY && 0f!=m_fLastZ){
								
						 // For example, with all thresholds at 10, a last X of 20 and a new X of
						 // 35 gives a change of 15, which passes; the Y and Z changes must also
						 // pass, and then Z must be below 300.
						 if(m_fBaseX <  Math.abs( m_fLastX -   X ) && m_fBaseY <   Math.abs(m_fLastY -   Y ) && m_fBaseZ < Math.abs(m_fLastZ - Z ) ){
							 Log.i("Model_Sensor", " X : " +TypeX.toString( X) +" Y : "+TypeX.toString( Y) + " Z : "+TypeX.toString( Z) + " Change : " + Math.abs(m_fLastZ - Z));
							 		
							 if(300 > Z ){
							 		
								 Log.i("ModelSensor", " X : " +TypeX.toString( X) +" Y : "+TypeX.toString( Y) + " Z : "+TypeX.toString( Z) + " Change : " + Math.abs(m_fLastZ - Z));
								 actionAcceleration(X,Y,Z);
							 }
						 }
					}
					// Stored even when no action fired, so each sample is compared with the one
					// just before it.
					m_fLastX = X;
					m_fLastY = Y;
					m_fLastZ = Z;
					m_lLastTime = lCurrntTime;
				}
	 			break;
			
				case  Sensor.TYPE_ACCELEROMETER:
					long lGCurrntTime = System.currentTimeMillis();
					long lGTimeDif = lGCurrntTime - m_lLastTime;
					if(lGTimeDif > m_diffTime){
						m_lLastTime = lGCurrntTime;
						float fX = 	event.values[0];
						float fY = 	event.values[1];
						float fZ = 	event.values[2];
						
						// Unlike the orientation path, zero last values are not skipped, and
						// m_nRepeat must be 0 for the action to fire.
						if(m_fBaseX <  Math.abs( m_fLastX -   fX ) && m_fBaseY <   Math.abs(m_fLastY -   fY ) && m_fBaseZ <  Math.abs( m_fLastZ -  fZ )
				 				&& m_nRepeat ==0 ){
							actionAcceleration(fX,fY,fZ);
							Log.i("ModelSensor", "change : " + Math.abs(m_fLastZ - fZ));
				    	}
						m_fLastX = fX;
						m_fLastY = fY;
						m_fLastZ = fZ;
			    		 
			    		if(2<=m_nRepeat){
			    			m_nRepeat =0;
			    		}
					}
	  
				break;
				
			// Events of type 18 use their own timestamp and m_diffStepTime, so they do not
			// interfere with motion throttling.
			case 18:
				long lLastStepTime = System.currentTimeMillis();
				long lStepDif = lLastStepTime - m_lLastStepTime;
				if(lStepDif > m_diffStepTime){
				
					m_lLastStepTime = lLastStepTime;
					
					try{
						
						//if exist script
						 if(		CScriptApp.getScriptServer(strKey) !=null && 	 CScriptApp.getScriptServer(strKey).findFunction("IM"+EVS_TYPE.EVS_S_SERVICESTEP  )  ){
							  CScriptApp.getScriptServer(strKey).callMsgHandler("IM"+EVS_TYPE.EVS_S_SERVICESTEP, null, null);
						 }
		 				
						//if exist script
						 if(		m_objActivity              !=null &&   m_objActivity instanceof MapModelActivity &&  ((MapModelActivity)m_objActivity).getDocument().getScriptServer().findFunction("IM88") ){
							 ((MapModelActivity)m_objActivity).getDocument().executeScriptAction(-1, 88, null, true);
						  }
		 				
						
					}catch( Exception e){
						// Any exception from the script calls is printed and swallowed, so the
						// sensor callback always returns normally.
						e.printStackTrace();
					}

				}
				break;
			}
	
	}
	
	// sub class must be implement if using this method
	protected void  actionAcceleration(){
			
	}
	// sub class must be implement if using this method
	protected void  actionAcceleration( float fX, float fY,   float fZ){
			
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	 
	
	public boolean isStepSensor(){
		return isStepSensor;
	}
	/**
	 * On API 29 and above, asks for ACTIVITY_RECOGNITION only if it is denied; the answer arrives
	 * in the activity's permission callback with request code 1002.
	 */
	public void openStepPermission(){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(m_objActivity, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_DENIED) {
			m_objActivity.requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION},1002);
		}

	}

}
