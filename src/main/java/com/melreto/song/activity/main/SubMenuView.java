/*
 * Inflates the submenu layout into this view and switches its main_menu child between visible and
 * gone, with a matching animation each way.
 */
package com.melreto.song.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.melreto.song.R;

public class SubMenuView extends LinearLayout
{
	private AQuery aq;
	boolean m_bNoAni;
	
	public SubMenuView(Context context, AttributeSet attr)
	{
		super(context, attr);
		
		inflate(context, R.layout.main_submenu, this);
	
		// aq stays pointed at main_menu, so toggleVisible and isVisible act on that child and not
		// on this view.
		aq = new AQuery(this).id(R.id.main_menu);
		
		initAnimationAllow();
	}
	
	public void toggleVisible()
	{
		// Any state other than VISIBLE, INVISIBLE included, counts as hidden and leads to the show
		// branch.
		if( isVisible() )
			aq.gone().animate(R.anim.submenu_hidden);
		else
			aq.visible().animate(R.anim.submenu_show);
	}
	
	public boolean isVisible() 
	{
		return aq.getView().getVisibility() == VISIBLE;
	}
	
	private void initAnimationAllow()
	{
	}
	
	
}
