/*
 * Inflates main_top_nav_bar straight into this LinearLayout, so that layout's views become its
 * children. It can be built only from XML.
 */
package com.melreto.song.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melreto.song.R;

public class NavBarView extends LinearLayout
{
	public NavBarView(Context context, AttributeSet attr)
	{
		super(context, attr);
		
		inflate(context, R.layout.main_top_nav_bar, this);
	}

	
	
}
