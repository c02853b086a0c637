/*
 * Plays a video from the app's assets full screen and releases the player when playback completes
 * or the activity stops. onResume builds a new MediaPlayer and points it at the asset, then starts
 * InitDataTask. The task's onPostExecute swaps in the video layout, and the player is prepared and
 * started only once that layout's surface exists. The path and type are static fields, so the
 * setters change them for every instance of the activity.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.cyrinix.magazine.util.Application;

public class VideoActivity extends Activity {
    /**
     * Copied from Application.videoInfo once, when the class is first loaded; later changes there
     * are not seen unless setVideoPath is called.
     */
    private static String __path= Application.videoInfo.getVideoPath();
    private static int __videoType= Application.videoInfo.getVideoType();
    /**
     * Static, so a single player is shared across instances; onResume releases the previous one
     * before assigning a new one.
     */
    private static MediaPlayer video;

    //当视频播放完毕后
    private MediaPlayer.OnCompletionListener __onVideoComplete =new MediaPlayer.OnCompletionListener(){
        public void onCompletion(MediaPlayer mp) {
            stopVideo();
        }
    };

    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		this.setContentView(R.layout.main);
    }

	@Override
    protected void onResume() {
    	super.onResume();
    	// Any failure here, such as a missing asset, is silently swallowed, and the screen keeps
    	// the main layout without playing anything.
    	try{
	        stopVideo();
	        video =new MediaPlayer();
	        video.setOnCompletionListener(this.__onVideoComplete);
            video.setLooping(false);//不循环播放

            AssetManager assetMgr = getAssets();
            // openFd only works for assets stored uncompressed in the package. The start offset
            // and length locate the video bytes inside that file.
            AssetFileDescriptor afd =assetMgr.openFd(__path);
            video.reset();//在当前音频播放状态正确释放占用的资源，以便去播放另外一首音频
            video.setDataSource(
                    afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength());
            afd.close();
	        
	        //当前播放视频
	        new InitDataTask().execute((Void[])null);
    	}catch(Exception ex){}
    }

    @Override
    protected void onStop() {
    	stopVideo();
    	super.onStop();
    }
    
	/**
	 * Release frees the player's resources but leaves the static field pointing at the released
	 * object until onResume replaces it.
	 */
	public void stopVideo(){
		if(video!=null){
    		try{
    			if(video!=null) {
    				video.release();
                }
    		}catch(Exception ex){}
		}
	}
    
    public void setVideoType(int videoType){
    	__videoType=videoType;
    }
    
    public int getVideoType(){
    	return __videoType;
    }
    
    public void setVideoPath(String path){
    	__path=path;
    }
    
    public String getVideoPath(){
    	return __path;
    }
    
    /**
     * Reads the display size off the UI thread, then on the UI thread switches to the video layout
     * and wires the player to its surface.
     */
    class InitDataTask extends AsyncTask<Void, Void, Void>
    {	   
    	int[] px;
    	
		private int[] getResolRatio(){
			DisplayMetrics dm = new DisplayMetrics();  
	    	int[] resolRatio=new int[2];
	    	getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	resolRatio[0]= dm.widthPixels;
	    	resolRatio[1]= dm.heightPixels;  
	    	return resolRatio;
	    }
	    
 		@Override
    	protected void onPreExecute(){
 			super.onPreExecute();
    	}           
	  
    	@Override
    	protected Void doInBackground(Void... params){
    		px=getResolRatio();
    		return null;
    	}
	  
    	@Override
    	protected void onPostExecute(Void result){
    		setContentView(R.layout.video);
	        SurfaceView sfv = (SurfaceView)findViewById(R.id.SurfaceView);
	        SurfaceHolder sfh = sfv.getHolder();
	        // The surface buffer is fixed at 176 by 144 pixels, and the system scales it to fit
	        // the SurfaceView on screen.
	        int videoWidth=176;
	        int videoHeight=144;


	        // Push buffers were required for MediaPlayer output on older Android releases; newer
	        // releases ignore this setting.
	        sfh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        sfh.setFixedSize(videoWidth, videoHeight);
	        
	        sfh.addCallback(new SurfaceHolder.Callback(){
	        	// prepare and start must wait for this callback because the player needs a display
	        	// surface first. If prepare throws, the method returns and the video never starts.
	        	public void surfaceCreated(SurfaceHolder holder) {
	        		//当SurfaceView中的Surface被创建的时候被调用
	        		//在这里设置Surface
	        		video.setDisplay(holder);
	        		try{
	        			video.prepare();
	        		}catch(Exception ex){return;}
	        		
	        		//开始播放
	        		video.start();
	        	}
	        	
	        	public void surfaceDestroyed(SurfaceHolder holder) {}
	        	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
	        });
    	}
    }
}
