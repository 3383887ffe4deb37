/*
 * Plays voice clips from local storage through one shared MediaPlayer, and fetches any clip that
 * is not yet stored. startMediaPlayer turns a server-relative path into a local file name and
 * plays that file if present. Otherwise it starts a download whose handler message calls
 * startMediaPlayer again with the same path. The static voiceState string tracks stop, start,
 * pause and continueStart, and an IMediaPlayerCompletion listener is told when playback ends or
 * fails. getMyMediaPlayerInstance must be called first, since it stores the Context used for
 * toasts, settings and the network check.
 */
package com.quavemex.horticulture.amap;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miip.datamanager.SharedConfiger;

import java.io.File;
import java.io.IOException;

/**
 * MediaPlayer类实现mp3播放功能
 *
 */
public class MyMediaPlayer {
	/***
	 *  共用的MediaPlayer
	 */
	private static MediaPlayer mediaPlayer ;
	/***
	 * 上下文
	 */
	private static Context _context;
	private IMediaPlayerCompletion _iMediaPlayerCompletion;
	private static MyMediaPlayer MyMediaPlayerInstance = new MyMediaPlayer();
	/***
	 * 播放状态
	 */
	public static String voiceState = "stop";
	/**
	 * Runs on the thread that built the singleton. A message with what 2 restarts playback of the
	 * path in msg.obj using the last listener, and what -11 shows msg.obj as a long toast.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				String dataUrl = msg.obj.toString();
				startMediaPlayer(dataUrl,_iMediaPlayerCompletion);
				break;

			case -11:
				Toast.makeText(_context,msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};
	public static MyMediaPlayer getMyMediaPlayerInstance(Context context){
		_context = context;
		return MyMediaPlayerInstance;
	}
	private MyMediaPlayer(){}

	/***
	 * 开始播放
	 * @param dataSourcePath ：file.mp3文件名
	 * @param iMediaPlayerCompletion:事件监听接口
	 */
	public synchronized  String startMediaPlayer(String dataSourcePath, IMediaPlayerCompletion iMediaPlayerCompletion){
		// Only one player exists at a time: the previous one is reset and released before a new
		// one is made, which also stops any clip still playing.
		if(mediaPlayer!=null ){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		_iMediaPlayerCompletion = iMediaPlayerCompletion;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				voiceState = "stop";
				iMediaPlayerCompletion.myMediaPlayerCompletion("stop");
			}
		});
		if(dataSourcePath != null && dataSourcePath.length() != 0){
			int lastIndexOfSeparator = dataSourcePath.lastIndexOf(File.separator);
			int indexOfPoint = dataSourcePath.lastIndexOf(".");
			// For "/voice/a.mp3" the last separator is at 6 and the dot at 8, so the name "a.mp3"
			// is kept. A path such as "a.mp3" with no separator, or one with a dot before the last
			// separator, skips straight to returning an empty string.
			if(lastIndexOfSeparator > 0 && indexOfPoint > 0 && indexOfPoint!=lastIndexOfSeparator && indexOfPoint > lastIndexOfSeparator){
				//取文件名字
				String fileName = dataSourcePath.substring(lastIndexOfSeparator + 1);
				//本地文件路径
				String mobilePath = DownLoadFile.SDFileDir +"jsyby"+  fileName;
				//查看文件存不存在
				if(fileExists(mobilePath)){
					voiceState = "start";
					//如果存在播放mp3文件
					try {
						mediaPlayer.setDataSource(mobilePath);
						mediaPlayer.prepare();
						mediaPlayer.start();
					} catch (IOException e) {
						voiceState = "stop";
						iMediaPlayerCompletion.myMediaPlayerCompletion("stop");
					}
				}else{ //文件不存在,说明没从服务器下载，联网状态下开始下载
					HorticultureApplication app = (HorticultureApplication) _context.getApplicationContext();
					if(app.netWorkUtil.isNetworkConnected()){ //联网状态
						new DownLoadFile().downFile(SharedConfiger.getString(_context, "webShared")+dataSourcePath, fileName, myHandler,dataSourcePath);
					}else{
						Toast.makeText(_context, new ComConstant().noNetwork, Toast.LENGTH_SHORT).show();
						voiceState = "stop";
						iMediaPlayerCompletion.myMediaPlayerCompletion("stop");
					}
				}
				// After a download is started, voiceState is returned unchanged, since playback
				// only begins when the handler message arrives.
				return voiceState;
			}
		}
		return "";
	}

	/***
	 *  停止播放
	 */
	public void stopMediaPlayer(){
		voiceState = "stop";
		// reset leaves the player idle, so playing again needs a new startMediaPlayer call, not
		// continueStartMediaPlayer.
		if(mediaPlayer!=null)
			mediaPlayer.reset();
	}

	/***
	 *  暂停播放
	 */
	public void pauseMediaPlayer(){
		voiceState = "pause";
		if(mediaPlayer!=null)
			mediaPlayer.pause();
	}

	/***
	 *  从暂停恢复播放
	 */
	public  void continueStartMediaPlayer(String dataSourcePath){
		voiceState = "continueStart";
		if(mediaPlayer!=null)
			mediaPlayer.start();
	}

	/**
	 * 文件是否存在
	 * @param path:file.mp3 文件名字
	 * @return 存在返回true
	 */
	private boolean fileExists(String path){
		File file = new File(path);
		return file.exists();
	}

	/***
	 *  下载文件
	 * @param DataSourcePath：file.mp3 文件名
	 * @param myHandler
	 * @return 开始下载返回true
	 */
	public boolean downLoadVoice(String DataSourcePath,Handler myHandler){
		boolean downLoaded = false;
		if(DataSourcePath != null && DataSourcePath.length() != 0){
			int lastIndexOfSeparator = DataSourcePath.lastIndexOf(File.separator);
			int indexOfPoint = DataSourcePath.lastIndexOf(".");
			if(lastIndexOfSeparator > 0 && indexOfPoint > 0 && indexOfPoint!=lastIndexOfSeparator && indexOfPoint > lastIndexOfSeparator){
				//取文件名字
				String fileName = DataSourcePath.substring(lastIndexOfSeparator + 1);
				//本地文件路径
				String path = DownLoadFile.SDFileDir +"jsyby"+  fileName;
				//查看文件存不存在
				if(!fileExists(path)){ //文件不存在,说明没从服务器下载，下载文件
					new DownLoadFile().downFile(SharedConfiger.getString(_context, "webShared")+DataSourcePath, fileName, myHandler,DataSourcePath);
					downLoaded = true;
				}
			}
		}
		return downLoaded;
	}
}
