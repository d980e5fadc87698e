/*
 * Wraps the native sellelor library as one shared engine. The first getInstance call loads the
 * library, initialises the native side with an update bridge and a files path, and builds the Java
 * FFT and the tone generator. Most methods are native hooks. The Java code adds three things: a
 * wall-clock conversion for frame times, a ShowController adapter over the SC native calls, and a
 * 2048-point JTransforms FFT that turns samples into per-bin decibel values.
 */
package com.sellelor.lib;

import android.content.Context;
import android.util.Log;

import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

public class FFTEngine {
	/**
	 * Set once by the synchronized getInstance and never cleared in this class.
	 */
	private static FFTEngine instance;
    
    private FloatFFT_1D fft;
    /**
     * Reused output buffer: doJTransformFFT fills and returns this same array, so each call
     * overwrites what an earlier caller holds.
     */
    private float [] floatin = new float [2048];
    
    private WaveGenerator toneGenerator;
    // C module pointer
    private long jniPtr;
    private native void initNative(UpdateCheckBridgeImpl updateCheckBridge, String filesPath);

    public static FFTEngine getInstance(Context context) {
        return getInstance(context.getFilesDir() + "/wcl", context);
    }

    /**
     * Only the first call creates the engine; a later call with another filesPath or context still
     * gets that first instance. Synchronization keeps two threads from both seeing null and
     * building two engines.
     */
    public synchronized static FFTEngine getInstance(String filesPath, Context context) {
        if (instance == null) {
            instance = new FFTEngine(filesPath, context);
        }
        return instance;
    }

    /**
     * The library must load before initNative, because no native method can run until it is
     * loaded.
     */
    private FFTEngine(String filesPath, Context context) {
        // load the library (which was built from C-code)
        System.loadLibrary("sellelor");

        // init C module
        initNative(new UpdateCheckBridgeImpl(context), filesPath);

    	fft = new FloatFFT_1D(2048);

        Log.i("FFTEngine", "Created FFTEngine - " + this); 
        toneGenerator = new WaveGenerator(this);
        
    }
    
    // releases memory held by C module
    @Override
    protected void finalize() throws Throwable {
        finalizeNative();
        super.finalize();
    }
    private native void finalizeNative();
    
    // native FFT hook
    public native float [] getLastFft();
    public native float [] getLastSamples();
    
    // history of FFT data
    public native float [] getFftHistory(int secondsAgo);
    
    // C function hooks
    public native boolean getNextOutputBuffer(short shortBuf[], long millis); // writes the next output buffer
    
    public native void reset();
    public native void startAudio();
    public native void stopAudio();
    
    // add this frame to class FFT history data
    public native void copyData(float [] hannedData, int numfft, long time, double frequency_shift_hz);
    
    //Frame to Date function 
    private native long getMillisSinceFrame(int frameIndex);
    /**
     * Subtracts the native elapsed time from now: if now is 10,000 ms and 2,500 ms have passed
     * since the frame, the result is 7,500.
     */
    public long getDateForFrameMillis(int frameIndex) {
			return System.currentTimeMillis()-getMillisSinceFrame(frameIndex);
	}
    
    private native void SCupdateEverything();
    private native void SChandleAccelerometer(float x, float y, float z); 
    private native void SCpauseAudio(boolean paused);
    private native void SCpause(boolean paused);
    private native void SCreset();
    
    // for accessing the C function for javascript
    private native void SCaddJsSong(int num, String json, String base);
    private native void SCplayScore(int num, double offset);
    private native void SCprocessCommand(String js);
    private native String SCgetFolderForCurrentSongOrPreview();
    private native boolean SCisPlayingScore();
	private native void SCprocessHintPixel(int pixel);
    
	private native void SCinitShowController(ShowControllerBridge bridge);

	public native void startRecording(String filename);  public native void stopRecording();
		
    public native int[] renderSpectrumImage(int width, int height, int[] colorData);
	public native float [] renderLissajousCurve(float xFreq, float yFreq, float xPhase, float yPhase);
	/**
	 * Registers the bridge natively, then returns an adapter that forwards each method to the
	 * matching SC native call; every call builds a new adapter, but all adapters share this
	 * engine's native state.
	 */
	public ShowController initShowController(final ShowControllerBridge bridge) { 
		SCinitShowController(bridge); 
		return new ShowController() {

			@Override
			public void updateEverything() {
				SCupdateEverything();
			}

			@Override
			public void handleAccelerometer(float xa, float ya, float ta) {
				SChandleAccelerometer(xa,ya,ta);
				
			}

			@Override
			public void pauseAudio(boolean paused) { 
	    		// Pausing also stops the Java tone generator, and unpausing starts it again.
	    		SCpauseAudio(paused);
	            if(paused) { 
	            	toneGenerator.stop();
	            }
	            else { 
	            	toneGenerator.start();
	            }			}

			@Override			public void pause(boolean paused) {
	    		SCpause(paused); 
			}

			@Override			public void addJsSong(int number, String jsonFilename, String baseUrl) {
				SCaddJsSong(number, jsonFilename, baseUrl);
			}

			@Override			public void playScore(int number, double userData) {
				SCplayScore(number, userData);
			}

			@Override			public void reset() { 
				SCreset();
			}

			@Override			public void processCommand(String cmdJson) {
				SCprocessCommand(cmdJson);
				
			}

			@Override			public String getFolderForCurrentSongOrPreview() {
				return SCgetFolderForCurrentSongOrPreview(); 
			}

			@Override
			public boolean isPlayingScore() {
				return SCisPlayingScore();
			}

			@Override
			public void processHintPixel(int number) {
				SCprocessHintPixel(number);
				
			}

			@Override
			public void listenForJavascriptCommand(String command, JavascriptCommandListener listener) {
				SClistenForJavascriptCommand(command, listener);
			}
		};
	}

	private native void SClistenForJavascriptCommand(String command, JavascriptCommandListener listener);

	
	public native void spectrumViewWillAppear();
	public native void spectrumViewWillDisappear();
	
	public native void checkForUpdates(); 
	public native boolean isCheckingForUpdates();
	public native int getLastFiredFrame();
	
	public native String getScoreFolder();
	    
    // run Java FFT over sample data; always uses a fixed size of 2048 samples
    public float[] doJTransformFFT(float[] processedSoundData, int length) {
            // The copy always takes 2048 samples. A shorter input throws before anything is
            // copied; the catch logs it and returns the buffer as the last call left it.
            int fftSiz = 2048;
            try
            {		
        		// Each component is scaled by 1/(2*2048) = 1/4096 before the magnitude is taken.
        		float scaleFactor=1f/(2* fftSiz);
        		
            	System.arraycopy(processedSoundData, 0, floatin, 0, fftSiz);
            	// Works in place, leaving pairs where floatin[2k] is the real part and
            	// floatin[2k+1] the imaginary part of bin k.
            	fft.realForward(floatin);
	    		// Writing decibels back in place works because step i reads 2i and 2i+1, which no
	    		// earlier step wrote. The upper 1024 entries keep raw output. Example: the pair
	    		// (4096, 0) scales to (1, 0), giving magnitude 1.
	    		for(int i=0; i < fftSiz/2; i++) { 
	    			floatin[i] = DDUtil.amplitudeToDecibels((float) Math.sqrt(((floatin[2*i]*scaleFactor)*(floatin[2*i]*scaleFactor))+
	    					((floatin[2*i+1]*scaleFactor)*(floatin[2*i+1]*scaleFactor))));
	    		}    	
            }
            catch(Throwable e)
            {
            	Log.e("DD_CPP",String.format("ERROR DOING FFT on buffer[%d] (len:%d)", processedSoundData.length, fftSiz), e);
            }
	    	return floatin;
	}    
}
