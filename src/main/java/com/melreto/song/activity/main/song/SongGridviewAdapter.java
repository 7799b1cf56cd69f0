/*
 * Feeds a single-page drag-and-drop grid whose first cells are menu buttons and whose remaining
 * cells are songs, so a grid index minus getMenuCount gives the song index. view inflates each
 * cell and loads the song thumbnail from its file, falling back to a default image. It also
 * registers a status listener on the song that redraws that cell's checkbox, progress bar,
 * download button and selection mark. The select-mode flag in Constant switches labels, row count
 * and which controls show. The order of addMenu calls fixes menu indices, and menus 0 and 1 must
 * have their views built before their refresh methods run.
 */
package com.melreto.song.activity.main.song;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.androidquery.AQuery;
import com.melreto.song.Constant;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.net.helper.LFRequestDownloadURL;
import com.melreto.song.song.Song;
import com.melreto.song.song.SongList;
import com.melreto.song.song.SongThumbnailDownloader;
import com.melreto.song.songplayer.solplayer.SPSongDownloader;
import com.melreto.song.util.MakeAdjustedTinkImage;

import java.util.ArrayList;
import java.util.List;

public class SongGridviewAdapter implements PagedDragDropGridAdapter {

    /**
     * Menu 0 is relabelled select_all or deselect_all in select mode and listen_song otherwise. It
     * is also the entry that enablePlayMenuBtn and disablePlayMenuBtn swap.
     */
    private final int MENU_INDEX_SELECT_ALL = 0;

    /**
     * Collects thumbnail views that fell back to the default image, so onSetVisibleEmpty can hide
     * or show them together.
     */
    public ArrayList<ImageView> m_listEmpty = new ArrayList<ImageView>();

    public SongGridviewAdapter(Activity activity, SongList songs, PagedDragDropGrid parentGridView) {
        super();
        m_Activity = activity;
        m_SongList = songs;
        m_ParentGridView = parentGridView;
    }

    private Activity m_Activity;
    private SongList m_SongList;
    private List<Menu> m_listMenu = new ArrayList<Menu>();
    private PagedDragDropGrid m_ParentGridView;

    /**
     * The disabled icon is a tinted copy of the same bitmap made up front, so disable only has to
     * swap drawables. The call order sets the menu index that view and the refresh methods use.
     */
    public void addMenu(BitmapDrawable icon, String strText) {
        Menu m = new Menu();
        m.icon = icon;
        m.disabledIcon = new BitmapDrawable(MakeAdjustedTinkImage.tint(icon.getBitmap()));
        m.text = strText;
        m_listMenu.add(m);
    }

    public int getMenuCount() {
        return m_listMenu.size();
    }

    @Override
    public int pageCount() {
        return 1;
    }

    @Override
    public int itemCountInPage(int page) {
        // In select mode the page has one cell per menu and per song; otherwise it fills every
        // cell of rowCount rows.
        return Constant.g_bMainSelectSongActivity ? getMenuCount() + m_SongList.size()
                : rowCount() * m_ParentGridView.getColums();
    }

    @Override
    public int deleteDropZoneLocation() {
        return 2;
    }

    @Override
    public boolean showRemoveDropZone() {
        return false;
    }

    /**
     * Menus occupy the lowest indices: with two menus, index 1 is a menu and index 2 is song 0.
     */
    private boolean isMenu(int nIndex) {
        return getMenuCount() > nIndex;
    }

    @Override
    public View view(final int nPage, final int nIndex) {


        View view = LayoutInflater.from(m_Activity).inflate(R.layout.grid_item_song, null);
        ImageView icon = (ImageView) view.findViewById(R.id.item_song);
        if (isMenu(nIndex)) {
            view = buildMenuView(view, nIndex);
        } else {
            final int songIdx = nIndex - getMenuCount();
            final Song song = m_SongList.get(songIdx);

                // An empty image URL leaves nothing to load, so the default image is shown and the
                // view is remembered for onSetVisibleEmpty.
                if(song.getImageUrl().isEmpty()) {
                    icon.setImageResource(R.drawable.img_default);
                    m_listEmpty.add(icon);
                    Log.e("lf4","aaa : "+m_listEmpty.size());
                }else {
                    try {
                        Bitmap myBitmap = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        options.inPurgeable = true;

                        // From Ice Cream Sandwich on, the file is decoded at full size. Older
                        // versions decode it purgeable at half width and half height, which is a
                        // quarter of the pixels.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            myBitmap = BitmapFactory.decodeFile(song.getImagePath());
                        } else {
                            myBitmap = BitmapFactory.decodeFile(song.getImagePath(), options);
                        }
                        // A null or zero-width result means the file is unusable, so it is deleted
                        // and downloaded again, and the finish flag is set.
                        if (myBitmap != null && myBitmap.getWidth() != 0) {
                            icon.setImageBitmap(myBitmap);
                        } else {
                            Constant.g_bFinishActivity = true;
                            SongThumbnailDownloader.deleteFile(song.getImagePath());
                            Global.get(m_Activity).getSongThumbnailDownloader()
                                    .downloadImageThread_new(song.getImagePath(), song.getImageUrl(), true);
                        }
                    } catch (OutOfMemoryError e) {
                        // Running out of memory while decoding leaves the icon as inflated and
                        // only sets the finish flag.
                        Constant.g_bFinishActivity = true;
                    }
                }

            // Real songs not yet downloaded get an overlay, which onSetSongCache removes.
            if (song.isRealSong()) {
                if (!song.isDownloadComplete()) {
                    new AQuery(view).id(R.id.item_song_predownload_overlapped).visible();
                }
            }
            // Controls are set from the song's current state right away, and the listener below
            // keeps them current as that state changes.
            icon.setBackgroundDrawable(null);
            showViewControl(view, song);

            final View itemView = view;
            // The listener captures this cell's view and icon, so its updates go to the view built
            // by this call.
            song.setOnStatusChangeListener(new Song.OnStatusChangeListener() {

                @Override
                public void onChangeSelected() {
                    showCheckBox(itemView, song);
                    refreshSelectAllBtnText();
                }

                @Override
                public void onSelected() {
                    showCheckBox(itemView, song);
                    refreshSelectAllBtnText();
                }

                @Override
                public void onUnselected() {
                    showCheckBox(itemView, song);
                    refreshSelectAllBtnText();
                }

                @Override
                public void onStartDownloadUrl() {
                    // Hiding everything first removes the download button and checkbox while the
                    // URL is fetched.
                    setAllControlViewGone(itemView);
                    showDownloadProgressAndSetListener(itemView, song);
                }

                @Override
                public void onStartDownloadSong() {
                    showDownloadProgressAndSetListener(itemView, song);
                }

                @Override
                public void onSetSongCache() {
                    // Once cached, the thumbnail is decoded again the same way as in view. If
                    // memory runs out, the overlay stays visible, because hiding it comes after
                    // setImageBitmap in the try block.
                    itemView.findViewById(R.id.btn_download).setVisibility(View.GONE);
                    if (song.isSelected()) {
                        itemView.findViewById(R.id.item_song_selected).setVisibility(View.VISIBLE);
                    }

                    Bitmap myBitmap = null;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        options.inPurgeable = true;

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            myBitmap = BitmapFactory.decodeFile(song.getImagePath());
                        } else {
                            myBitmap = BitmapFactory.decodeFile(song.getImagePath(), options);
                        }
                        icon.setImageBitmap(myBitmap);
                        new AQuery(itemView).id(R.id.item_song_predownload_overlapped).gone();
                    } catch(OutOfMemoryError e) {}

                }

                @Override
                public void onSetSelectedBoxView() {
                    showSelectedImage(itemView, song);
                    refreshSelectAllBtnText();
                }

                @Override
                public void onCheckBoxHide() {
                    hideCheckBox(itemView, song);
                    refreshSelectAllBtnText();
                }

            });

        }

        return view;
    }

    /**
     * The select-mode flag is read at call time, so the recorded default-image views follow its
     * current value.
     */
    public void onSetVisibleEmpty() {
        for(ImageView icon : m_listEmpty ) {

            if (Constant.g_bMainSelectSongActivity) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
            }
        }
    }

    private View buildMenuView(View view, int nIndex) {
        ImageView icon = (ImageView) view.findViewById(R.id.item_song);

        TextView textView = (TextView) view.findViewById(R.id.txt_btn_desc);

        // iconView must be assigned before enable, which sets its drawable. textView is also bound
        // here, and both refresh methods depend on that.
        Menu m = m_listMenu.get(nIndex);
        m.iconView = icon;
        m.enable();
        m.textView = textView;
        textView.setText(m.text);
        textView.setVisibility(View.VISIBLE);

        if (Constant.g_bMainSelectSongActivity) {
            // Only the first menu cell refreshes its label here, because refreshSelectAllBtnText
            // writes to menu 0's views.
            if (nIndex == MENU_INDEX_SELECT_ALL) {
                refreshSelectAllBtnText();
            }
        }
        return view;
    }

    /**
     * This uses menu 0's textView and iconView, so that cell must have been built by buildMenuView
     * first. Outside select mode the label stays listen_song, and the play icon is set only when
     * every song is selected. In select mode the label toggles between select_all and
     * deselect_all.
     */
    private void refreshSelectAllBtnText() {

        Menu m = m_listMenu.get(MENU_INDEX_SELECT_ALL);
        if (!Constant.g_bMainSelectSongActivity) {
            if (m_SongList.isAllSelected()) {
                String strLabel = m_Activity.getResources().getString(R.string.listen_song);
                m.textView.setText(strLabel);
                BitmapDrawable drawable = (BitmapDrawable) m_Activity.getResources()
                        .getDrawable(R.drawable.btn_play_song);
                m.iconView.setImageDrawable(drawable);
            } else {
                String strLabel = m_Activity.getResources().getString(R.string.listen_song);
                m.textView.setText(strLabel);
            }
        } else {
            if (m_SongList.isAllSelected()) {
                String strLabel = m_Activity.getResources().getString(R.string.deselect_all);
                m.textView.setText(strLabel);
                BitmapDrawable drawable = (BitmapDrawable) m_Activity.getResources()
                        .getDrawable(R.drawable.btn_select_all);
                m.iconView.setImageDrawable(drawable);
            } else {
                String strLabel = m_Activity.getResources().getString(R.string.select_all);
                m.textView.setText(strLabel);
                BitmapDrawable drawable = (BitmapDrawable) m_Activity.getResources()
                        .getDrawable(R.drawable.btn_select_all);
                m.iconView.setImageDrawable(drawable);
            }
        }
    }

    public void refreshSelectAndComplete() {
        // Index 1 must hold a built menu. Its label and icon switch between select_song outside
        // select mode and select_complete in it.
        Menu m = m_listMenu.get(1);
        if (!Constant.g_bMainSelectSongActivity) {
            String strLabel = m_Activity.getResources().getString(R.string.select_song);
            m.textView.setText(strLabel);
            BitmapDrawable drawable = (BitmapDrawable) m_Activity.getResources().getDrawable(R.drawable.btn_song_select);
            m.iconView.setImageDrawable(drawable);
        } else {
            String strLabel = m_Activity.getResources().getString(R.string.select_complete);
            m.textView.setText(strLabel);
            BitmapDrawable drawable = (BitmapDrawable) m_Activity.getResources()
                    .getDrawable(R.drawable.btn_select_finish);
            m.iconView.setImageDrawable(drawable);
        }

    }

    /**
     * Holds a menu entry's two icons and the views it was last bound to. iconView and textView
     * stay null until buildMenuView binds them.
     */
    class Menu {
        private BitmapDrawable icon;
        private BitmapDrawable disabledIcon;
        public ImageView iconView;
        public TextView textView;
        public String text;
        public boolean bEnabled = true;

        public void enable() {
            iconView.setImageDrawable(icon);
        }

        public void disable() {
            iconView.setImageDrawable(disabledIcon);
        }
    }

    @Override
    public int rowCount() {

        // The row count is the ceiling of items over columns, computed as (total - 1) / columns +
        // 1, so columns must be non-zero. Outside select mode one extra row is added, plus another
        // when the last row is full. With 3 columns and 7 items this gives 3 rows, then 4; with 6
        // items it gives 2, then 3, then 4. With no items, (0 - 1) / columns truncates to 0,
        // giving one row.
        int nColumnCount = m_ParentGridView.getColums();
        int nShowSongCount = m_SongList.size();
        int nTotalItemCount = getMenuCount() + nShowSongCount;
        int nDivOfRow = (nTotalItemCount - 1) / nColumnCount;

        int nRowCount = nDivOfRow + 1;
        if (!Constant.g_bMainSelectSongActivity) {
            nRowCount += 1;
            nRowCount += (nTotalItemCount % nColumnCount == 0) ? 1 : 0;
        }

        return nRowCount;
    }

    @Override
    public int columnCount() {
        return -1;
    }

    @Override
    public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
        // Grid indices are shifted by the menu count to become song indices; isSwapable reports
        // which positions map to songs.
        m_SongList.change(itemIndexA - getMenuCount(), itemIndexB - getMenuCount());
    }

    @Override
    public void moveItemToPreviousPage(int pageIndex, int itemIndex) {

    }

    @Override
    public void moveItemToNextPage(int pageIndex, int itemIndex) {

    }

    @Override
    public void deleteItem(int pageIndex, int itemIndex) {

    }

    @Override
    public int getPageWidth(int page) {
        return 0;
    }

    @Override
    public Object getItemAt(int page, int index) {
        return null;
    }

    @Override
    public boolean disableZoomAnimationsOnChangePage() {
        return false;
    }

    /**
     * Every control is reset first so leftovers from a previous state cannot stay visible, then
     * only what the song's current state calls for is shown. Items that are not songs keep
     * everything hidden.
     */
    private void showViewControl(View view, Song song) {
        setAllControlViewGone(view);
        if (song.isNotSong()) {
            return;
        }
        showDownloadProgressAndSetListener(view, song);
        showDownloadBtn(view, song);
        showSelectedImage(view, song);

        if (Constant.g_bMainSelectSongActivity) {
            showCheckBox(view, song);
        }
    }

    private void setAllControlViewGone(View v) {
        v.findViewById(R.id.checkbox).setVisibility(View.GONE);
        v.findViewById(R.id.btn_download).setVisibility(View.GONE);
        v.findViewById(R.id.progress_downloading).setVisibility(View.GONE);
        v.findViewById(R.id.item_song_selected).setVisibility(View.INVISIBLE);
    }

    /**
     * The checkbox appears only in select mode and only for downloaded songs, and it is synced to
     * the selection.
     */
    private void showCheckBox(View v, Song song) {
        if (Constant.g_bMainSelectSongActivity) {
            if (song.isDownloadComplete()) {
                CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setChecked(song.isSelected());
            }
        }
    }

    /**
     * Unlike showCheckBox, this ignores the select-mode flag, but it still only touches downloaded
     * songs.
     */
    private void hideCheckBox(View v, Song song) {
        if (song.isDownloadComplete()) {
            CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
            checkbox.setVisibility(View.GONE);
            checkbox.setChecked(song.isSelected());
        }
    }

    private void showDownloadBtn(View v, Song song) {
        // The download button is offered only when the song is missing and neither the URL request
        // nor the song download is in progress.
        if (!song.isDownloadComplete()) {
            if (song.getUrlDownloader() == null && song.getSongDownloader() == null) {
                v.findViewById(R.id.btn_download).setVisibility(View.VISIBLE);
            }
        }
    }

    private void showSelectedImage(View v, Song song) {
        // This acts only outside select mode. A selected, downloaded song shows the mark and an
        // unselected one hides it, while a selected song still downloading keeps whatever state
        // the view had.
        ImageView selectedImg = (ImageView) v.findViewById(R.id.item_song_selected);
        if (!Constant.g_bMainSelectSongActivity) {
            if (!song.isSelected()) {
                selectedImg.setVisibility(View.INVISIBLE);
            } else {
                if (song.isDownloadComplete()) {
                    selectedImg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showDownloadProgressAndSetListener(final View v, final Song song) {
        // The URL stage shows the bar without a value. The song stage shows the downloader's
        // percent plus 10 and keeps updating it, so 50 percent displays as 60. Nothing shows once
        // the song is downloaded.
        if (!song.isDownloadComplete()) {
            final ProgressBar progBar = (ProgressBar) v.findViewById(R.id.progress_downloading);
            LFRequestDownloadURL urlDownloader = song.getUrlDownloader();
            if (urlDownloader != null) {
                progBar.setVisibility(View.VISIBLE);
            } else {
                SPSongDownloader downloader = song.getSongDownloader();
                if (downloader != null) {
                    progBar.setVisibility(View.VISIBLE);
                    progBar.setProgress(downloader.getDownloadPercent() + 10);
                    downloader.addListener(new SPSongDownloader.Listener() {

                        @Override
                        public void OnProgress(int nPercent) {
                            progBar.setProgress(nPercent + 10);
                        }

                        @Override
                        public void OnComplete() {
                            // Clearing the downloader before showViewControl keeps the finished
                            // download from counting as in progress when the controls are rebuilt.
                            song.setSongDownloader(null);
                            song.setCacheIfExist(m_Activity);
                            showViewControl(v, song);

                            showCheckBox(v, song);
                            refreshSelectAllBtnText();
                        }

                        @Override
                        public void OnCacheExpired() {
                        }

                        @Override
                        public void OnCacheChanged() {
                        }

                        @Override
                        public void OnError(String msg, int nwhat) {
                            // Clearing the downloader lets showViewControl offer the download
                            // button again when no URL request is pending either.
                            song.setSongDownloader(null);
                            showViewControl(v, song);
                        }
                    });
                }
            }
        }

    }

    public int getSongCount() {
        return m_SongList.size();
    }

    /**
     * Returns true only for positions that map to a song. With two menus and five songs, 1 is
     * false, 2 (song 0) is true and 7 is false.
     */
    public boolean isSwapable(int nPos) {
        if (getMenuCount() > nPos) {
            return false;
        }

        int nRealPos = nPos - getMenuCount();
        if (m_SongList.size() <= nRealPos) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void printLayout() {

    }

    @Override
    public void invalidateParent() {
        // Invalidates the root view of the whole window rather than only the grid.
        m_Activity.getWindow().getDecorView().getRootView().invalidate();
    }

    /**
     * Both this and disablePlayMenuBtn rely on menu 0's iconView having been bound by
     * buildMenuView.
     */
    public void enablePlayMenuBtn() {
        m_listMenu.get(MENU_INDEX_SELECT_ALL).enable();
    }

    public void disablePlayMenuBtn() {
        m_listMenu.get(MENU_INDEX_SELECT_ALL).disable();
    }
}
