/*
 * Shows a dialog whose edit box is prefilled with a message, optionally capped in length, and
 * hands the edited text to the listener when the user confirms. Cancel, back or a touch outside
 * close it without calling the listener. Callers use a cap of 0 for unlimited text, or a positive
 * length such as 140.
 */
package com.melreto.song.activity.popup.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melreto.song.R;

public class ShareMessageConfirm {
    public interface Listener {
        void onConfirm(String strConfirmMsg);
    }

    public static void show(Activity activity, final int nMaxMsgLength, final String strMsg, final Listener listener) {
        LayoutInflater inflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.sns_text_edit_dialog, (ViewGroup)activity.findViewById(R.id.layout_root));
        final EditText msgText = (EditText) layout.findViewById(R.id.msg);
        msgText.setText(strMsg);

        // 0 means no length limit
        if(nMaxMsgLength != 0) {
            // The filter is installed after setText, so it limits only later edits. If strMsg is
            // already longer than the cap, the preset text stays whole and further typing is
            // refused.
            InputFilter[] filters = new InputFilter[1];
            filters[0]=new InputFilter.LengthFilter(nMaxMsgLength);
            msgText.setFilters(filters );
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.invite_friend);

        builder.setView(layout);

        builder.setCancelable(true);

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int nWhich) {
                // Read at click time, so the listener gets whatever the user left in the box,
                // possibly an empty string.
                String strConfirmMsg = msgText.getText().toString();
                listener.onConfirm(strConfirmMsg);
            }
        });

        // A null listener simply closes the dialog, so cancelling never reaches onConfirm.
        builder.setNegativeButton(R.string.cancle, null);

        builder.create().show();
    }
}
