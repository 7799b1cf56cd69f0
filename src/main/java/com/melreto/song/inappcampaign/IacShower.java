/*
 * Shows the campaign stored in Global, either as a view added to the layout or as an alert dialog.
 * show() consumes the stored IacInfo by clearing it before building the view, so that window
 * appears once. showDialogue() leaves the info in Global, records the current campaign id in
 * preferences, and routes the dialog's two buttons to an IacWindow_new.
 */
package com.melreto.song.inappcampaign;

import android.widget.RelativeLayout;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.MainBaseActivity;
import com.melreto.song.util.Alert;
import com.melreto.song.util.DownloadedProductMgr;

public class IacShower {

	public static void show(MainBaseActivity activity) {
		IacInfo info = Global.get(activity).getIacInfo();
		if (null != info) {
			Global.get(activity).setIacInfo(null);

			// The activity layout must contain a RelativeLayout with id root_layout. The window is
			// added as its last child, so it draws above the existing views.
			RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.root_layout);
			IacWindow iacWindow = IacWindowBuilder.build(activity, info);
			layout.addView(iacWindow);
		}
	}

	public static void showDialogue(MainBaseActivity activity, IacWindow_new iacWindow) {
		IacInfo info = Global.get(activity).getIacInfo();

		if (null != info) {
			// The id is saved before the download check, so it is recorded even when the dialog is
			// then skipped.
			Global.get(activity).getPreference().setStr("iac_id", Global.get(activity).getIacid());

			DownloadedProductMgr downloaded = Global.get(activity).getDownloadedProducts();

			final String link = info.getbtn1_link();
			if(downloaded.isDownloaded(link)) {
				return;
			}

			// The caller's IacWindow_new must already have its button types set, because the
			// listener below calls its onClick methods directly.
			Alert.showIAC(activity, info.getiac_title(), info.getiac_content(), info.getbtn1_text(), info.getbtn2_text(), info.getbtn2_useyn(), iacWindow, new Alert.Listener_iac()
			{
				@Override
				public void onClickOk(IacWindow_new iacWindow)
				{
					iacWindow.onClickLinkPositive();
				}

				@Override
				public void onCancel(IacWindow_new iacWindow)
				{
					iacWindow.onClickLinkNegative();
				}
			});
		}
	}

}
