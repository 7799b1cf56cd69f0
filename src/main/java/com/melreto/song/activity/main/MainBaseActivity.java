/*
 * Abstract base for the app's main landscape screens: it inflates a subclass layout, wires the
 * slide-out submenu (news, setting, FAQ, share and restore buttons) and keeps a shadow overlay in
 * step with it, and runs in-app billing for purchases and restores. Subclasses call
 * onCreate(Bundle, int) with their layout and implement onShadowViewVisible, onShadowViewGone and
 * onRedrawGrid. A purchase goes purchase, then PurchaseProduct, then onPurchaseComplete, then
 * onSongListUpdated, then onRedrawGrid; a restore reaches the same path through restoreProduct and
 * PurchaseRestore. A "restoreProduct" shared-preferences flag carries a restore request across a
 * process restart to the next onResume. m_bChangingActivity tells onPause whether a pause is
 * in-app navigation or the app leaving or closing.
 */
package com.melreto.song.activity.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelperInterface;
import com.android.vending.billing.util.IabResult;
import com.androidquery.AQuery;
import com.melreto.song.Constant;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.loading.LoadingActivity;
import com.melreto.song.activity.main.shop.PayQuestionVerifier;
import com.melreto.song.activity.main.shop.PurchaseProduct;
import com.melreto.song.activity.popup.PopupFaqActivity;
import com.melreto.song.activity.popup.setting.PopupSettingActivity;
import com.melreto.song.activity.popup.share.ShareActivity;
import com.melreto.song.song.SongList;
import com.melreto.song.song.SongListFileMgr;
import com.melreto.song.store.Product;
import com.melreto.song.util.Alert;
import com.melreto.song.util.App;
import com.melreto.song.util.AppVersion;
import com.melreto.song.util.Dev;
import com.melreto.song.util.Iab;
import com.melreto.song.util.LFLocale;
import com.melreto.song.util.PurchaseRestore;
import com.melreto.song.util.RandomBGM;
import com.melreto.song.util.TimeUpChecker;
import com.melreto.song.util.TryDownloadSong;
import com.melreto.song.util.activitychange.ActivityChanger;

import java.io.File;
import java.util.List;

public abstract class MainBaseActivity extends Activity
{
    /**
     * Bound to this activity; used for view lookup, click binding by method name, and visibility
     * changes throughout.
     */
    private AQuery aq = new AQuery(this);

    /**
     * Created only while a restore runs; being non-null also stops restoreProduct from starting a
     * second restore.
     */
    private IabHelperInterface m_restoreIabHelper;       // 구매 Restore용
    /**
     * Set up in onCreate and onRestart, disposed in onStop, and recreated after a failed,
     * cancelled or already-owned purchase.
     */
    private IabHelperInterface m_IabPurchaseHelper;      // 일반 구매용

    /**
     * One shared dialog; each show method hides the previous one first.
     */
    protected ProgressDialog m_progressDialog;

    /**
     * Set through setChangingActivity before in-app navigation, so onPause skips terminate and
     * background handling.
     */
    public boolean m_bChangingActivity;

    private BackPressCloseHandler backPressCloseHandler;

    private SubMenuView m_SubView;

    private View m_shadowView;

    /**
     * Throttle for the settings popup; onClickBtnSetting opens it only when isTimeUp holds, then
     * resets it.
     */
    private TimeUpChecker m_clickSettingTimeout;

    /**
     * Subclasses pass their layout id; setContentView must run first because every aq.id lookup
     * below needs the inflated views.
     */
    protected void onCreate(Bundle savedInstanceState, int layoutID)
    {
        super.onCreate(savedInstanceState);
        setContentView(layoutID);
        // 리시버 등록
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        m_ScreenOffReceiver = new ScreenOffReceiver();
        // Paired with unregisterReceiver in onDestroy, which clears the field so unregistering
        // happens at most once.
        registerReceiver(m_ScreenOffReceiver, filter);

        backPressCloseHandler = new BackPressCloseHandler(this);

        // clicked(this, name) binds by method name, so the named public methods must keep their
        // names and their single View parameter.
        aq.id(R.id.btn_menu_in_nevbar).clicked(this, "onToggleSubmenuVisible");
        aq.id(R.id.btn_menu_in_submenu).clicked(this, "onToggleSubmenuVisible");

        // Each news and setting button is three views (left, middle, right) sharing one listener,
        // so pressing any part highlights all three.
        aq.id(R.id.btn_news1).getView().setOnTouchListener(m_NewsClick);
        aq.id(R.id.btn_news2).getView().setOnTouchListener(m_NewsClick);
        aq.id(R.id.btn_news3).getView().setOnTouchListener(m_NewsClick);
        aq.id(R.id.btn_setting1).getView().setOnTouchListener(m_SettingClick);
        aq.id(R.id.btn_setting2).getView().setOnTouchListener(m_SettingClick);
        aq.id(R.id.btn_setting3).getView().setOnTouchListener(m_SettingClick);

        aq.id(R.id.menu1_faq1).clicked(this, "onClickBtnFaq");
        aq.id(R.id.menu1_faq2).clicked(this, "onClickBtnFaq");
        aq.id(R.id.menu1_faq3).clicked(this, "onClickBtnFaq");
        aq.id(R.id.menu1_faq4).clicked(this, "onClickBtnFaq");
        aq.id(R.id.menu2_share1).clicked(this, "onClickBtnShare");
        aq.id(R.id.menu2_share2).clicked(this, "onClickBtnShare");
        aq.id(R.id.menu2_share3).clicked(this, "onClickBtnShare");
        aq.id(R.id.menu2_share4).clicked(this, "onClickBtnShare");
        aq.id(R.id.menu3_restore1).clicked(this, "onClickBtnRestore");
        aq.id(R.id.menu3_restore2).clicked(this, "onClickBtnRestore");
        aq.id(R.id.menu3_restore3).clicked(this, "onClickBtnRestore");
        aq.id(R.id.menu3_restore4).clicked(this, "onClickBtnRestore");

        // The cast requires the main_menu view in every subclass layout to be a SubMenuView.
        m_SubView = (SubMenuView) aq.id(R.id.main_menu).getView();
        m_shadowView = aq.id(R.id.shadow_view).getView();
        // 그림자 뷰 아래로 터치가 전달되지 않도록 막음
        m_shadowView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes every event, including ACTION_DOWN, so nothing below the
                // shadow receives the gesture.
                return true;
            }
        });
        // This already calls the subclass's onShadowViewGone from inside onCreate, so that
        // override must not depend on subclass fields set after this call.
        setShadowViewGone();

        initIab();
        blockScreenTimeOff();

        m_clickSettingTimeout = new TimeUpChecker(2000);
        // Allows either landscape direction, chosen by the sensor, and never portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void blockScreenTimeOff()
    {
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initIab()
    {
        // Setup is asynchronous; on failure the helper stays assigned and the problem is only
        // reported through Dev.alert.
        m_IabPurchaseHelper = Iab.get(this);
        m_IabPurchaseHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
                if(result.isFailure())
                {
                    Dev.alert(MainBaseActivity.this, "Problem setting up in-app billing: " + result);
                }
            }
        });
    }

    /**
     * Exceptions from dispose are swallowed and the field is cleared in finally, so an initIab
     * call right after always starts from a null helper.
     */
    private void termIab()
    {
        if(m_IabPurchaseHelper != null)
        {
            try
            {
                m_IabPurchaseHelper.dispose();
            }
            catch(RuntimeException e)
            {

            }
            finally
            {
                m_IabPurchaseHelper = null;
            }
        }
    }

    @Override
    public void onPause()
    {
        // Three cases: finishing without in-app navigation terminates the app globally; pausing
        // without navigation stops background work; the task check that follows only shows
        // diagnostic toasts.
        if(isFinishing() == true)
        {
            if(m_bChangingActivity == false)
            {
                Dev.toast(this, "YOU PRESSED BACK FROM YOUR 'HOME/MAIN' ACTIVITY");
                Global.get(this).onTerminate();
            }
        }
        else
        {
            if(m_bChangingActivity == false)
            {
                onAppToBackground();
            }

            // check on which activity you left the app

            Context context = this.getApplicationContext();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            // Reads only the top task, to compare its package with this app's package.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            if(!taskInfo.isEmpty())
            {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if(!topActivity.getPackageName().equals(context.getPackageName()))
                {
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

    /**
     * Counterpart of the resume step: onResume resumes the download queue and restarts random BGM
     * when nothing is playing.
     */
    private void onAppToBackground()
    {
        Global.get(this).getBgmSePlayer().stopBGM();
        Global.get(this).getSongDownloadQ().stop();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Paired with initIab in onRestart, so the purchase helper is released whenever the
        // activity is stopped.
        termIab();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        initIab();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A global finish request is consumed by the first main activity that resumes; clearing it
        // before finish keeps other activities from also finishing.
        if(Constant.g_bFinishActivity)
        {
            Constant.g_bFinishActivity = false;
            finish();
        }
        else
        {
            App.getTracker(this).setScreenName(getClass().getSimpleName());
            // Order matters: the setting badge must be set before setNewBadgeOverMenuBtn, which
            // reads its visibility.
            setNewBadgeOverSettingBtn();
            setNewBadgeOverNewsBtn();
            setNewBadgeOverMenuBtn();

            Global.get(this).getSongDownloadQ().resume();

            if(!Global.get(this).getBgmSePlayer().isBGMPlaying())
            {
                RandomBGM.play(this);
            }

            ViewShowNotifier activityShowNotifier = (ViewShowNotifier) findViewById(R.id.screen_show_notifier);
            // Resetting re-arms the notifier, so onShow fires again on each resume rather than
            // only the first time.
            activityShowNotifier.reset();
            activityShowNotifier.setListener(new ViewShowNotifier.Listener()
            {
                @Override
                public void onShow()
                {
                    // The full-screen touch blocker stays until the screen has finished showing,
                    // which keeps taps from landing on a half-shown layout.
                    new AQuery(MainBaseActivity.this).id(R.id.block_touch_screen_before_complete_show).gone();
                    MainBaseActivity.this.onActivityShow();

                    // m_bOnlyOnceShowMsg starts true, so the storage check runs only on the first
                    // show of this activity instance.
                    if(m_bOnlyOnceShowMsg)
                    {
                        TryDownloadSong.checkStorageSize(MainBaseActivity.this);
                    }
                    m_bOnlyOnceShowMsg = false;
                }
            });

            new AQuery(this).id(R.id.block_touch_screen).gone();

            SharedPreferences sp = getSharedPreferences("MelreToAppSong", MODE_PRIVATE);
            // The value 1 is written by onClickBtnRestore before the restart; a null sku restores
            // everything, and resetting the flag to 0 makes this run once.
            if(sp.getInt("restoreProduct", 0) == 1)
            {
                new AQuery(this).id(R.id.btn_tab_shop_badge).invisible();
                restoreProduct(null);

                Editor edit = sp.edit();
                edit.putInt("restoreProduct", 0);
                edit.commit();
            }
        }
    }

    /**
     * Empty hook called once the screen is fully shown; subclasses override it as needed.
     */
    protected void onActivityShow()
    {

    }

    private void setNewBadgeOverMenuBtn()
    {
        // The nav-bar badge is hidden first and shown again only when the setting badge is
        // visible, so it follows that badge on each resume.
        aq.id(R.id.badge_nav_bar_new).gone();
        if(aq.id(R.id.badge_setting_new).getView().getVisibility() == View.VISIBLE)
        {
            aq.id(R.id.badge_nav_bar_new).visible();
        }
        else if(aq.id(R.id.badge_setting_new).getView().getVisibility() == View.VISIBLE)
        {
            aq.id(R.id.badge_news_new).visible();
        }
    }

    private void setNewBadgeOverNewsBtn()
    {

    }

    private void setNewBadgeOverSettingBtn()
    {
        aq.id(R.id.badge_setting_new).gone();

        AppVersion appVersionSystem = Global.get(this).getAppVer();
        // The badge appears only when a newer app version exists and the user has not yet checked
        // it.
        if(appVersionSystem.isNewest() == false && appVersionSystem.isCheckedNewestVersion() == false)
        {
            aq.id(R.id.badge_setting_new).visible();
        }
    }

    private void setShadowViewGone()
    {
        // Both the drawable and the color are cleared, undoing the fadeback resource set by
        // setShadowVisible, before hiding and notifying the subclass.
        m_shadowView.setBackgroundDrawable(null);
        m_shadowView.setBackgroundColor(Color.TRANSPARENT);
        m_shadowView.setVisibility(View.GONE);
        onShadowViewGone();
    }

    public void onToggleSubmenuVisible(View v)
    {
        // Closing needs no checks; opening needs a network connection and a passed
        // PayQuestionVerifier question.
        if(m_SubView.isVisible())
        {
            m_SubView.toggleVisible();
            setShadowViewGone();
        }
        else if(Global.get(this).getNet().isAvailable(this) == false)
        {
            Alert.show(this, R.string.net_disconnect);
        }
        else
        {
            PayQuestionVerifier verifier = new PayQuestionVerifier(this);
            verifier.setListener(new PayQuestionVerifier.Listener()
            {
                @Override
                public void onSuccessAuth()
                {
                    m_SubView.toggleVisible();

                    // Visibility is read again after toggling, so the shadow matches the submenu's
                    // actual state.
                    if(m_SubView.isVisible())
                    {
                        setShadowVisible();
                    }
                    else
                    {
                        setShadowViewGone();
                    }
                }

                @Override
                public void onFailedAuth()
                {
                    Alert.show(MainBaseActivity.this, R.string.incorrect_answer);
                }
            });
            verifier.show();
        }
    }

    protected abstract void onShadowViewVisible();

    protected abstract void onShadowViewGone();

    public void onClickBtnNews(View v)
    {
        // The news URL ends with the current LFLocale value, so each locale gets its own news
        // page.
        ActivityChanger.showPopupNews(this, "http://api.kidsongs.example/song/news/a/" + LFLocale.get());
    }

    /**
     * Also called from m_SettingClick with a null view, so the view argument must not be used.
     */
    public void onClickBtnSetting(View v)
    {
        if(m_clickSettingTimeout.isTimeUp())
        {
            m_clickSettingTimeout.reset();

            ActivityChanger.toWithoutTransition(this, PopupSettingActivity.class);
        }
    }

    public void onClickBtnFaq(View v)
    {
        ActivityChanger.toWithoutTransition(this, PopupFaqActivity.class);
    }

    public void onClickBtnShare(View v)
    {
        ActivityChanger.toWithoutTransition(this, ShareActivity.class);
    }

    /**
     * Files are deleted directly and subfolders by recursion before the folder itself. Returns
     * false when the folder did not exist or still exists afterwards. Example: a folder with one
     * file and one empty subfolder loses the file, then the subfolder through recursion, then
     * itself, and true is returned.
     */
    public static boolean deleteDir(Context context, File targetFolder)
    {
        if(targetFolder.exists() == true)
        {

            // 디렉토리내 파일 리스트를 가져와 파일은 파일삭제 메소드로 디렉토리는 재귀호출함으로 지우기
            File[] childFile = targetFolder.listFiles();
            int nSize = childFile.length;
            if(nSize > 0)
            {
                for(int i = 0; i < nSize; i++)
                {
                    if(childFile[i].isFile() == true)
                    {
                        childFile[i].delete();
                    }
                    else
                    {
                        deleteDir(context, childFile[i]);
                    }
                }
            }
            targetFolder.delete();
            if(targetFolder.exists() == true)
            {
                return false;
            }
            return true;
        }
        return false;
    }

    public void onClickBtnRestore(View v)
    {
        // Confirmation before a full restore; the "no" button only dismisses the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle(R.string.app_short_name);
        bld.setIcon(R.drawable.ic_launcher);
        bld.setMessage(R.string.restore_purchased_confirm);
        bld.setCancelable(false);
        bld.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int nWhich)
            {

            }
        });

        bld.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int nWhich)
            {

                // Wipes the app's internal files directory before the restore, so restored content
                // is written into an empty store.
                String sdPath = getFilesDir().getPath();

                File dir = new File(sdPath);

                deleteDir(MainBaseActivity.this, dir);

                SharedPreferences sp = getSharedPreferences("MelreToAppSong", MODE_PRIVATE);
                Editor edit = sp.edit();
                edit.putInt("restoreProduct", 1);
                // commit writes synchronously, so the flag is stored before System.exit ends the
                // process.
                edit.commit();

                // LoadingActivity is started and the process then exits; the restarted app's next
                // main onResume sees the flag and runs restoreProduct(null).
                ActivityChanger.to(MainBaseActivity.this, LoadingActivity.class);
                System.exit(0);
            }
        });

        AlertDialog alert = bld.create();
        alert.show();
    }

    /**
     * Press-state machine: DOWN highlights all three parts; UP after that DOWN restores them and
     * opens settings; other actions are not consumed, and OUTSIDE also clears the highlight.
     */
    private OnTouchListener m_SettingClick = new OnTouchListener()
    {

        // True only between a DOWN and its UP or OUTSIDE, so an UP that arrives without a DOWN
        // opens nothing.
        private boolean m_bClicking;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {

            boolean consumed = true;

            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                setClicking();
            }
            else if(MotionEvent.ACTION_UP == event.getAction() && m_bClicking == true)
            {
                setUnclicking();
                onClickBtnSetting(null);
            }
            else
            {
                if(MotionEvent.ACTION_OUTSIDE == event.getAction())
                {
                    setUnclicking();
                }
                // Not consuming MOVE and similar events leaves them to the view's default
                // handling.
                consumed = false;
            }

            return consumed;
        }

        private void setUnclicking()
        {

            m_bClicking = false;
            // Only the middle part carries text, so only its color is switched back from white.
            int nBtnTextColor = getResources().getColor(R.color.submenu_btn_font_color);
            aq.id(R.id.btn_setting1).getView().setBackgroundResource(R.drawable.submenu_setting_l);
            aq.id(R.id.btn_setting2).textColor(nBtnTextColor).getView().setBackgroundResource(R.drawable.submenu_setting_m);
            aq.id(R.id.btn_setting3).getView().setBackgroundResource(R.drawable.submenu_setting_r);
        }

        private void setClicking()
        {

            m_bClicking = true;
            aq.id(R.id.btn_setting1).getView().setBackgroundResource(R.drawable.submenu_setting_clicked_l);
            aq.id(R.id.btn_setting2).textColor(Color.WHITE).getView().setBackgroundResource(R.drawable.submenu_setting_clicked_m);
            aq.id(R.id.btn_setting3).getView().setBackgroundResource(R.drawable.submenu_setting_clicked_r);
        }
    };

    /**
     * Same press-state machine as m_SettingClick, driving the three news parts and opening the
     * news popup on release.
     */
    private OnTouchListener m_NewsClick = new OnTouchListener()
    {

        // Tracks the current press for the news buttons only, separate from the setting listener's
        // flag.
        private boolean m_bClicking;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {

            boolean consumed = true;

            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                setClicking();
            }
            else if(MotionEvent.ACTION_UP == event.getAction() && m_bClicking == true)
            {
                setUnclicking();
                onClickBtnNews(null);
            }
            else
            {
                if(MotionEvent.ACTION_OUTSIDE == event.getAction())
                {
                    setUnclicking();
                }
                consumed = false;
            }

            return consumed;
        }

        private void setUnclicking()
        {

            m_bClicking = false;
            int nBtnTextColor = getResources().getColor(R.color.submenu_btn_font_color);
            aq.id(R.id.btn_news1).getView().setBackgroundResource(R.drawable.submenu_news_l);
            aq.id(R.id.btn_news2).textColor(nBtnTextColor).getView().setBackgroundResource(R.drawable.submenu_news_m);
            aq.id(R.id.btn_news3).getView().setBackgroundResource(R.drawable.submenu_news_r);
        }

        private void setClicking()
        {

            m_bClicking = true;
            aq.id(R.id.btn_news1).getView().setBackgroundResource(R.drawable.submenu_news_clicked_l);
            aq.id(R.id.btn_news2).textColor(Color.WHITE).getView().setBackgroundResource(R.drawable.submenu_news_clicked_m);
            aq.id(R.id.btn_news3).getView().setBackgroundResource(R.drawable.submenu_news_clicked_r);
        }
    };

    /**
     * @param strSku : null일 때 전체 리파레
     */
    protected void restoreProduct(String strSku)
    {
        if(m_restoreIabHelper == null)
        {
            // The progress dialog is hidden again in onFinish, or by onSongListUpdated through
            // onRestoreRedraw.
            showRestoreProgress();

            m_restoreIabHelper = Iab.get(this);
            new PurchaseRestore(this, m_restoreIabHelper, strSku, new PurchaseRestore.Listener()
            {

                @Override
                public void onFinish()
                {
                    hideProgress();

                    // The check makes disposal and the restored flag happen once, even if onFinish
                    // is reported more than once.
                    if(m_restoreIabHelper != null)
                    {
                        m_restoreIabHelper.dispose();
                        m_restoreIabHelper = null;

                        boolean bPressedResotreAllButton = false;

                        // Only a full restore marks Global as restored; a single-item restore from
                        // the already-owned dialog does not.
                        if(strSku == null)
                        {
                            bPressedResotreAllButton = true;
                        }

                        if(bPressedResotreAllButton == true)
                        {
                            Global.get(MainBaseActivity.this).setResotred();
                        }
                    }
                }

                @Override
                public void onSuccess(Product product)
                {
                    // Each restored product goes through the same completion path as a fresh
                    // purchase.
                    MainBaseActivity.this.onPurchaseComplete(product);
                }

                @Override
                public void onRestoreRedraw()
                {

                    MainBaseActivity.this.onSongListUpdated();
                }
            }).restore();
        }
    }

    protected void onResotreFinished()
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The restore helper gets the result first and the purchase helper second; super sees it
        // only when neither handles it.
        if(m_restoreIabHelper != null && m_restoreIabHelper.handleActivityResult(requestCode, resultCode, data))
        {

        }
        else if((m_IabPurchaseHelper != null && m_IabPurchaseHelper.handleActivityResult(requestCode, resultCode, data)))
        {

        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setShadowVisible()
    {
        // Shown with the fadeback color; setShadowViewGone is its counterpart.
        m_shadowView.setVisibility(View.VISIBLE);
        m_shadowView.setBackgroundResource(R.color.fadeback);
        onShadowViewVisible();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open submenu first; only with the submenu closed does it go to the close
        // handler.
        if(m_SubView.isVisible())
        {
            m_SubView.toggleVisible();
            setShadowViewGone();
        }
        else
        {
            backPressCloseHandler.onBackPressed();
        }
    }

    @Override
    public void onDestroy()
    {

        // The song list file is rewritten each time a main activity is destroyed.
        SongList songList = Global.get(this).getSongList();
        SongListFileMgr fileMgr = songList.getFileMgr();
        fileMgr.reWrite();

        if(m_ScreenOffReceiver != null)
        {
            unregisterReceiver(m_ScreenOffReceiver);
            m_ScreenOffReceiver = null;
        }

        super.onDestroy();
    }

    public void showPurchaseProgress(boolean isPurchasing)
    {
        // Hiding first keeps one dialog at a time; isPurchasing picks the purchase message,
        // otherwise the generic processing text.
        hideProgress();

        String msg;
        if(isPurchasing == true)
        {
            msg = getResources().getString(R.string.purchase_progress_msg);
        }
        else
        {
            msg = getResources().getString(R.string.processing);
        }

        // Indeterminate dialog; it is closed by hideProgress.
        m_progressDialog = ProgressDialog.show(this, null, msg, true);
    }

    public void showRestoreProgress()
    {

        hideProgress();

        String msg = getResources().getString(R.string.restore_progress_msg);
        m_progressDialog = ProgressDialog.show(this, null, msg, true);
    }

    /**
     * Returns whether a dialog reference existed, not whether one was showing; a showing dialog is
     * cancelled and its reference dropped.
     */
    public boolean hideProgress()
    {
        boolean hasDialog = true;

        if(m_progressDialog == null)
        {
            hasDialog = false;
        }
        else if(m_progressDialog.isShowing() == true)
        {
            m_progressDialog.cancel();
            m_progressDialog = null;
        }

        return hasDialog;
    }

    public void purchase(View convView, Product product)
    {
        // Uses the current purchase helper; the failure paths below recreate it so the next
        // attempt starts a fresh setup.
        PurchaseProduct purchaser = new PurchaseProduct(this, m_IabPurchaseHelper, new PurchaseProduct.Listener()
        {
            @Override
            public void onStartDownload()
            {
                showPurchaseProgress(true);
            }

            @Override
            public void onDownloadComplete()
            {
                // Marks the product downloaded and schedules the grid redraw before showing the
                // success alert.
                onPurchaseComplete(product);
                Alert.show(MainBaseActivity.this, R.string.successed_purchasing);
            }

            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onFail()
            {
                // The helper is disposed and set up again before hiding progress, so the next
                // purchase does not reuse a helper left by the failed flow.
                termIab();
                initIab();

                hideProgress();

                Alert.show(MainBaseActivity.this, R.string.failed_buy_product);
            }

            @Override
            public void onItemAlreadyOwned(final String strIabId)
            {
                termIab();
                initIab();

                hideProgress();

                new AlertDialog.Builder(MainBaseActivity.this).setTitle(R.string.app_short_name).setMessage(R.string.already_purchased)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int nWhich)
                            {
                                // Confirming restores only this IAP id, not the whole catalogue.
                                restoreProduct(strIabId);
                            }
                        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int nWhich)
                            {

                            }
                        }).setCancelable(false).create().show();
            }

            @Override
            public void onCanceled()
            {
                termIab();
                initIab();

                hideProgress();

                Alert.show(MainBaseActivity.this, R.string.canceled_purchasing);
            }
        });

        // The billing id goes to the store and the internal product id is kept for marking the
        // download.
        String iapId = product.getIapProdId();
        String prodId = product.getProdId();
        purchaser.tryPurchasing(iapId, prodId);
    }

    public void onPurchaseComplete(Product product)
    {
        // Records the download in the store first, so the redraw 3000 ms later sees the product as
        // owned.
        Global.get(this).getStore().downloaded(product.getProdId());

        // The Handler is tied to the calling thread's looper, so the redraw runs on that thread
        // after the delay.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                onSongListUpdated();
            }
        }, 3000);
    }

    protected void onSongListUpdated()
    {
        // The progress dialog is closed before the subclass redraws its grid.
        hideProgress();
        onRedrawGrid();
    }

    public void setChangingActivity()
    {
        // Must be called before starting another in-app activity so onPause treats the pause as
        // navigation.
        m_bChangingActivity = true;
    }

    protected void applyWeight(int nViewId, int nWeightId)
    {
        // The weight comes from an integer resource; width 1 with WRAP_CONTENT height lets the
        // weight set the size, so the view's parent must be a LinearLayout.
        float fWeight = getResources().getInteger(nWeightId);
        View margin = findViewById(nViewId);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT, fWeight);
        margin.setLayoutParams(param);
    }
    
	/**
	 * Subclasses rebuild their song grid here after purchases, restores and song-list changes.
	 */
	protected abstract void onRedrawGrid();

	private ScreenOffReceiver m_ScreenOffReceiver;
	/**
	 * True until the first onShow of this instance, which then clears it.
	 */
	private boolean m_bOnlyOnceShowMsg = true;
}
