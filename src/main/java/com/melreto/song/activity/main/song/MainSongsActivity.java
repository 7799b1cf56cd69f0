/*
 * Runs the main songs tab: it builds a paged drag-and-drop grid whose first cells are two menu
 * buttons followed by the songs, sizes the surrounding background images to the grid's row count,
 * and routes grid clicks to playback, download or selection. The static flag
 * Constant.g_bMainSelectSongActivity chooses between play mode and select mode; initGridView reads
 * it to pick the menu cells, and every click reads it to pick the handler. A slide-in "move to
 * top" button follows scroll-view events, gated by the touch flag that dispatchTouchEvent keeps.
 * onResume shows a campaign dialog once for each new stored campaign id, and onPause stops
 * background music when the app is left, or when the activity finishes with no activity switch
 * pending.
 */
package com.melreto.song.activity.main.song;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ca.laplanete.mobile.pageddragdropgrid.DragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.androidquery.AQuery;
import com.melreto.song.CommonUtils;
import com.melreto.song.Constant;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.MainBaseActivity;
import com.melreto.song.activity.main.MainSubScrollView;
import com.melreto.song.activity.main.shop.MainShopActivity;
import com.melreto.song.inappcampaign.IacInfo;
import com.melreto.song.inappcampaign.IacShower;
import com.melreto.song.inappcampaign.IacWindow_new;
import com.melreto.song.song.Song;
import com.melreto.song.song.SongList;
import com.melreto.song.util.Alert;
import com.melreto.song.util.App;
import com.melreto.song.util.Dev;
import com.melreto.song.util.Dip2Pixel;
import com.melreto.song.util.LanguageMgr;
import com.melreto.song.util.TryDownloadSong;
import com.melreto.song.util.activitychange.ActivityChanger;

import java.util.ArrayList;
import java.util.List;

/**
 * 메인 '동요' 탭 액티비티
 */
public class MainSongsActivity extends MainBaseActivity implements View.OnClickListener
{
	/**
	 * Bound to this activity when the object is built; initGridView uses it to find the grid
	 * wrapper view that play mode hands to initGrid.
	 */
	private AQuery aq = new AQuery(this);
	private RelativeLayout _SongButtonLayout;
	private RelativeLayout _ShopButtonLayout;
	private MainSubScrollView m_ScrollView;
	private IacWindow_new m_IacWindow;
	/**
	 * Both slide animations are built on first use and then reused, so the button width they
	 * capture is the one measured the first time they run.
	 */
	private TranslateAnimation m_SlideInAni = null;
	private TranslateAnimation m_SlideOutAni = null;

	/**
	 * Y of the most recent ACTION_DOWN, compared against the ACTION_UP position in
	 * dispatchTouchEvent.
	 */
	float m_fPressedY = 0.0f;
	/**
	 * Gates both move-to-top animations. It is set on every ACTION_DOWN and cleared only in
	 * onDestroy, so after the first touch the animations run on every scroll event.
	 */
	boolean m_bisTouch = false;

	/**
	 * Song count recorded when the shadow view appears. redraw and onShadowViewGone compare the
	 * current count against it, and it stays 0 until onShadowViewVisible first runs.
	 */
	private int m_nLastSongCount; 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// These two calls run before the base onCreate, which receives the layout id, so both are
		// set up before the base class does its work.
		Dev.init(this);
		LanguageMgr.load(this);
		super.onCreate(savedInstanceState, R.layout.activity_song);
		
		// Runs before resizeButton, which asks the same CommonUtils instance for pixel sizes.
		CommonUtils.getInstance(this).getWindowInfo();

		_SongButtonLayout = (RelativeLayout)findViewById(R.id.main_song_shop_layout_weight_2);
		_ShopButtonLayout = (RelativeLayout)findViewById(R.id.main_song_shop_layout_weight_4);
		// Needs both layouts looked up first, because it rewrites their layout params.
		resizeButton();

		// Creates m_SongGridviewAdapter; onResume's setSongPlayBtnStatus dereferences it, so the
		// grid must be built here in onCreate.
		initGridView();

		findViewById(R.id.btn_tab_shop).setOnClickListener(this);
		findViewById(R.id.btn_movetop).setOnClickListener(this);

		m_ScrollView = (MainSubScrollView) findViewById(R.id.scrollview);
		setScrollTop();
		setBadge();


		// onGettingDown slides the move-to-top button in and shows it; onStopTop slides it out and
		// hides it. Both post to the button, so the work runs on the UI thread after it has been
		// laid out and getWidth returns a real width.
		m_ScrollView.setListener(new MainSubScrollView.Listener()
		{
			@Override
			public void onGettingDown()
			{
				findViewById(R.id.btn_movetop).post(new Runnable()
				{
					public void run()
					{
						if (m_bisTouch)
						{
							if (m_SlideInAni == null)
							{
								// Starts the button one full width to the right of its place and
								// moves it back. For example, a 120 px wide button starts at x +
								// 120 and reaches x in 300 ms; fill-after keeps it at the end
								// position.
								m_SlideInAni = new TranslateAnimation(findViewById(R.id.btn_movetop).getWidth(), 0, 0, 0);
								m_SlideInAni.setDuration(300);
								m_SlideInAni.setFillEnabled(true);
								m_SlideInAni.setFillAfter(true);
							}
							findViewById(R.id.btn_movetop).startAnimation(m_SlideInAni);
							findViewById(R.id.btn_movetop).setVisibility(View.VISIBLE);
						}
					}
				});
			}

			@Override
			public void onStopTop()
			{
				findViewById(R.id.btn_movetop).post(new Runnable()
				{
					public void run()
					{
						if (m_bisTouch)
						{
							if (m_SlideOutAni == null)
							{
								// Built once, but its duration and fill flags are set again on
								// every run.
								m_SlideOutAni = new TranslateAnimation(0, findViewById(R.id.btn_movetop).getWidth(), 0, 0);
							}
							m_SlideOutAni.setDuration(300);
							m_SlideOutAni.setFillEnabled(true);
							m_SlideOutAni.setFillAfter(true);
							findViewById(R.id.btn_movetop).startAnimation(m_SlideOutAni);
							findViewById(R.id.btn_movetop).setVisibility(View.GONE);
						}
					}
				});
			}
		});

		// On DOWN and UP the scroll view and its ancestors are told not to intercept the gesture.
		// Returning false leaves the event unconsumed for other handlers.
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
				{
					m_ScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	/**
	 * Records touch positions before any child view sees the event, then always hands the event to
	 * the normal dispatch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// On release, a finger that moved more than 10 px up counts as a touch.
				m_fPressedY = ev.getY();
				m_bisTouch = true;
				break;
			case MotionEvent.ACTION_UP:
				// Positive when the finger moved up. A press at y=500 released at y=480 gives 20,
				// which passes the 10 px threshold.
				float nGap = m_fPressedY - ev.getY();
				if (nGap > 10.0f)
				{
					m_bisTouch = true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void resizeButton()
	{
		// Only API 23 and above get new sizes; older versions keep the layout's own sizes. Both
		// buttons get the same converted width (455) and height (240), plus weight 1, so they
		// share their LinearLayout row equally.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Log.i("test", "width : " + CommonUtils.getInstance(this).getPixel(455) + ", height : " + CommonUtils.getInstance(this).getHeightPixel(240));
			
			LinearLayout.LayoutParams lytp = (LinearLayout.LayoutParams)_ShopButtonLayout.getLayoutParams();
			lytp.width = CommonUtils.getInstance(this).getPixel(455);
			lytp.height = CommonUtils.getInstance(this).getHeightPixel(240);
			lytp.weight = 1;
			_ShopButtonLayout.setLayoutParams(lytp);
	
			lytp = (LinearLayout.LayoutParams)_SongButtonLayout.getLayoutParams();
			lytp.width = CommonUtils.getInstance(this).getPixel(455);
			lytp.height = CommonUtils.getInstance(this).getHeightPixel(240);
			lytp.weight = 1;
			_SongButtonLayout.setLayoutParams(lytp);
		}
	}

	/**
	 * lating_term is a count of days and lating_start is a millisecond time; 86400000 is the
	 * number of milliseconds in a day. If either value is 0, nothing happens.
	 */
	private void checkIACTerm()
	{
		long nTerm = Global.get(this).getPreference().getLong("lating_term");
		long nStartTime = Global.get(this).getPreference().getLong("lating_start");
		long nNowTime = System.currentTimeMillis();

		if (nTerm != 0 && nStartTime != 0)
		{
			// When a full term has passed, the stored iac_id is cleared so the comparison in
			// onResume shows the campaign again. The start then moves forward by exactly one term.
			// For example, with a term of 7 and start T, a check at T+8 days clears the id and
			// sets the start to T+7 days, so the next clear is due at T+14 days.
			if (nNowTime >= nStartTime + (nTerm * 86400000))
			{
				Global.get(this).getPreference().setStr("iac_id", "");
				Global.get(this).getPreference().setLong("lating_start", nStartTime + (nTerm * 86400000));
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		App.getTracker(this).setScreenName(getClass().getSimpleName());
		
		setSongPlayBtnStatus();

		checkIACTerm();
		// checkIACTerm must run first, because it may empty the stored id. The dialog opens only
		// when the current campaign id is not empty and differs from the stored one.
		if (!Global.get(this).getIacid().equals(Global.get(this).getPreference().getStr("iac_id")) && Global.get(this).getIacid().length() > 0)
		{
			try
			{
				IacInfo info = Global.get(this).getIacInfo();
				m_IacWindow = new IacWindow_new(this);
				m_IacWindow.initButtonAction1(info.getbtn1_mode(), info.getbtn1_link());
				m_IacWindow.initButtonAction2(info.getbtn2_mode(), info.getlating_date());
				
				showIac();
				// The id is stored only after the window is set up and shown without throwing. On
				// an exception it stays unchanged, and the next onResume tries again.
				Global.get(this).getPreference().setStr("iac_id", Global.get(this).getIacid());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Cleared on every resume, so onPause counts a finish as leaving the app unless a click
		// has set the flag again since then.
		m_bChangingActivity = false;
		
		//닫혔다가 다시 열렸을 경우 그간 업데이트된 사항을 반영한다. 
		if(Constant.g_bAlbumRedraw)
		{
			// Clears select mode before redraw runs. The grid's menu cells are not rebuilt here.
			Constant.g_bMainSelectSongActivity = false;
			redraw();
			Constant.g_bAlbumRedraw = false;
		}
	}

	private void showIac()
	{
		IacShower.showDialogue(this, m_IacWindow);
	}

	@Override
	public void onBackPressed()
	{
		AQuery aq = new AQuery(this);
		// Back first hides the campaign view if it is showing. Only when that view is missing or
		// already hidden does the base back handling run.
		View v = aq.id("iac window").getView();
		if (v != null && v.getVisibility() == View.VISIBLE)
		{
			v.setVisibility(View.GONE);
		}
		else
			super.onBackPressed();
	}

	/**
	 * Enables the play menu cell only when the shared song list has at least one selected song.
	 * The adapter must already exist.
	 */
	private void setSongPlayBtnStatus() //곡 재생 버튼 상태 설정
	{
		if(getSongList().getSelectSongs().isEmpty())
		{
			m_SongGridviewAdapter.disablePlayMenuBtn();
		}
		else
		{
			m_SongGridviewAdapter.enablePlayMenuBtn();
		}
	}

	@Override
	public void onPause()
	{
		Constant.g_bFinishActivity = false;
		findViewById(R.id.btn_movetop).setVisibility(View.GONE);

		// When the activity is finishing and no activity switch was flagged, background music
		// stops. Otherwise the task on top is checked, and music stops only if it belongs to
		// another package.
		if (isFinishing())
		{
			if (!m_bChangingActivity)
			{
				Global.get(this).getBgmSePlayer().stopBGM();
				Dev.toast(this, "YOU PRESSED BACK FROM YOUR 'HOME/MAIN' ACTIVITY");
			}
		}
		else
		{
			Context context = getApplicationContext();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one task, the one in front. An empty result leaves the music as it
			// is.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

			if (!taskInfo.isEmpty())
			{
				ComponentName topActivity = taskInfo.get(0).topActivity;
				if (!topActivity.getPackageName().equals(context.getPackageName()))
				{
					Global.get(this).getBgmSePlayer().stopBGM();
					Dev.toast(this, "YOU LEFT YOUR APP");
				}
				else
				{
					Dev.toast(this, "YOU SWITCHED ACTIVITIES WITHIN YOUR APP");
				}
			}
		}
		
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears the touch gate, so a later instance of this activity starts with the animations
		// off until its first touch.
		m_bisTouch = false;
		
		Constant.g_bMainSelectSongActivity = false; // 선택 활동 모드로 있다가 나간 경우 재실행시 재생 상태로 돌려놓는다. 
	}

	/**
	 * Posted so the smooth scroll runs after the pending layout pass rather than during onCreate.
	 */
	private void setScrollTop()
	{
		m_ScrollView.post(new Runnable()
		{
			public void run()
			{
				m_ScrollView.smoothScrollTo(0, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_tab_shop:
				// With no network the user gets an alert and stays here. Otherwise the badge is
				// refreshed, the shop opens, and the switch is flagged so onPause keeps the music
				// playing.
				if (!Global.get(this).getNet().isAvailable(this)) {
					Alert.show(this, R.string.net_disconnect);
				} else {
					setBadge();
					ActivityChanger.newAlbumShopToggle(this, MainShopActivity.class);
					m_bChangingActivity = true;
				}
				break;

			case R.id.btn_movetop:
				setScrollTop();
				break;
		}
	}
	

	/**
	* 그리드뷰의 어댑터 등을 초기화 한다.
	*/
	private void initGridView()
	{
		// Play mode adds the "listen" and "select" menu cells and passes the wrapper view to
		// initGrid. Select mode adds "select all" and "select complete" and passes null. The order
		// of addMenu calls fixes the cells at positions 0 and 1, which the click handler relies
		// on.
		if (Constant.g_bMainSelectSongActivity == false)
		{
			applyWeight(R.id.main_song_grid_left_margin, R.integer.main_song_grid_margin_left_weight);
			applyWeight(R.id.main_song_grid_right_margin, R.integer.main_song_grid_margin_right_weight);
			applyWeight(R.id.gridview_wrapper_layout, R.integer.main_song_grid_weight);
	
			m_Gridview = (PagedDragDropGrid) findViewById(R.id.gridview);
			// Used if reading the column count resource throws; the select-mode branch has no such
			// fallback.
			int nColumnCount = 4;
			try
			{
				nColumnCount = getResources().getInteger(R.integer.song_grid_columns);
			}
			catch (Exception err)
			{
	
			}
			m_Gridview.initGrid(nColumnCount, (ViewGroup) aq.id(R.id.gridview_wrapper_layout).getView());
			m_SongGridviewAdapter = new SongGridviewAdapter(this, getSongList(), m_Gridview);
			
			Resources res = getResources();
			//재생 버튼 추가 
			BitmapDrawable drawable = (BitmapDrawable) res.getDrawable(R.drawable.btn_play_song);
			String strText = res.getString(R.string.listen_song);
			m_SongGridviewAdapter.addMenu(drawable, strText);
			
			//선택 버튼 추가 
			BitmapDrawable secondDrawable = (BitmapDrawable) res.getDrawable(R.drawable.btn_song_select);
			strText = res.getString(R.string.select_song);
			m_SongGridviewAdapter.addMenu(secondDrawable, strText);
		}
		else
		{
			applyWeight(R.id.main_song_grid_left_margin, R.integer.main_song_grid_margin_left_weight);
			applyWeight(R.id.main_song_grid_right_margin, R.integer.main_song_grid_margin_right_weight);
			applyWeight(R.id.gridview_wrapper_layout, R.integer.main_song_grid_weight);
	
			m_Gridview = (PagedDragDropGrid) findViewById(R.id.gridview);
			int nColumnCount = getResources().getInteger(R.integer.song_grid_columns);
			m_Gridview.initGrid(nColumnCount, null);
			m_SongGridviewAdapter = new SongGridviewAdapter(this, getSongList(), m_Gridview);
			
			// This branch is taken only when the flag is already true, so this assignment leaves
			// it true.
			Constant.g_bMainSelectSongActivity = true;
			Resources res = getResources();
			//전체 선택 추가
			BitmapDrawable drawable = (BitmapDrawable) res.getDrawable(R.drawable.btn_select_all);
			String strText = res.getString(R.string.select_all);
			m_SongGridviewAdapter.addMenu(drawable, strText);
			
			//선택 완료 추가
			BitmapDrawable secondDrawable = (BitmapDrawable) res.getDrawable(R.drawable.btn_select_finish);
			strText = res.getString(R.string.select_complete);
			m_SongGridviewAdapter.addMenu(secondDrawable, strText);
		}
		// Positions from 0 up to getMenuCount minus one are menu cells, and later positions map to
		// songs in the shared list.
		m_Gridview.setClickListener(new DragDropGrid.OnClickListener()
		{
			@Override
			public void onClick(int nPos, final View clickedView, float nTouchScreenX, float nTouchScreenY)
			{
				if(Constant.g_bMainSelectSongActivity == false)
				{
					// Play-all does nothing when no song is selected. Otherwise the pre-play
					// effect runs from the touch point, and playback starts when the effect
					// finishes.
					if (PLAY_SONG_MENU_INDEX == nPos) // 첫번째 버튼
					{
						ArrayList<Song>arSelect = getSongList().getSelectSongs();
						if(arSelect.size() == 0)
							return;

						new PrePlaySongEffect(me(), clickedView).start(nTouchScreenX, nTouchScreenY, new PrePlaySongEffect.Listener()
						{
							@Override
							public void onFinish()
							{
								playAllSong();
							}
						});
					}
					else if (GOTO_SELECT_SONG_MENU_INDEX == nPos) // 두번째 버튼
					{
						// Inside the play-mode branch the flag is always false, so this always
						// switches to select mode before the adapter refreshes its cells.
						if(Constant.g_bMainSelectSongActivity == false)
						{
							Constant.g_bMainSelectSongActivity = true;
						}
						else
						{
							Constant.g_bMainSelectSongActivity = false;
						}

						setSongPlayBtnStatus();
						getSongList().selectedMode();
						m_SongGridviewAdapter.onSetVisibleEmpty();
						m_SongGridviewAdapter.refreshSelectAndComplete();
						m_bChangingActivity = true;
						recalcGridViewMidImageHeight();
					}
					else // 곡 아이템 포지션
					{
						// Menu cells come first, so they are subtracted. With two menu cells, grid
						// position 5 maps to song index 3.
						int songPos = nPos - m_SongGridviewAdapter.getMenuCount();
						final Song song = getSongList().get(songPos);
						if (song.isNotSong())// 곡이 아닌 빈 칸
							return;
		
						// A downloaded song plays after the effect; any other song starts its
						// download instead.
						if (song.isDownloadComplete())
						{
							new PrePlaySongEffect(me(), clickedView).start(nTouchScreenX, nTouchScreenY, new PrePlaySongEffect.Listener()
							{
								@Override
								public void onFinish()
								{
									playSong(song);
								}
							});
						}
						else
						{
							TryDownloadSong.download(me(), song);
						}
					}
				}
				else
				{
					// Position 0 toggles between selecting and deselecting every song, and returns
					// so the song lookup below is skipped.
					if (0 == nPos) // 첫번째 버튼
					{
						if(getSongList().isAllSelected())
						{
							getSongList().deselectAll();
						}
						else
						{
							getSongList().selectAll();
						}
						return; 
					}
					else if (1 == nPos) // 두번째 버튼
					{
						// The selection is saved first, and the flag, which is true in this
						// branch, goes back to play mode. Control then falls through to the song
						// lookup below.
						m_bChangingActivity = true;

						getSongList().save(); // 선택된 곡의 상태 반영 

						if(Constant.g_bMainSelectSongActivity == true)
						{
							Constant.g_bMainSelectSongActivity = false;
						}
						else
						{
							Constant.g_bMainSelectSongActivity = true;
						}

						setSongPlayBtnStatus();
						getSongList().setSelectedBoxView();
						getSongList().setCheckBoxHide();
						m_SongGridviewAdapter.onSetVisibleEmpty();
						m_SongGridviewAdapter.refreshSelectAndComplete();
						recalcGridViewMidImageHeight();
					}

					// After the position-1 branch this gives 1 minus the menu count. With two menu
					// cells that is -1, so the check below skips the lookup.
					int songPos = nPos - m_SongGridviewAdapter.getMenuCount();
					if (songPos >= 0)
					{
						Song song = getSongList().get(songPos);
						// Selecting a song that is not yet downloaded starts its download instead
						// of flipping its selection.
						if (song.isDownloadComplete())
						{
							song.flipSelected();
						}
						else
						{
							TryDownloadSong.download(MainSongsActivity.this, song);
						}
					}
					return;
				}
			}

			// Opens the player for this song's id, stops the background music, and sets the stored
			// "play index" and "play time" preferences to 0.
			private void playSong(final Song song)
			{
				ActivityChanger.gotoPlayerActivity(me(), song.getFcId());	// 선택된 곡을 플레이

				Global g = Global.get(MainSongsActivity.this);
				g.getBgmSePlayer().stopBGM();

				g.getPreference().setLong("play index", 0);
				g.getPreference().setLong("play time", 0);
			}

			private void playAllSong()
			{
				// A null song id is what this call passes when the whole selection should play.
				String strThisMeansPlayAllSong = null;
				ActivityChanger.gotoPlayerActivity(me(), strThisMeansPlayAllSong);

				Global g = Global.get(MainSongsActivity.this);
				g.getBgmSePlayer().stopBGM();

				g.getPreference().setLong("play index", 0);
				g.getPreference().setLong("play time", 0);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onLongClick()
			{
				// Pauses the download queue when a long press starts; onDropped resumes it once
				// the dragged item is released.
				Global.get(me()).getSongDownloadQ().stop();
			}

			@Override
			public void onDropped()
			{
				Global.get(me()).getSongDownloadQ().resume();
			}
		});
		m_Gridview.setAdapter(m_SongGridviewAdapter);
		recalcGridViewMidImageHeight();
	}

	/**
	* 그리드뷰의 중간 넓어지는 부분 이미지의 높이를 다시 계산한다.
	*/
	private void recalcGridViewMidImageHeight()
	{
		// Height = (item image height + checkbox padding) * rows + top padding + bottom padding.
		// For example, 100 + 20 per row over 3 rows, with 10 px of padding at the top and 10 px at
		// the bottom, gives 380 px. That height goes to the left and right middle backgrounds, and
		// the bottom piece is anchored below the grid and shown.
		if (Constant.g_bMainSelectSongActivity == false)
		{
			int imgHeight = Dip2Pixel.convert(this, R.dimen.song_grid_item_img_height);
			int checkboxPadding = Dip2Pixel.convert(this, R.dimen.song_grid_padding_for_checkbox);
			int paddingTop = Dip2Pixel.convert(this, R.dimen.song_gridview_padding_top);
			int paddingBottom = Dip2Pixel.convert(this, R.dimen.song_gridview_padding_bottom);
	
			int gridViewHeight = (imgHeight + checkboxPadding) * m_SongGridviewAdapter.rowCount() + paddingTop + paddingBottom;
	
	
			View leftBoxImgView = findViewById(R.id.box_bg_ml);
			RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftBoxImgView.getLayoutParams();
			leftParams.height = gridViewHeight;
			leftBoxImgView.setLayoutParams(leftParams);
	
			View rightBoxImgView = findViewById(R.id.box_bg_mr);
			RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightBoxImgView.getLayoutParams();
			rightParams.height = gridViewHeight;
			rightBoxImgView.setLayoutParams(rightParams);
	
			View bottomBoxImgView = findViewById(R.id.gridview_bottom_layout);
			RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomBoxImgView.getLayoutParams();
			bottomParams.addRule(RelativeLayout.BELOW, R.id.gridview);
			bottomBoxImgView.setLayoutParams(bottomParams);
			bottomBoxImgView.setVisibility(View.VISIBLE);
		}
		else
		{
			int imgHeight = Dip2Pixel.convert(this, R.dimen.song_grid_item_img_height);
			int checkboxPadding = Dip2Pixel.convert(this, R.dimen.song_grid_padding_for_checkbox);
			int paddingTop = Dip2Pixel.convert(this, R.dimen.song_gridview_padding_top);
			int paddingBottom = Dip2Pixel.convert(this, R.dimen.song_gridview_padding_bottom);

			int gridViewHeight = (imgHeight + checkboxPadding) * m_SongGridviewAdapter.rowCount() + paddingTop + paddingBottom;

			View leftBoxImgView = findViewById(R.id.box_bg_ml);
			RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftBoxImgView.getLayoutParams();
			leftParams.height = gridViewHeight;
			leftBoxImgView.setLayoutParams(leftParams);

			View rightBoxImgView = findViewById(R.id.box_bg_mr);
			RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightBoxImgView.getLayoutParams();
			rightParams.height = gridViewHeight;
			rightBoxImgView.setLayoutParams(rightParams);

			View bottomBoxImgView = findViewById(R.id.gridview_bottom_layout);
			RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomBoxImgView.getLayoutParams();
			bottomParams.addRule(RelativeLayout.BELOW, R.id.gridview);
			bottomBoxImgView.setLayoutParams(bottomParams);
			bottomBoxImgView.setVisibility(View.VISIBLE);
		}
	}


	/**
	* 전체의 SongList를 리턴한다.
	*/
	private SongList getSongList()
	{
		// Every song lookup here goes through the list shared by Global, so selection changes made
		// elsewhere are seen here.
		return Global.get(this).getSongList();
	}

	/**
	* activity reference를 얻기 위한 함수
	*/
	protected Activity me()
	{
		// Lets the anonymous listeners in initGridView reach the activity, since this there refers
		// to the listener.
		return this;
	}

	@Override
	protected void onShadowViewVisible()
	{
		//읽혔던 곡 갯수를 유지한다. 
		if(getSongList() != null)
		m_nLastSongCount = getSongList().size();
	}

	@Override
	protected void onShadowViewGone()
	{
		//리스트가 갱신되었다면 다시 그린다. 
		if (getSongList() != null && getSongList().size() != m_nLastSongCount && m_Gridview != null) 
		{
			m_SongGridviewAdapter.m_listEmpty.clear();

			m_Gridview.notifyDataSetChanged();
            m_Gridview.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    recalcGridViewMidImageHeight();
                }
            }, 50);
		}
	}

	public void redraw()
	{
		// Does not update m_nLastSongCount, so each call redraws again for as long as the count
		// differs from the last recorded value.
		if (getSongList().size() != m_nLastSongCount && m_Gridview != null) //리스트가 갱신되었다면 다시 그린다. 
		{
			m_SongGridviewAdapter.m_listEmpty.clear();
			m_Gridview.notifyDataSetChanged();
            m_Gridview.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    recalcGridViewMidImageHeight();
                }
            }, 50);
		}
	}

	/**
	 * A shown badge displays the new-product count and then clears the show flag, so the next
	 * call, for example from the shop tab click, hides the badge.
	 */
	private void setBadge()
	{
		Global g = Global.get(this);
		if (g.getProductBadgeMgr().getDoesitshow())
		{
			new AQuery(this).id(R.id.btn_tab_shop_badge).visible().id(R.id.badge_text).text(g.getProductBadgeMgr().getNewProductCnt() + "");
			g.getProductBadgeMgr().setDoesitshow(false);
		}
		else
		{
			new AQuery(this).id(R.id.btn_tab_shop_badge).invisible();
		}
	}

	/**
	* 곡 리스트가 업데이트되었을 때 호출된다.
	*/
	@Override
	protected void onSongListUpdated()
	{
		super.onSongListUpdated();

		// Unlike redraw, this runs every time the list updates, whether or not the song count
		// changed.
		m_SongGridviewAdapter.m_listEmpty.clear();
		m_Gridview.notifyDataSetChanged();
        m_Gridview.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                recalcGridViewMidImageHeight();
            }
        }, 50);
	}

	/**
	* 그리드뷰를 다시 그리게 하기 위해서 호출한다.
	*/
	@Override
	protected void onRedrawGrid()
	{
		// Uses the same count check as onResume's redraw.
		redraw();
	}


	
	/**
	 * Both are null until initGridView runs, and every method that touches them relies on that
	 * having happened in onCreate.
	 */
	private SongGridviewAdapter m_SongGridviewAdapter;
	private PagedDragDropGrid m_Gridview;



	/**
	 * Menu positions in play mode. They match the order of the addMenu calls in initGridView.
	 */
	private final int PLAY_SONG_MENU_INDEX = 0;
	private final int GOTO_SELECT_SONG_MENU_INDEX = 1;
}
