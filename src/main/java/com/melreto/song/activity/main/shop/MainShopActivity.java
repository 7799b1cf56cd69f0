/*
 * Shop screen. It fills a shared Store from the server's product list, overlays in-app billing
 * prices, and shows the result in a grid. A floating move-top button slides in and out as the
 * scroll view reports scrolling. A start without an initialized Global goes through relaunchApp
 * instead of building the screen. Invite links arriving in onNewIntent make a product free. A
 * purchase updates the song-tab badge against the song count taken in onCreate.
 */
package com.melreto.song.activity.main.shop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.vending.billing.util.SkuDetails;
import com.androidquery.AQuery;
import com.melreto.song.CommonUtils;
import com.melreto.song.Constant;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.loading.LoadingActivity;
import com.melreto.song.activity.main.MainBaseActivity;
import com.melreto.song.activity.main.MainSubScrollView;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.net.helper.LFProductListGatherer;
import com.melreto.song.net.protocol.vo.ProductVO;
import com.melreto.song.store.Product;
import com.melreto.song.store.Store;
import com.melreto.song.util.Dev;
import com.melreto.song.util.InvitetoFreeProductMgr;
import com.melreto.song.util.PurchasedProductMgr;
import com.melreto.song.util.activitychange.ActivityChanger;

import java.util.ArrayList;

public class MainShopActivity extends MainBaseActivity implements View.OnClickListener
{
	/**
	 * Each id call retargets this AQuery, so chained calls act on the last id selected.
	 */
	private AQuery m_aq = new AQuery(this);
	private ExpandableHeightGridView m_GridView;
	private ShopGridviewAdapter m_Adapter;
	/**
	 * Set on the first tab tap and never cleared in this activity, so repeated taps start only one
	 * transition.
	 */
	private boolean m_bClickedGoToSong;
	/**
	 * Song count at creation. onPurchaseComplete subtracts it to get the badge number.
	 */
	private int m_nOldSongCount;
	private MainSubScrollView m_ScrollView;
	private TranslateAnimation m_SlideInAni;
	private TranslateAnimation m_SlideOutAni;
	private RelativeLayout _ShopButtonLayout;
	private RelativeLayout _SongButtonLayout;
	float m_fPressedY = 0.0f;
	private PurchasedProductMgr m_Purchased;
	/**
	 * Gates the move-top animations in the scroll listener. It is set by the first touch and
	 * cleared in onDestroy.
	 */
	boolean m_bisTouch = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		// Both branches of relaunchApp end in System.exit, so the return after it is not normally
		// reached and super.onCreate is skipped.
		if( isLaunchedFromKakao() )
		{
			relaunchApp();
			return;
		}

		super.onCreate(savedInstanceState, R.layout.activity_shop);
		
		CommonUtils.getInstance(this).getWindowInfo();
		_SongButtonLayout = (RelativeLayout)findViewById(R.id.main_song_shop_layout_weight_2);
		_ShopButtonLayout = (RelativeLayout)findViewById(R.id.main_song_shop_layout_weight_4);
		
		// Needs both tab layouts found above.
		resizeButton();
		
		findViewById(R.id.btn_movetop_shop).setOnClickListener(this);
		
		m_aq.id(R.id.btn_tab_song).clicked(this,  "onClickTabSong");
		Dev.init(this);
		
		Global g = Global.get(this);
		// Set before requestServerProductList and onNewIntent, which both read it.
		m_Purchased = g.getPurchasedProducts();
		initScrollView();
		// The adapter must exist before the product request, because its callback calls
		// notifyDataSetChanged on m_Adapter.
		initGridView();
		requestServerProductList();
	
		// Baseline for the badge: with 12 songs now and 15 after a purchase, the badge reads 3.
		m_nOldSongCount = Global.get(this).getSongList().size();
		
		// After 50 ms, once the first layout has had a chance to run, the view scrolls to the top,
		// the move-top button starts hidden, and the grid is measured again.
		m_ScrollView.postDelayed(new Runnable()
        {
			
			@Override
			public void run()
			{
				m_ScrollView.smoothScrollTo(0, 0);
				findViewById(R.id.btn_movetop_shop).setVisibility(View.GONE);
				m_GridView.measure(0,0);
			}
        },50);
		
		// onGettingDown slides the move-top button in, and onStopTop slides it out. Both post to
		// the button and act only when m_bisTouch is set.
		m_ScrollView.setListener(new MainSubScrollView.Listener()
		{
			
			@Override
			public void onGettingDown()
			{
				
				findViewById(R.id.btn_movetop_shop).post(new Runnable()
				{
					@Override
					public void run()
					{
						if(m_bisTouch)
						{
							if( m_SlideInAni == null )
							{
								// The animation starts the button one button-width to the right
								// and moves it into place. It is built once, on first use, then
								// reused.
								m_SlideInAni = new TranslateAnimation(findViewById(R.id.btn_movetop_shop).getWidth(), 0, 0, 0);
								m_SlideInAni.setDuration(300);
								m_SlideInAni.setFillEnabled(true);
								m_SlideInAni.setFillAfter(true);
							}
							
							findViewById(R.id.btn_movetop_shop).startAnimation(m_SlideInAni);
							findViewById(R.id.btn_movetop_shop).setVisibility(View.VISIBLE); 
						}
					}
				});
			}
			
			@Override
			public void onStopTop()
			{
				findViewById(R.id.btn_movetop_shop).post(new Runnable()
				{
					@Override
					public void run()
					{
						if(m_bisTouch)
						{
							if( m_SlideOutAni == null )
								m_SlideOutAni = new TranslateAnimation(0, findViewById(R.id.btn_movetop_shop).getWidth(), 0, 0);
							
							m_SlideOutAni.setDuration(300);
							m_SlideOutAni.setFillEnabled(true);
							m_SlideOutAni.setFillAfter(true);
							findViewById(R.id.btn_movetop_shop).startAnimation(m_SlideOutAni);
							findViewById(R.id.btn_movetop_shop).setVisibility(View.GONE); 
						}
					}
				});
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
	    switch(event.getAction())
	    {
	        case MotionEvent.ACTION_DOWN:
	        {
	            // The press height is remembered for comparison on release.
	            m_fPressedY = event.getY();
	            m_bisTouch = true;
	            break;
	        }
	        case MotionEvent.ACTION_UP:
	        {
	            // A release more than 10 px above the press, for example from 500 to 480, also
	            // sets m_bisTouch.
	            if(m_fPressedY - event.getY() > 10)
	            	m_bisTouch = true;
	        }
	    }
	    return super.dispatchTouchEvent(event);
	} 
	
	@Override    
	public void onResume()    
	{        
		super.onResume();  
	}
	    
	@Override
	public void onPause()
	{
			// The button starts hidden again after the pause. Only the scroll listener brings it
			// back.
			findViewById(R.id.btn_movetop_shop).setVisibility(View.GONE);
		super.onPause(); 
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	private void resizeButton()
	{
		// Only on API 23 and up do both tab layouts get the sizes from CommonUtils.getPixel(455)
		// and getHeightPixel(240), with weight 1. The casts assume each parent is a LinearLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Log.i("test", "width : " + CommonUtils.getInstance(this).getPixel(455) + ", height : " + CommonUtils.getInstance(this).getHeightPixel(240));
			LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams)_ShopButtonLayout.getLayoutParams();
			params.width = CommonUtils.getInstance(this).getPixel(455);
			params.height = CommonUtils.getInstance(this).getHeightPixel(240);
			params.weight = 1.0f;
			_ShopButtonLayout.setLayoutParams(params);
			
			LinearLayout.LayoutParams songParams  = (LinearLayout.LayoutParams)_SongButtonLayout.getLayoutParams();
			songParams.width = CommonUtils.getInstance(this).getPixel(455);
			songParams.height = CommonUtils.getInstance(this).getHeightPixel(240);
			songParams.weight = 1.0f;
			_SongButtonLayout.setLayoutParams(songParams);
		}
	}
	
	// restarts once through the loading screen; a repeated attempt just exits
	private void relaunchApp()
	{
		// Worked case: on the first such start, kakaolaunch is 0, so it is stored as 1,
		// LoadingActivity is started and the process exits. On the next one, it reads 1, is reset
		// to 0 and the process exits without a relaunch. commit writes synchronously, so the value
		// is saved before exit.
		SharedPreferences sp = getSharedPreferences("MelreToAppSong", MODE_PRIVATE);
		int nKakaoLaunchCount = sp.getInt("kakaolaunch", 0);
		if( nKakaoLaunchCount >= 1 )
		{
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("kakaolaunch", 0);
			edit.commit();
			System.exit(0);
		}
		else
		{	
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("kakaolaunch", ++nKakaoLaunchCount);
			edit.commit();
			ActivityChanger.to(this, LoadingActivity.class);
			System.exit(0);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		m_bisTouch = false;
	}
	
	private boolean isLaunchedFromKakao()
	{
		// cold start from kakao
		Global g = (Global)getApplication();
		// Any start in which Global is not yet initialized takes the relaunch path, whatever
		// launched the activity.
		if( g.isInitialized() )
			return false;
		
		return true;
	}
	
	public void onClickTabSong(View v)
	{
		// m_bChangingActivity belongs to MainBaseActivity and marks that a switch is under way.
		if( m_bClickedGoToSong ) return;
		m_bClickedGoToSong = true;
		
		ActivityChanger.newAlbumShopToggle(this, MainSongsActivity.class);
		m_bChangingActivity = true;
	}
	
	@Override
	protected void onShadowViewVisible()
	{
	
	}

	@Override
	protected void onShadowViewGone()
	{
		
	}
	
	private void requestServerProductList()
	{
		LFProductListGatherer gatherer = new LFProductListGatherer(this, new LFProductListGatherer.Listener()
		{
			@Override
			public void onComplete(ArrayList<ProductVO> arProductVo)
			{
				Store store = Global.get(MainShopActivity.this).getStore();
				// Products that m_Purchased already lists are made free before being added to the
				// Store shared through Global. The grid adapter reads that same Store.
				for( ProductVO vo : arProductVo )
				{
		        	Product p = new Product(vo, Global.get(MainShopActivity.this));
		        	if( m_Purchased.isPurchased(p.getProdId()) )
		        		p.setFree();
		        	store.add(p);
		        }
				
				//check if store has custom price.
				for( int i = 0; i < store.count(); i++ )
				{
					Product p = store.get(i);
					String strSku = p.getIapProdId();
					// Products without an in-app SKU keep the price they came with.
					if( strSku.isEmpty() )
					{
						Dev.log("empty sku");
						continue;
					}
					
					SkuDetails detail = Global.get(MainShopActivity.this).getSkuDetails(strSku);
					// The billing price replaces the product's price only when details exist and
					// the price string is not empty.
					if( detail != null && !detail.getPrice().isEmpty() )
					{
						Dev.log("price=" + detail.getPrice());
						p.setPrice(detail.getPrice());
					}
					else
					{
						Dev.log("error null sku=" + strSku);
					}
				}
				// The grid was set up before the list came.
				m_Adapter.notifyDataSetChanged();
			}
		});
		gatherer.gather();
	}
	
	private void initGridView()
	{
		applyWeight(R.id.main_song_grid_left_margin, R.integer.main_song_grid_margin_left_weight);
		applyWeight(R.id.main_song_grid_right_margin, R.integer.main_song_grid_margin_right_weight);
		applyWeight(R.id.gridview_wrapper_layout, R.integer.main_song_grid_weight);
		m_GridView = (ExpandableHeightGridView)findViewById(R.id.gridview);
		m_GridView.setExpanded(true);
		
		int nColumnCount = getResources().getInteger(R.integer.shop_grid_columns);
		m_GridView.setNumColumns(nColumnCount);

		m_Adapter = new ShopGridviewAdapter(this,  Global.get(this).getStore());
		m_GridView.setAdapter(m_Adapter);
	}
	
	private void initScrollView()
	{
		m_ScrollView = (MainSubScrollView)findViewById(R.id.scrollview);
		//fit scroll to top position otherwise, last position of prev scroll will be kept.
		m_ScrollView.scrollTo(0, 0);
	}
	
	@Override
	public void onNewIntent(Intent i)
	{
		super.onNewIntent(i);
		
		Uri uri = i.getData();
		if( uri != null )
		{
			// The last segment of the link's path is taken as the product id: a path ending in
			// /abc gives abc. The id is added to m_Purchased, its Store product is made free and
			// the grid is refreshed.
			String strInvitedProdId = uri.getLastPathSegment();
			if( strInvitedProdId != null )
			{
				m_Purchased.add(strInvitedProdId);
				
				Product p = Global.get(this).getStore().getByProdId(strInvitedProdId);
				p.setFree();
				m_Adapter.notifyDataSetChanged();
				
				final String strID = strInvitedProdId;
                    
				// InvitetoFreeProductMgr.add runs on a plain background thread, away from the UI
				// thread.
				new Thread()
		        {
		           public void run()
		           {
			       		InvitetoFreeProductMgr o = new InvitetoFreeProductMgr(MainShopActivity.this);
						o.add(strID);
		           }
		        }.start();
				
			}
		}
	}

	@Override
	public void onPurchaseComplete(Product product)
	{
		super.onPurchaseComplete(product);
		
		// Songs added since onCreate, shown as text on the song-tab badge.
		int nNewSongCount = Global.get(this).getSongList().size() - m_nOldSongCount;
		m_aq.id(R.id.btn_tab_song_badge).visible().id(R.id.badge_text).text("" + nNewSongCount);
		
		m_Adapter.notifyDataSetChanged();
		
		//let the song tab redraw its grid
		Constant.g_bAlbumRedraw = true;
		
		onSongListUpdated();
	}
	
	@Override
	protected void onRedrawGrid()
	{
		// Only raises the shared flag; the song tab is left to act on it.
		Constant.g_bAlbumRedraw = true;
	}

	private void setScrollTop()
	{
		// Posting lets the scroll run after pending layout work on the scroll view.
		m_ScrollView.post(new Runnable()
        {
			@Override
			public void run()
			{
				m_ScrollView.smoothScrollTo(0, 0);
			}
        }); 
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// The move-top button is the only view registered with this listener.
		case R.id.btn_movetop_shop: setScrollTop(); break;
		}
	}
}
