/*
 * Bottom strip of song thumbnails, split into the pages of a HorizontalPager, each page a
 * horizontal LinearLayout holding up to itemCount items. m_arSong and the pager's items stay in
 * step: the nth song added is the nth item, so a song index maps to page index / itemCount and
 * slot index % itemCount. Page buttons and swipes move between pages, refresh the button images
 * and report to the Listener, which also receives song clicks by index. Invisible filler items can
 * pad out the last page.
 */
package com.melreto.song.activity.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.melreto.song.R;
import com.melreto.song.song.Song;
import com.melreto.song.song.SongThumbnailDownloader;

import java.util.ArrayList;

public class BottomSongListLayout extends RelativeLayout {
	private ArrayList<Song> m_arSong = new ArrayList<Song>();
	private HorizontalPager m_pager;
	private AQuery m_aq;
	/**
	 * Index of the last page, counting real songs only; filler items do not change it.
	 */
	private int m_nMaxPage;
	private Context m_Context;
	/**
	 * Read from the itemCount XML attribute; it must be positive before any song is added, since
	 * the page maths divides by it.
	 */
	private int m_nItemCountPerPage;
	/**
	 * Called without a null check from page buttons, swipes and item clicks, so it must be set
	 * before the strip can be touched.
	 */
	private Listener m_Listener;

	public interface Listener {
		void onSomeTouchEvent();

		void onClickSong(int songIndex);
	}

	public void setListener(Listener listener) {
		m_Listener = listener;
	}

	public BottomSongListLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public BottomSongListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public BottomSongListLayout(Context context) {
		super(context);
		init(context, null);
	}
	
	public void addSong(Song song) {
		// Appended first so that addToPage can take size - 1 as the new song's index.
		m_arSong.add(song);
		
		calcMaxPage();
		addToPage(song);
		invalidateButtons();
	}

	public void onClickLeftPage(View v) {
		int nCurPage = m_pager.getCurrentScreen();
		
		if (nCurPage != 0) {
			m_pager.setCurrentScreen(nCurPage - 1, true);
			invalidateButtons();
			m_Listener.onSomeTouchEvent();
		}
	}

	public void onClickRightPage(View v) {
		int nCurPage = m_pager.getCurrentScreen();

		if (nCurPage != m_nMaxPage) {
			m_pager.setCurrentScreen(nCurPage + 1, true);
			invalidateButtons();
			m_Listener.onSomeTouchEvent();
		}
	}

	private void calcMaxPage() {
		// E.g. 7 songs at 3 per page give (7 - 1) / 3 = 2, so pages 0 to 2; a single song gives 0.
		m_nMaxPage = (m_arSong.size() - 1) / m_nItemCountPerPage;
	}

	private void init(Context context, AttributeSet attrs) {
		m_Context = context;

		inflate(context, R.layout.player_bottom_song_list, this);
		initItemCount(attrs);

		// In the layout editor only the layout is inflated, and m_aq and m_pager stay null.
		if (!isInEditMode()) {
			m_aq = new AQuery(this);
			// Click handlers are looked up by method name
			m_aq.id(R.id.btn_left_page).clicked(this, "onClickLeftPage");
			m_aq.id(R.id.btn_right_page).clicked(this, "onClickRightPage");

			m_pager = (HorizontalPager) m_aq.id(R.id.song_list_pager).getView();
			m_pager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
				@Override
				public void onScreenSwitched(int screen) {
					invalidateButtons();
					m_Listener.onSomeTouchEvent();
				}
			});
		}
	}

	private void initItemCount(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = m_Context.obtainStyledAttributes(attrs,
					R.styleable.BottomSongListLayout);
			// Without the itemCount attribute, or without attrs, the count stays 0.
			m_nItemCountPerPage = ta.getInt(R.styleable.BottomSongListLayout_itemCount, 0);
			ta.recycle();
		}
	}
	
	public void fillSongListWhereEmptyPlace() {
		LinearLayout lastView = (LinearLayout) m_pager.getLastScreenView();
		
		if (lastView != null) {
			int nItemCountOfLastPage = lastView.getChildCount();
			
			// E.g. at 4 per page, a last page holding 1 item gets 3 invisible fillers; a full last
			// page gets none.
			int nNeedFillCount = m_nItemCountPerPage - nItemCountOfLastPage;
			
			for (int i = 0; i < nNeedFillCount; i++) {
				addToPage(null);
			}
			
			invalidateButtons();
		}
	}

	private void invalidateButtons() {
		// Only the images change; the click handlers check the page bounds themselves.
		if (m_pager.getCurrentScreen() == 0) {
			m_aq.id(R.id.btn_left_page).background(R.drawable.btn_left_unable);
		} else {
			m_aq.id(R.id.btn_left_page).background(R.drawable.btn_left_able);
		}

		if (m_nMaxPage == m_pager.getCurrentScreen()) {
			m_aq.id(R.id.btn_right_page)
					.background(R.drawable.btn_right_unable);
		} else {
			m_aq.id(R.id.btn_right_page).background(R.drawable.btn_right_able);
		}
	}

	private void addToPage(Song song) {
		LinearLayout targetPage;
		// A new page is started when there is none yet or when the last one already holds
		// itemCount items.
		if (m_pager.getChildCount() == 0) {
			targetPage = newPage();
		} else {
			targetPage = (LinearLayout) m_pager.getChildAt(
					m_pager.getChildCount() - 1);
			
			if (m_nItemCountPerPage == targetPage.getChildCount()) {
				targetPage = newPage();
			}
		}

		LayoutInflater inflater = LayoutInflater.from(m_Context);
		View view = inflater.inflate(R.layout.player_bottom_song_list_item, null);

		if (song != null) {
    		if( SongThumbnailDownloader.isDownLoad(song.getImagePath()) ) {
                SongThumbnailDownloader thumbnailDownloader = new SongThumbnailDownloader();
                thumbnailDownloader.downloadImageThread_new(song.getImagePath(), song.getImageUrl(), true);
            }
    		
    		try{
    			BitmapFactory.Options options = new BitmapFactory.Options();
    			options.inPurgeable = true;
    	        Bitmap songImage = BitmapFactory.decodeFile(song.getImagePath(), options);    			
    			if(songImage!=null)
                	(new AQuery(view)).id(R.id.image_song).image(songImage);
    		}catch(OutOfMemoryError err){
    			// the item is left without an image
    		}
    		
			// Captured when the item is created; it matches the song's place in m_arSong because
			// addSong appends before calling this.
			final int nSongIndex = m_arSong.size() - 1;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					m_Listener.onClickSong(nSongIndex);
				}
			});
		} else {
		    // INVISIBLE rather than GONE, so the filler keeps its slot in the page's layout.
		    view.setVisibility(INVISIBLE);
		}
		
		targetPage.addView(view);
	}

	private LinearLayout newPage() {
		LinearLayout page = new LinearLayout(m_Context);
		page.setLayoutParams(new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT));
		page.setGravity(Gravity.CENTER);
		page.setOrientation(LinearLayout.HORIZONTAL);
		HorizontalPager pager = (HorizontalPager) m_aq.id(R.id.song_list_pager)
				.getView();
		pager.addView(page);
		return page;
	}

	public void onSongSelected(int nSongIdx) {
		// Only one item shows the selection mark at a time.
		clearSelectionImage();
		
		int nOldPage = m_pager.getCurrentScreen();
		// E.g. song 7 at 3 per page is on page 2, in slot 1.
		int nPageIdx = nSongIdx / m_nItemCountPerPage;
		int nIdxOfPage = nSongIdx % m_nItemCountPerPage;
		LinearLayout page = (LinearLayout) m_pager.getChildAt(nPageIdx);
		page.getChildAt(nIdxOfPage).
				findViewById(R.id.player_song_selected).
				setVisibility(View.VISIBLE);
		
		// Scrolls only when the song is on another page.
		if (nOldPage != nPageIdx) {
			m_pager.setCurrentScreen(nPageIdx, true);
		}
	}

	private void clearSelectionImage() {
		for (int i = 0; i < m_pager.getChildCount(); i++) {
			LinearLayout page;
			page = (LinearLayout) m_pager.getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				page.getChildAt(j).
						findViewById(R.id.player_song_selected).
						setVisibility(View.GONE);
			}
		}
	}
}
