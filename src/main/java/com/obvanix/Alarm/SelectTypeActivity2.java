/*
 * Lets the user pick a wake-up sound genre from a grid, preview its audio, and then pass the
 * choice on, save it into an existing alarm, or return it as a result, depending on how the screen
 * was started. The genre list is first read from a cached JSON file on external storage, then
 * refreshed from RingProxy, which also rewrites the cache and starts downloads for audio not yet
 * stored. A tap on a grid row goes through playAlarm, which sets the play and selection flags on
 * the rows, copies the chosen genre id, name and cover URLs into fields, and prepares a
 * MediaPlayer from the stored file. The static pause flag and the player are shared with a
 * background thread in progressControl that drives the progress bar. closeActivity and the
 * next-step handler stop playback first, then release the player and leave after a 200 ms delay.
 */
package com.obvanix.Alarm;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.service.AlarmPreviewResp;
import com.obvanix.Alarm.service.RingProxy;
import com.obvanix.Alarm.service.RingProxy.RingCallbackArray;
import com.obvanix.Alarm.utils.CommonAdapter;
import com.obvanix.Alarm.utils.Constant;
import com.obvanix.Alarm.utils.JsonUtils;
import com.obvanix.Alarm.utils.MediaStorage;
import com.obvanix.Alarm.utils.ViewHolder;
import com.obvanix.Alarm.widget.TitleLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SelectTypeActivity2 extends Activity implements OnClickListener {

	private static final String TAG = "SelectTypeActivity";
	private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";
	/**
	 * Rows backing the grid: filled from the cache in onCreate, then replaced by getAllGenres; the
	 * isSelect and isVoicePlay flags on its items drive each row's icons.
	 */
	private List<AlarmPreviewResp> mDataList = new ArrayList<AlarmPreviewResp>();
	private GridView selecttype_gridview;
	/**
	 * Genre of the current choice: 0 when the launch extra is absent, -1 after saveUnSelect, which
	 * the save handler rejects.
	 */
	private int mGenreId;
	/**
	 * Null means nothing is chosen; in onCreate it also decides which of the three title-bar modes
	 * is used.
	 */
	private String mGenreName = null;
	private static final int ADDCLOCKACTIVITY = 0;
	private GridViewAdapter mGridViewAdapter;
	private Context mContext;
	private TitleLayout main_title;
	private ObjectAnimator translationX;
	private ObjectAnimator translationY;
	private TextView note_music;
	private SimpleDraweeView note_music_layout;
	private ImageView mark_music;
	private MediaPlayer mMediaPlayer;
	/**
	 * The same value goes with each genre id to MediaStorage.isExists, startDownloadService and
	 * getFile, so the file that is checked and downloaded is the one later played.
	 */
	private long mVoiceTime = 153331200000L;
	private boolean prepared = false;

	private TextView name_select_music;
	private ImageView btn_control_music;
	private ProgressBar progress_select_music;

	/**
	 * -1 means no current row; playAlarm sets it, onResume clears it, and the play button and
	 * saveUnSelect read it.
	 */
	private int currentPosition = -1;
	private String imageURL;
	private String previewImageURL;
	private AlarmPreviewResp currentItem;
	
	public static final String CLOCKTYPE = "clocktype";

	/**
	 * Reads the launch extras, picks one of three title-bar behaviours, fills the grid from the
	 * cache, attaches the player listeners, then asks the network for a fresh list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select2);
		// Used by onKeyDown to change the music stream volume.
		audio=(AudioManager) getSystemService(AUDIO_SERVICE);
		Intent mIntent = getIntent();
		mGenreName = mIntent.getStringExtra("ALARM_GENRENAME");
		mGenreId = mIntent.getIntExtra("ALARM_GENREID", 0);

		// Created here so the listeners below can be attached; playAlarm and startPlayAlarm create
		// a new one if it has been released to null.
		mMediaPlayer = new MediaPlayer();

		note_music_layout = (SimpleDraweeView) findViewById(R.id.note_music_layout);
		mark_music = (ImageView) findViewById(R.id.mark_music);

		name_select_music = (TextView) findViewById(R.id.name_select_music);
		btn_control_music = (ImageView) findViewById(R.id.btn_control_music);
		btn_control_music.setOnClickListener(this);
		progress_select_music = (ProgressBar) findViewById(R.id.progress_select_music);

		// Cache of the last genre list; ReadSD reads it before the network replies, and writeSD
		// overwrites it on each successful reply.
		mFile = new File(MediaStorage.MEDIA_ROOT.getAbsoluteFile().toString() + File.separator + "type" + File.separator
				+ "voicetype.txt");

		main_title = (TitleLayout) findViewById(R.id.main_title);
		// No genre name was passed, so this is the creation flow: the menu leads to the edit
		// screen, but only after a genre is chosen.
		if (mGenreName == null) {

			main_title.setMenu("下一步");
			main_title.setMenuClickListener(new OnClickListener() {
				@Override
				public void onClick(View v2) {
					if (mGenreName != null) {
						if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
						}
						pause=false;
						
						// The choice is carried to the edit screen, which is started for a result
						// so onActivityResult can finish this screen when it returns OK.
						final Intent intent = new Intent("android.intent.action.alarm.edit.create");
						intent.putExtra("ALARM_GENREID", mGenreId);
						intent.putExtra("ALARM_GENRENAME", mGenreName);
						intent.putExtra("IMAGE_URL", imageURL);
						intent.putExtra("PREVIEW_IMAGE_URL", previewImageURL);

						// Playback stops at once, but the player is released and the next screen
						// started only after 200 ms.
						Handler han = new Handler();
						han.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mMediaPlayer != null) {
									mMediaPlayer.release();
								}
								mMediaPlayer = null;
								startActivityForResult(intent, ADDCLOCKACTIVITY);
							}
						}, 200);
					} else {
						Toast.makeText(mContext, "请选择叫醒方式", Toast.LENGTH_SHORT).show();
					}
				}
			});
			main_title.setBackClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeActivity();
				}
			});
		} else if (mIntent.getAction() != null && mIntent.getAction().equals("android.intent.action.alarm.edit.music")) {

			long clockId  = mIntent.getLongExtra("ALARM_CLOCK_ID", -1);
			if(clockId != -1){
				// The alarm is loaded only when an id is passed; the header then shows its stored
				// genre name and cover.
				clock = AlarmClocks.load(AlarmClocks.class, clockId);
				
				imageURL = clock.image_url;
				mGenreName = clock.genre_name;
				name_select_music.setText(mGenreName);
				note_music_layout.setImageURI(Uri.parse(imageURL));
			}
			
			
			main_title.setMenu("保存");
			main_title.setMenuClickListener(new OnClickListener() {
				@Override
				public void onClick(View v2) {

					// Blocks saving after a deselect, which sets the id to -1; an id of 0 from a
					// missing extra passes this check.
					if (mGenreId < 0) {
						Toast.makeText(mContext, "请至少选择一首音乐", Toast.LENGTH_SHORT).show();
						return;
					}
					
					clock.image_url = imageURL;
					clock.genre_name = mGenreName;
					clock.preview_image_url= previewImageURL;
					clock.genre_id = mGenreId;
					clock.save();

					closeActivity();
				}
			});
			main_title.setBackClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeActivity();
				}
			});
		} else {
			// Any other launch with a genre name: the back button returns the current choice as an
			// OK result instead of saving it.
			long clockId  = mIntent.getLongExtra("ALARM_CLOCK_ID", -1);
			if(clockId != -1){
				clock = AlarmClocks.load(AlarmClocks.class, clockId);
				imageURL = clock.image_url;
				mGenreName = clock.genre_name;
				name_select_music.setText(mGenreName);
				note_music_layout.setImageURI(Uri.parse(imageURL));
			}
			main_title.setBackClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("ALARM_GENREID", mGenreId);
					intent.putExtra("ALARM_GENRENAME", mGenreName);
					intent.putExtra("IMAGE_URL", imageURL);
					intent.putExtra("PREVIEW_IMAGE_URL", previewImageURL);
					setResult(RESULT_OK, intent);
					closeActivity();
				}
			});

		}

		// The cache is read first so the grid has rows before the network reply; getAllGenres
		// clears the list before refilling it.
		ReadSD(mFile, mDataList);

		selecttype_gridview = (GridView) findViewById(R.id.selecttype_gridview);

		mGridViewAdapter = new GridViewAdapter(SelectTypeActivity2.this, mDataList, R.layout.selecttype_item2);
		selecttype_gridview.setAdapter(mGridViewAdapter);

		// When a preview ends the player is reset and every row's play flag cleared, so the grid
		// shows nothing playing.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mMediaPlayer.reset();
				for (int i = 0; i < mDataList.size(); i++) {
					mDataList.get(i).isVoicePlay = false;
				}
				mGridViewAdapter.notifyDataSetChanged();
			}
		});

		// Only marks the player prepared and starts the progress loop; playAlarm later replaces
		// this listener with one that also starts playback.
		mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				Log.d(TAG, "Prepare");
				pause=false;
				progressControl();
			}
		});

		mGridViewAdapter.notifyDataSetChanged();

		getAllGenres();
		
		// Lets the first press of the play button start the row the adapter marked as current,
		// through startPlayAlarm.
		firstTime=true;
	}

	AudioManager audio;  
	private File mFile;

	/**
	 * Stops at once; the player is released and the screen finished after 200 ms.
	 */
	public void closeActivity() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		pause = false;

		Handler han = new Handler();
		han.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
				}
				mMediaPlayer = null;
				finish();
			}
		}, 200);
	}

	/**
	 * Polls every 100 ms on a new thread while the player plays or pause is set, writing position
	 * times 100 over duration to the bar, e.g. 3000 ms of 12000 ms gives 25. The class lock makes
	 * a second loop wait until the first has ended. Once the position is within 10 ms of the end,
	 * pause is cleared so a paused loop can stop; the bar is then reset to 0.
	 */
	public void progressControl() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (SelectTypeActivity2.class) {
					while ((mMediaPlayer != null && mMediaPlayer.isPlaying()) || pause) {
						progress_select_music.setProgress(mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration());
						if (mMediaPlayer.getCurrentPosition() > (mMediaPlayer.getDuration() - 10)) {
							pause = false;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					progress_select_music.setProgress(0);
				}
			}
		}).start();
	}

	/**
	 * Marks the item at position selected and every other row unselected, and copies its genre
	 * name and id into the fields read by the menu and back handlers.
	 */
	public void saveSelect(int position, AlarmPreviewResp item) {
		for (int i = 0; i < mDataList.size(); i++) {
			if (i == position) {
				item.isSelect = true;
				mGenreName = item.genreInfo.genreName;
				mGenreId = item.genreInfo.genreId;
				List<String> urls = item.getGenreInfo().getCoverUrls();
				// Cover URLs are taken only when there are exactly two, the first as image and the
				// second as preview; otherwise the earlier URLs stay.
				if(urls!=null && urls.size() == 2){
				imageURL = item.getGenreInfo().getCoverUrls().get(0);
				previewImageURL = item.getGenreInfo().getCoverUrls().get(1);
				}
			} else {
				mDataList.get(i).isSelect = false;
			}
		}
		ImageView select_item = (ImageView) selecttype_gridview.getAdapter().getView(position, null, null).findViewById(R.id.select_item);
		select_item.setImageResource(R.drawable.icon_selected);
	}

	/**
	 * Clears the whole choice; it reads currentPosition for the icon, so playAlarm sets that
	 * position before calling here.
	 */
	public void saveUnSelect(AlarmPreviewResp item) {
		item.isSelect = false;
		mGenreName = null;
		mGenreId = -1;
		imageURL = null;
		previewImageURL = null;
		ImageView select_item = (ImageView) selecttype_gridview.getAdapter().getView(currentPosition, null, null).findViewById(R.id.select_item);
		select_item.setImageResource(R.drawable.icon_unselect);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the edit screen closes this screen; the player was already
		// released in the delayed runnable before that screen started.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDCLOCKACTIVITY:
				mMediaPlayer = null;
				finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The animator runs from -distance to 0, so the view ends at its laid-out offset.
	 */
	public void setTranslationX(View view, int distance) {
		translationX = ObjectAnimator.ofFloat(view, "translationX", -distance, 0);
	}

	public void setTranslationY(View view, int distance) {
		translationY = ObjectAnimator.ofFloat(view, "translationY", -distance, 0);
	}

	/**
	 * Reads both screen positions, moves targetView onto orginalView's spot, and animates back
	 * over 1000 ms. Example: origin x 100 and target x 300 give distanceX 300 - 100 = 200, so
	 * translationX runs from -200 to 0. The target's position is read before it is moved, so it is
	 * its laid-out spot.
	 */
	public void prepareTranslateY(View targetView, View orginalView) {

		int[] local1 = new int[2];
		orginalView.getLocationOnScreen(local1);

		int xx = local1[0]; // 获取组件当前位置的横坐标
		int yy = local1[1]; // 获取组件当前位置的纵坐标

		int[] local2 = new int[2];
		targetView.setVisibility(View.VISIBLE);
		targetView.getLocationOnScreen(local2);

		int newX = local2[0]; // 获取组件当前位置的横坐标
		int newY = local2[1]; // 获取组件当前位置的纵坐标

		targetView.setX(xx);
		targetView.setY(yy);
		targetView.invalidate();
		Log.d("JACKY", "XX=" + xx + ";newX=" + newX + "width=" + orginalView.getWidth());

		targetView.requestFocus();

		int distanceX = newX - xx;
		int distanceY = newY - yy;

		targetView.setX(xx);
		targetView.setY(yy);

		setTranslationX(targetView, distanceX);
		setTranslationY(targetView, distanceY);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(translationX, translationY);
		set.setDuration(1000).start();

		// Added after start, yet it still hears the end, which comes 1000 ms later; mark_music
		// then shrinks to zero scale and is hidden.
		set.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mark_music.clearAnimation();
				ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0);
				scaleAnimation.setDuration(1000);
				mark_music.startAnimation(scaleAnimation);
				mark_music.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

	}

	/**
	 * Static, so shared by every instance and the progress thread; true means paused from the play
	 * button, which keeps the progress loop running.
	 */
	public static boolean pause = false;

	/**
	 * Shows the stop icon while playing and the play icon otherwise; a position of -1 leaves the
	 * title text unchanged.
	 */
	public void playControl(boolean play, int position) {
		if (play) {
			btn_control_music.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop_select_music));
		} else {
			btn_control_music.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_select_music));
		}
		if (position != -1)
			name_select_music.setText(mDataList.get(position).getGenreInfo().genreName);
	}

	/**
	 * Toggles the tapped row and clears the flags on every other row. While
	 * Constant.SelectType2BackAddClock is set, the tapped row is always played and selected
	 * whatever its flag, and the flag is cleared once playback begins. Otherwise a tap on the
	 * playing row stops and deselects it, and a tap on any other row plays and selects it.
	 */
	private void playAlarm(final AlarmPreviewResp item, final int position) {
		currentItem = item;
		currentPosition = position;
		pause = false;

		for (int i = 0; i < mDataList.size(); i++) {
			if (i == position) {
				if(Constant.SelectType2BackAddClock){
					mDataList.get(i).isVoicePlay = true;
					mDataList.get(i).isSelect = true;
					playControl(true, position);
					saveSelect(position, item);
				}else if (item.isVoicePlay) {
					item.isVoicePlay = false;
					playControl(false, i);
					saveUnSelect(item);
				} else if (!item.isVoicePlay) {
					item.isVoicePlay = true;
					playControl(true, i);
					saveSelect(position, item);
				}
			} else {
				mDataList.get(i).isVoicePlay = false;
				mDataList.get(i).isSelect = false;
			}
		}

		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}

		// Any running preview is stopped before switching, and pause is cleared so its progress
		// loop ends.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mMediaPlayer.seekTo(0);
			mMediaPlayer.stop();
			pause = false;
		}
		Log.e("JACKY", item.isVoicePlay ? "true" : "false");
		if (item.isVoicePlay) {
			Constant.SelectType2BackAddClock = false;
			// note_music was set by the row's click handler to the tapped row's view, so the mark
			// flies from there.
			prepareTranslateY(mark_music, note_music);

			Log.e("JACKY", "item.isVoicePlay==true");
			mMediaPlayer.reset();
			try {
				Log.e("JACKY", item.getGenreInfo().toString());
				File file= MediaStorage.getFile(item.getGenreInfo().genreId, mVoiceTime);
				// If the audio has not been downloaded yet this throws FileNotFoundException, an
				// IOException caught below, and nothing plays.
				FileInputStream fis = new FileInputStream(file);
				mMediaPlayer.setDataSource(fis.getFD());
				// The stream is closed once setDataSource has returned; the player does not need
				// it open after that.
				fis.close();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.prepareAsync();
				// Set after prepareAsync; the prepared callback comes later on this thread's
				// looper, so this listener is the one that runs. It replaces the onCreate
				// listener, so from here on preparing starts playback and the progress loop.
				mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mMediaPlayer.start();
						progressControl();
					}
				});

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Redraws the rows so the icons match the flags set above.
		mGridViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets the player first, so it may be called after a stop, then prepares synchronously on
	 * the calling thread.
	 */
	public void startPlayAlarm(AlarmPreviewResp item) {
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			Log.e("JACKY", item.getGenreInfo().toString());
			File file= MediaStorage.getFile(item.getGenreInfo().genreId, mVoiceTime);
			FileInputStream fis = new FileInputStream(file);
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(fis.getFD());
			fis.close();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			progressControl();
			// Passing -1 keeps the title already shown.
			playControl(true, -1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On error code 0 the reply is cached, the list replaced, and a download queued for each genre
	 * whose audio is missing and which has content. A parse failure stops the loop, keeping the
	 * rows parsed so far; any other error code leaves the cached rows in place.
	 */
	private void getAllGenres() {
		RingProxy.getAlarmPreview(this, new RingCallbackArray() {

			@Override
			public void onResult(int errorCode, JSONArray array) {
				if (errorCode == 0) {
					// Written before parsing, so the cache holds the raw reply even if parsing
					// fails.
					writeSD(mFile, array);
					mDataList.clear();
					try {
						for (int i = 0; i < array.length(); i++) {
							AlarmPreviewResp info = JsonUtils.parseJson2Bean(array.getJSONObject(i), AlarmPreviewResp.class);
							mDataList.add(info);
							if (!MediaStorage.isExists(info.genreInfo.genreId, mVoiceTime) && info.getContentResp() != null) {
								DownloadManager.startDownloadService(info.getGenreInfo().genreId, mVoiceTime, info.getContentResp().getContentUrl());
							}
						}
						mGridViewAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						mGridViewAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	private AlarmClocks clock;

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Clears the current row so the play button does not replay an old one, and sets the icon from
	 * the player's state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		currentItem = null;
		currentPosition = -1;
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			btn_control_music.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop_select_music));
		} else {
			btn_control_music.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_select_music));
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared as in closeActivity, so the progress loop ends before the player goes.
		pause = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}
	/**
	 * True only from onCreate until the play button first starts currentItem.
	 */
	private boolean firstTime = false;
	boolean hasMoved = false;

	/**
	 * Creates the parent folders and replaces the file with the array's JSON text. If the file
	 * cannot be opened the error is logged and no cache remains, since the old file was already
	 * deleted.
	 */
	private void writeSD(File file, JSONArray array) {
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		PrintStream out = null;
		try {
			out = new PrintStream(new FileOutputStream(file));
			out.print(array.toString());
			Log.v(TAG, "file2");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				Log.v(TAG, "file3");
				out.close();
			}
		}
	}

	/**
	 * Reads the whole file as UTF-8, joins its lines without separators and parses each object
	 * into the list. A missing file leaves the list as it is; any error is logged and the rows
	 * parsed so far stay.
	 */
	private void ReadSD(File file, List<AlarmPreviewResp> mDataList) {
		if (file.exists()) {
			try {
				FileInputStream fin = new FileInputStream(file);
				InputStreamReader inputStreamReader = new InputStreamReader(fin, "UTF-8");
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				StringBuilder stringBuilder = new StringBuilder();
				String string;
				while ((string = bufferedReader.readLine()) != null) {
					stringBuilder.append(string);
				}

				bufferedReader.close();
				inputStreamReader.close();
				fin.close();
				JSONArray jsonArray = new JSONArray(stringBuilder.toString());

				for (int i = 0; i < jsonArray.length(); i++) {
					AlarmPreviewResp info = JsonUtils.parseJson2Bean(jsonArray.getJSONObject(i), AlarmPreviewResp.class);
					mDataList.add(info);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Volume keys change the music stream, the one the preview plays on, and are consumed; other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){  
			case KeyEvent.KEYCODE_VOLUME_UP:   
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,  
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);  
				break;  
			case KeyEvent.KEYCODE_VOLUME_DOWN:    
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,  
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);  
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}  
		return true;  
	}

	/**
	 * Binds each row: sizes its cover and check icon, loads the cover, wires the tap to playAlarm,
	 * and marks the row whose genre matches mGenreId.
	 */
	public class GridViewAdapter extends CommonAdapter<AlarmPreviewResp> {

		public GridViewAdapter(Context context, List<AlarmPreviewResp> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(final ViewHolder helper, final AlarmPreviewResp item, final int position) {

			SimpleDraweeView draweeView = helper.getView(R.id.music_fresco);
			// Layout params are taken from the first row and reused for all; the height is screen
			// width / 1.8, e.g. 1080 px gives 600.
			if(draweeLP == null){
				draweeLP = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
				draweeLP.height = (int) (getImageHeight());
			}
			draweeView.setLayoutParams(draweeLP);
			
			
			if (item.getGenreInfo().getCoverUrls() != null && item.getGenreInfo().getCoverUrls().size() > 0 ) {
				String url = item.getGenreInfo().getCoverUrls().get(0);
				// A URL of four characters or fewer falls back to the default image.
				if(url!=null && url.length() > 4){
					draweeView.setImageURI(Uri.parse(url));
				}else{
					draweeView.setImageResource(R.drawable.select_def);
				}
			}else{
				draweeView.setImageResource(R.drawable.select_def);
			}
			
			
			ImageView select_item = helper.getView(R.id.select_item);
			if(selectItemLP == null){
				selectItemLP = (RelativeLayout.LayoutParams) select_item.getLayoutParams();
				// Places the check icon 43 dp above the image bottom, e.g. 600 px at density 3
				// gives 600 - 129 = 471.
				selectItemLP.topMargin = (int) (getImageHeight() - dip2px(mContext, 43));
			}
			select_item.setLayoutParams(selectItemLP);
			
			// The tap keeps this row's note view as the animation source, plays or stops the row,
			// then shows its cover in the header.
			helper.getView(R.id.content_select_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					note_music = helper.getView(R.id.note_music);
					Log.e("JACKY", "position=" + position + ";isplay=" + (mDataList.get(position).isVoicePlay ? "true" : "false"));
					playAlarm(mDataList.get(position), position);
					if (item.getGenreInfo().getCoverUrls() != null && item.getGenreInfo().getCoverUrls().size() > 0 ) {
						String url = item.getGenreInfo().getCoverUrls().get(0);
						if(url!=null && url.length() > 4){
							note_music_layout.setImageURI(Uri.parse(url));
						}else{
							note_music_layout.setImageResource(R.drawable.select_def);
						}
					}else{
						note_music_layout.setImageResource(R.drawable.select_def);
					}
				}
			});

			// The row matching the current genre shows as selected and becomes currentItem. The
			// image takes the first cover; as in saveSelect, a second cover is the preview.
			if (mGenreId == item.genreInfo.genreId) {
				ImageView select_item1 = helper.getView(R.id.select_item);
				
				select_item1.setImageResource(R.drawable.icon_selected);
				imageURL = item.getGenreInfo().getCoverUrls().get(0);
				if (item.getGenreInfo().getCoverUrls().size() == 2) {
					previewImageURL = item.getGenreInfo().getCoverUrls().get(1);
				}
				currentItem = item;
			}else{
				ImageView select_item1 = helper.getView(R.id.select_item);
				select_item1.setImageResource(R.drawable.icon_unselect);
			}
		}
	}
	
	  /**
	   * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 43 dp at density 2.75 gives
	   * 118.75 + 0.5, so 119.
	   */
	  private int dip2px(Context context, float dipValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dipValue * scale + 0.5f);
	    }

	    /**
	     * Width over 1.8, e.g. 1080 px wide gives 600.0.
	     */
	    public double getImageHeight(){
	    	WindowManager wm = (WindowManager) mContext
	    	       .getSystemService(Context.WINDOW_SERVICE);
	    	 
	    	int width = wm.getDefaultDisplay().getWidth();
	    	
	    	return width / 1.8;
	    }
	    private RelativeLayout.LayoutParams draweeLP;
	    private RelativeLayout.LayoutParams selectItemLP;

	/**
	 * The play button works from the player's state: with no player it replays the current row,
	 * while playing it pauses, while paused it resumes, and on the first press it starts the
	 * adapter's current item. The pause branch is checked before the first-press branch, so a
	 * paused player always resumes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_control_music:{
			if (mMediaPlayer == null){
				Log.e("JACKY", "mMediaPlayer==null;;"+currentPosition);
				// onResume clears the position; then no row is current until one is tapped.
				if (currentPosition != -1) {
				Log.e("JACKY", "position=" + currentPosition + ";isplay=" + (mDataList.get(currentPosition).isVoicePlay ? "true" : "false"));
			playAlarm(mDataList.get(currentPosition), currentPosition);
				}
			}else if(mMediaPlayer.isPlaying()){
				// Set before pausing so the loop condition still holds once isPlaying turns false.
				pause = true;
				Log.e("JACKY", "mMediaPlayer.isPlaying");
				mMediaPlayer.pause();
				playControl(false, -1);
			}else if(pause){
				Log.e("JACKY", "mMediaPlayer.isPause");
				// pause is still true here, so the new loop runs even if it checks before playback
				// restarts.
				progressControl();
				mMediaPlayer.start();
				playControl(true, -1);
				// Resuming sets the genre back to the playing row's, when onResume has not
				// cleared it.
				if (currentPosition != -1)
				mGenreId = mDataList.get(currentPosition).getGenreInfo().genreId;
			}else if(firstTime && currentItem!=null){
				Log.e("JACKY", "firstTime");
				startPlayAlarm(currentItem);
				// Cleared so later presses go through the other branches.
				firstTime = false;
				return;
			}
			
		}break;

		default:
			break;
		}
	}
	
}
