/*
 * Lets the user pick one custom ring category from a list and preview a random file from it before
 * handing the choice back. onCreate builds one row per type from CustomRing's type list and
 * MediaStorage's scan of each type's directory, sorted by file count. Tapping a row makes it the
 * single checked type, updates the bottom bar and starts or stops a preview. One lazily created
 * MediaPlayer is shared by the play button, the completion and error listeners, a polling progress
 * thread and onDestroy, which release it under the class lock. onBackPressed returns the selected
 * type, or -1, under CUSTOM_RING_TYPE.
 */
package com.obvanix.Alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvanix.Alarm.database.CustomRing;
import com.obvanix.Alarm.utils.CommonAdapter;
import com.obvanix.Alarm.utils.Constant;
import com.obvanix.Alarm.utils.MediaStorage;
import com.obvanix.Alarm.utils.ViewHolder;
import com.obvanix.Alarm.widget.DynamicHeightImageView;
import com.obvanix.Alarm.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地音乐选择
 */
public class LocalMusicActivity extends Activity implements View.OnClickListener {
	/**
	 * Row title colors, set in onCreate: disableColor for a type whose directory has no files,
	 * enablseColor otherwise.
	 */
	private int disableColor;
	private int enablseColor;
	private static final String TAG = LocalMusicActivity.class.getSimpleName();

	/**
	 * Intent extra key used both for the type preselected by the caller and for the type returned
	 * as the result.
	 */
	public static final String CUSTOM_RING_TYPE = "CUSTOM_RING_TYPE";

	private TitleLayout mTitle;

	private ListView mListView;
	private ListViewAdapter mListViewAdapter;
	private List<LocalMusicItem> mListData;

	private ImageView music_icon;
	private ImageView btn_control_music;
	private ProgressBar progress_select_music;
	private TextView name_select_music;

	/**
	 * Selected ring type; -1 means none, which disables the play button and shows the unselected
	 * label.
	 */
	private int mSelecetRingType = -1;

	private MediaPlayer mMediaPlayer;
	private boolean prepared = false;
	/**
	 * True only while the user has paused a preview with the button, so onClick resumes instead of
	 * doing nothing and the progress thread keeps polling; being static, it is shared by every
	 * instance.
	 */
	public static boolean pause = false;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_music);

		mContext = LocalMusicActivity.this;

		enablseColor = Color.parseColor("#111111");
		disableColor = Color.parseColor("#c8c8c9");

		mListView = (ListView) findViewById(R.id.listView);

		int dividerColor = getResources().getColor(R.color.divider_color);
		ColorDrawable devierColorDrawable = new ColorDrawable(dividerColor);
		mListView.setDivider(devierColorDrawable);
		mListView.setDividerHeight(1);

		mListData = new ArrayList<LocalMusicItem>();
		mListViewAdapter = new ListViewAdapter(this, mListData,
				R.layout.local_music_item);
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LocalMusicItem item = mListData.get(position);
				// Rows whose directory holds no files ignore taps.
				if (item.count != 0) {
					item.checked = !item.checked;
					// Clears every other row so at most one stays checked; e.g. with row 0
					// checked, tapping row 2 checks 2 and unchecks 0, while tapping the checked
					// row unchecks it and stops playback.
					setUnchecked(position);
					mListViewAdapter.notifyDataSetChanged();
					if (item.checked) {
						setSelectRingType(item.type);
						playAlarm(item.type);
					} else {
						setSelectRingType(-1);
						stopPlay();
					}
				}
			}
		});

		mTitle = (TitleLayout) findViewById(R.id.main_title);
		mTitle.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		music_icon = (ImageView) findViewById(R.id.music_icon);
		name_select_music = (TextView) findViewById(R.id.name_select_music);
		btn_control_music = (ImageView) findViewById(R.id.btn_control_music);
		btn_control_music.setOnClickListener(this);
		progress_select_music = (ProgressBar) findViewById(R.id.progress_select_music);
		mEmptyView = (DynamicHeightImageView) findViewById(R.id.imageView_empty);
		mEmptyView.setHeightRatio(1.054f);
		// This runs before scanFile so the matching row is built as checked, and again after it so
		// the bottom bar shows the type once its row exists.
		int preRingType = getIntent().getIntExtra(CUSTOM_RING_TYPE, -1);
		setSelectRingType(preRingType);
		scanFile();
		setSelectRingType(preRingType);
	}

	private void setUnchecked(int position) {
		for (int i = 0; i < mListData.size(); i++) {
			if (i != position) {
				LocalMusicItem item = mListData.get(i);
				item.checked = false;
			}
		}
	}

	private DynamicHeightImageView mEmptyView;

	/**
	 * Rebuilds mListData from scratch, one item per type, and checks the item whose type equals
	 * mSelecetRingType, so the selection must be stored before this runs.
	 */
	private void scanFile() {
		mListData.clear();
		int[] typelist = CustomRing.getTypeList();
		for (int i = 0; i < typelist.length; i++) {
			List<File> l = MediaStorage
					.getLocalRingList(new File(
							CustomRing.getRingDirectory(typelist[i])));
			if (l.size() > -1) {
				LocalMusicItem item = new LocalMusicItem();
				item.name = CustomRing.getName(typelist[i]);
				item.dir = CustomRing.getRingDirectory(typelist[i]);
				item.count = l.size();
				item.type = typelist[i];
				if (item.type == mSelecetRingType) {
					item.checked = true;
				}
				item.icon = CustomRing.getListIconRes(typelist[i]);
				mListData.add(item);
			}
		}
		// Most files first; e.g. counts 2, 5, 0 come out as 5, 2, 0.
		Collections.sort(mListData, new FileComparator());
		// The empty image is shown only when no rows were built.
		mEmptyView.setVisibility(mListData.size() == 0 ? View.VISIBLE : View.GONE);
		mListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear search over the current rows; returns null for -1 or before scanFile has filled the
	 * list.
	 */
	private LocalMusicItem getMusicItemByType(int type) {
		for (LocalMusicItem item : mListData) {
			if (item.type == type)
				return item;
		}
		return null;
	}

	/**
	 * Stores the type and refreshes the bottom bar. A type with no row or zero files shows the
	 * same unselected state as -1 while still being kept; e.g. a preselected type 3 shows
	 * unselected before scanFile and its own icon and name afterwards if its directory has files.
	 */
	private void setSelectRingType(int selectRingType) {
		mSelecetRingType = selectRingType;
		if (mSelecetRingType == -1) {
			btn_control_music.setEnabled(false);
			music_icon.setImageResource(R.drawable.ic_default_ring);
			name_select_music.setText(R.string.unselected);
		} else {
			LocalMusicItem selectItem = getMusicItemByType(mSelecetRingType);
			if (selectItem != null && selectItem.count > 0) {
				btn_control_music.setEnabled(true);
				music_icon
						.setImageResource(CustomRing
								.getSmallIconRes(mSelecetRingType));
				name_select_music.setText(CustomRing.getName(mSelecetRingType));
			} else {
				btn_control_music.setEnabled(false);
				music_icon.setImageResource(R.drawable.ic_default_ring);
				name_select_music.setText(R.string.unselected);
			}
		}
	}

	/**
	 * Resets the player, loads a random file of the given type and prepares it asynchronously;
	 * sound starts only in onPrepared, which also starts progress polling and switches the button
	 * to the stop icon.
	 */
	private void playAlarm(final int ringType) {
		Log.d(TAG, "mMediaPlayer playAlarm");
		pause = false;
		// The player is created lazily. The error and completion listeners release it and set the
		// field back to null, so the next play builds a fresh player.
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mp) {
				}
			});
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					synchronized (LocalMusicActivity.class) {
						mMediaPlayer.release();
						mMediaPlayer = null;
					}
					playControl(false, -1);
					// Handled here, so the completion listener does not run after the error.
					return true;
				}
			});
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					synchronized (LocalMusicActivity.class) {
						mMediaPlayer.release();
						mMediaPlayer = null;
					}
					playControl(false, -1);
				}
			});
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					pause = false;
					mMediaPlayer.start();
					progressControl();
					playControl(true, ringType);
				}
			});
		}

		// 判断是否正在播放音乐，是的话停止
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mMediaPlayer.seekTo(0);
			mMediaPlayer.stop();
			pause = false;
		}

		Constant.SelectType2BackAddClock = false;
		// reset returns a reused player to the idle state so setDataSource can be called again.
		mMediaPlayer.reset();
		try {
			File file = MediaStorage.getCustomRingRandom(ringType);
			FileInputStream fis = new FileInputStream(file);
			// The player keeps its own reference to the descriptor, so the stream may be closed
			// once setDataSource returns.
			mMediaPlayer.setDataSource(fis.getFD());
			fis.close();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the player only if it is playing and then restores the play icon; a paused or
	 * still-preparing player is left in place.
	 */
	private void stopPlay() {
		synchronized (LocalMusicActivity.class) {
			if (mMediaPlayer != null) {
				boolean isPlay = false;
				if (mMediaPlayer.isPlaying()) {
					isPlay = true;
					mMediaPlayer.pause();
					mMediaPlayer.seekTo(0);
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = null;
					pause = false;
				}
				if (isPlay)
					playControl(false, -1);
			}
		}
	}

	/**
	 * Orders rows by file count, larger counts first.
	 */
	public static class FileComparator implements Comparator<LocalMusicItem> {

		@Override
		public int compare(LocalMusicItem lhs, LocalMusicItem rhs) {
			return lhs.count > rhs.count ? -1 : 1;
		}
	}

	/**
	 * Binds each row's icon, name, file count and checkmark; names of types with no files are
	 * drawn in the disabled color.
	 */
	public class ListViewAdapter extends CommonAdapter<LocalMusicItem> {

		public ListViewAdapter(Context context, List<LocalMusicItem> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, LocalMusicItem item,
				int position) {
			((ImageView) helper.getView(R.id.imageView_icon))
					.setImageResource(item.icon);
			((TextView) helper.getView(R.id.textView_name)).setText(item.name);
			((TextView) helper.getView(R.id.textView_name))
			.setTextColor(item.count == 0 ? disableColor : enablseColor);
			String ringount = mContext.getString(R.string.custom_ring_count,
					item.count);
			((TextView) helper.getView(R.id.textView_count)).setText(ringount);
			ImageView img = helper.getView(R.id.imageView_status);
			// INVISIBLE rather than GONE keeps the row layout the same whether or not it is
			// checked.
			img.setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Row model: count is the number of files found in dir, icon is a drawable resource id, and
	 * checked marks the selected row.
	 */
	private class LocalMusicItem {
		public int type;
		public String name;
		public int count;
		public String dir;
		public boolean checked;
		public int icon;
	}

	/**
	 * Play button: with no player it previews the selected type; while playing it pauses and sets
	 * pause; when paused by the button it resumes and restarts progress polling. A player that is
	 * neither playing nor user-paused, such as one still preparing, ignores the click.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_control_music:
			if (mMediaPlayer == null)
				playAlarm(mSelecetRingType);
			else {
				if (mMediaPlayer.isPlaying()) {
					pause = true;
					mMediaPlayer.pause();
					playControl(false, -1);
				} else {
					if (pause) {
						progressControl();
						mMediaPlayer.start();
						playControl(true, -1);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Release happens under the same class lock the listeners and the progress thread use, so
		// polling sees either a live player or null.
		synchronized (LocalMusicActivity.class) {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Starts a background thread that polls every 100 ms while the player exists and is playing or
	 * user-paused, setting the bar to position * 100 / duration; e.g. 15000 ms of a 60000 ms file
	 * gives 25.
	 */
	public void progressControl() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "progressControl run");
				while (true) {
					synchronized (LocalMusicActivity.class) {
						if (mMediaPlayer != null) {
							if (mMediaPlayer.isPlaying() || pause) {
								progress_select_music.setProgress(mMediaPlayer
										.getCurrentPosition()
										* 100
										/ mMediaPlayer.getDuration());

								// Within the last 10 ms the pause flag is cleared so polling stops
								// at the end of the file.
								if (mMediaPlayer.getCurrentPosition() > mMediaPlayer
										.getDuration() - 10) {
									pause = false;
								}

							} else {
								break;
							}
						} else {
							break;
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Shows the stop icon while a preview plays and the play icon otherwise.
	 */
	public void playControl(boolean play, int type) {
		if (play) {
			btn_control_music.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_stop_select_music));
		} else {
			btn_control_music.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_play_select_music));
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// The caller receives the selected type, -1 when nothing is selected, always with
		// RESULT_OK.
		data.putExtra(CUSTOM_RING_TYPE, mSelecetRingType);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
