/*
 * Shows the shared song list as a paged drag-and-drop grid in which the user ticks songs, with two
 * menu cells placed before the songs: one toggles select all and the other saves the selection and
 * opens the songs screen. A grid position below the menu count is a menu cell, and the other
 * positions map to song indexes. Tapping a song that is not yet downloaded starts its download
 * instead of ticking it. The scroll view's callbacks slide a 'move top' button in while scrolling
 * down and out at the top, and onResume and onPause set that button's starting state.
 */
package com.melreto.song.activity.main.songselect;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import ca.laplanete.mobile.pageddragdropgrid.DragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.MainBaseActivity;
import com.melreto.song.activity.main.MainSubScrollView;
import com.melreto.song.activity.main.shop.MainShopActivity;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.activity.main.song.SongGridviewAdapter;
import com.melreto.song.song.Song;
import com.melreto.song.song.SongList;
import com.melreto.song.util.App;
import com.melreto.song.util.Dev;
import com.melreto.song.util.Dip2Pixel;
import com.melreto.song.util.TryDownloadSong;
import com.melreto.song.util.activitychange.ActivityChanger;

public class MainSelectSongActivity extends MainBaseActivity implements View.OnClickListener {

    private PagedDragDropGrid m_Gridview;

    protected SongGridviewAdapter m_SongGridviewAdapter;

    /**
     * Scrollable view which contains the gridview. Scrolling down shows the
     * 'move top' button.
     */
    protected MainSubScrollView m_ScrollView;

    /**
     * Grid positions of the two menu cells, matching the order of the addMenu calls in
     * initGridView.
     */
    private final int SELECT_ALL_MENU_INDEX = 0;
    private final int GOTO_MAIN_SONG_MENU_INDEX = 1;
    /**
     * Set by the first onResume so the button is parked aside only once; nothing resets it.
     */
    private boolean m_bisAniResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_song);

        initGridView();
        findViewById(R.id.btn_movetop).setOnClickListener(this);
        ImageButton btnTabShop = (ImageButton) findViewById(R.id.btn_tab_shop);
        btnTabShop.setOnClickListener(this);
        
        m_ScrollView = (MainSubScrollView) findViewById(R.id.scrollview);
        
        // Reset to the top after layout; see setScrollTop.
        setScrollTop();
        
        /*
         * Slide the 'move top' button in when scrolling down and out when
         * stopping at the top
         */
        m_ScrollView.setListener(new MainSubScrollView.Listener() {

            @Override
            public void onGettingDown() {
                // Posted so the work runs on the UI thread after pending layout, when getWidth
                // gives the width used as the slide distance.
                findViewById(R.id.btn_movetop).post(new Runnable() {
                    
                    @Override
                    public void run() {
                        findViewById(R.id.btn_movetop).clearAnimation();
                        findViewById(R.id.btn_movetop).setAnimation(null);

                        // Built once and reused, so the slide distance is the width measured on
                        // the first scroll down; fill-after keeps the button where the slide ends.
                        if (null == m_SlideInAni) {
									m_SlideInAni = new TranslateAnimation(findViewById(
													R.id.btn_movetop)
													.getWidth(), 0, 0, 0);
                            m_SlideInAni.setDuration(300);
                            m_SlideInAni.setFillEnabled(true);
                            m_SlideInAni.setFillAfter(true);
                        }
                        // Slides from one button width to the right back to its own place.
                        findViewById(R.id.btn_movetop).startAnimation(m_SlideInAni);
                        findViewById(R.id.btn_movetop).setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onStopTop() {
                findViewById(R.id.btn_movetop).post(new Runnable() {
                    
                    @Override
                    public void run() {
                        findViewById(R.id.btn_movetop).clearAnimation();
                        
                        // Also built once: it slides from its place to one width right and stays
                        // there with fill-after, so the view is still VISIBLE but displaced by its
                        // own width.
                        if (null == m_SlideOutAni) {           
									m_SlideOutAni = new TranslateAnimation(0, 
													findViewById(R.id.btn_movetop).getWidth(), 
													0, 0);
                        }                   
                        m_SlideOutAni.setDuration(300);
                        m_SlideOutAni.setFillEnabled(true);
                        m_SlideOutAni.setFillAfter(true);
                        findViewById(R.id.btn_movetop).startAnimation(m_SlideOutAni);
                        findViewById(R.id.btn_movetop).setVisibility(View.VISIBLE);
                    }
                    
                });
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
                
        App.getTracker(this).setScreenName(getClass().getSimpleName());

        Dev.init(this);
        
        // Only the first resume runs this: a zero-length 300-pixel shift to the right with
        // fill-after parks the button aside, and it is made visible only once that shift has
        // ended.
        if (!m_bisAniResume) {
            m_bisAniResume = true;
            TranslateAnimation trans = new TranslateAnimation(0, 300, 0, 0);
            trans.setDuration(0);
            trans.setFillEnabled(true);
            trans.setFillAfter(true);
            trans.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.btn_movetop).setVisibility(View.VISIBLE);
                }
            });
            findViewById(R.id.btn_movetop).startAnimation(trans);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Later resumes skip the parking block, so the button stays GONE until a scroll callback
        // sets it VISIBLE again.
        findViewById(R.id.btn_movetop).setVisibility(View.GONE);
    }

    private void setScrollTop() {
        // Posted so the scroll runs after the view has been laid out; in onCreate the content has
        // no size yet.
        m_ScrollView.post(new Runnable() {

            @Override
            public void run() {
                m_ScrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {       
        switch (v.getId()) {
            case R.id.btn_tab_shop: {
                ActivityChanger.newAlbumShopToggle(
                        this,
                        MainShopActivity.class
                        );
                
                // Flag inherited from MainBaseActivity, set once the switch to the shop has
                // started.
                m_bChangingActivity = true;
            }
                break;
            // Last case, so no break is needed; any other id does nothing.
            case R.id.btn_movetop: {
                setScrollTop();
            }

        }
    }

    private void initGridView() {
    	// Weights are applied to both margins and the grid wrapper before the grid itself is
    	// looked up.
    	applyWeight(R.id.main_song_grid_left_margin, R.integer.main_song_grid_margin_left_weight);
        applyWeight(R.id.main_song_grid_right_margin, R.integer.main_song_grid_margin_right_weight);
        applyWeight(R.id.gridview_wrapper_layout, R.integer.main_song_grid_weight);
    	
        m_Gridview = (PagedDragDropGrid) findViewById(R.id.gridview);

        final int nColumnCount = getResources().getInteger(R.integer.song_grid_columns);
        // The column count comes from resources, so it can differ by screen configuration.
        m_Gridview.initGrid(nColumnCount, null);

        // The adapter gets the list held by Global, so selection changes made here are seen
        // wherever that list is read.
        m_SongGridviewAdapter = new SongGridviewAdapter(this, getSongList(), m_Gridview);
        
		Resources res = getResources();
		BitmapDrawable drawable = (BitmapDrawable) res
				.getDrawable(R.drawable.btn_select_all);
		String strText = res.getString(R.string.select_all);
        // Menu cells are added in the order the click handler expects: select all at position 0,
        // select complete at position 1.
        m_SongGridviewAdapter.addMenu(drawable, strText);

		BitmapDrawable selectFinishDrawable = (BitmapDrawable) res
				.getDrawable(R.drawable.btn_select_finish);
		strText = res.getString(R.string.select_complete);
        m_SongGridviewAdapter.addMenu(selectFinishDrawable, strText);

        m_Gridview.setClickListener(new DragDropGrid.OnClickListener() {
        	final MainSelectSongActivity activity = MainSelectSongActivity.this;
            @Override
            public void onClick(int nPos, View clickedView, float nTouchScreenX,
                    float nTouchScreenY) {

            	// Toggle: when every song is already selected they are all cleared, otherwise all
            	// are selected.
            	if ( nPos == SELECT_ALL_MENU_INDEX) { // 전체선택
                    if (getSongList().isAllSelected()) {
                        getSongList().deselectAll();
                    } else {
                        getSongList().selectAll();
                    }
                } else {
                    // The selection is saved before switching to the songs screen.
                    if ( GOTO_MAIN_SONG_MENU_INDEX == nPos ) { // 선택완료

					m_bChangingActivity = true;
					getSongList().save();
					ActivityChanger.newAlbumShopToggle(activity,
							MainSongsActivity.class);
                    }
                    // Menu cells come first, so a song index is the position minus the menu count:
                    // if the two menus above make the count 2, position 5 gives song 3 and
                    // position 1 gives -1, so the select complete cell ticks no song.
                    final int nSongIdx = nPos - m_SongGridviewAdapter.getMenuCount();
                    if (nSongIdx >= 0) { // songs
                        final Song song = getSongList().get(nSongIdx);
                        // Only downloaded songs can be ticked; any other song starts a download
                        // instead.
                        if (song.isDownloadComplete()) {
                            song.flipSelected();
                        } else {
                            TryDownloadSong.download(MainSelectSongActivity.this,
                                    song);
                        }
                    }
                }
            }

            @Override
            public void onLongClick() {
                // The download queue is stopped while a cell is dragged and resumed when it is
                // dropped.
                Global.get(MainSelectSongActivity.this).getSongDownloadQ().stop();
            }

            @Override
            public void onDropped() {
                Global.get(MainSelectSongActivity.this).getSongDownloadQ().resume();
            }
        });
        
        m_Gridview.setAdapter(m_SongGridviewAdapter);

        /*
         * Stretch the side box images to the grid height and show the bottom
         * layout below the grid
         */
        recalcGridViewMidImageHeight();
    }

    /**
     * Height is (image height + checkbox padding) times the adapter's row count, plus top and
     * bottom padding, all in pixels; e.g. 100 + 20 px over 3 rows with 10 px on each side gives
     * 380 px. It is computed once, during initGridView.
     */
    private void recalcGridViewMidImageHeight() {
    	final int imgHeight = Dip2Pixel.convert(this, R.dimen.song_grid_item_img_height);
    	final int checkboxPadding = Dip2Pixel.convert(this, R.dimen.song_grid_padding_for_checkbox);
    	final int topPadding = Dip2Pixel.convert(this, R.dimen.song_gridview_padding_top);
        final int bottomPadding = Dip2Pixel.convert(this, R.dimen.song_gridview_padding_bottom);
    	
    	final int gridViewHeight = (imgHeight + checkboxPadding) * m_SongGridviewAdapter.rowCount() + topPadding + bottomPadding;
        
    	View boxImgView = findViewById(R.id.box_bg_ml);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) boxImgView.getLayoutParams();
        params.height = gridViewHeight;
        boxImgView.setLayoutParams(params);
        
        boxImgView = findViewById(R.id.box_bg_mr);
        params = (RelativeLayout.LayoutParams) boxImgView.getLayoutParams();
        params.height = gridViewHeight;
        boxImgView.setLayoutParams(params);

        boxImgView = findViewById(R.id.gridview_bottom_layout);
        params = (RelativeLayout.LayoutParams) boxImgView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.gridview);
        boxImgView.setLayoutParams(params);
        boxImgView.setVisibility(View.VISIBLE);
    }

    private SongList getSongList() {
        // Not cached in a field; every call fetches the list through Global.
        return Global.get(this).getSongList();
    }

    /**
     * Hooks required by the base activity, left empty here.
     */
    @Override
    protected void onRedrawGrid() {
    }

    @Override
    protected void onShadowViewVisible() {
    }

    @Override
    protected void onShadowViewGone() {
    }
	private TranslateAnimation m_SlideInAni;
	private TranslateAnimation m_SlideOutAni;

}
