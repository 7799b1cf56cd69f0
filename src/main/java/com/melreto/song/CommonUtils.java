package com.melreto.song;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales sizes given for a 1280x720 landscape design to the current screen.
 */
public class CommonUtils
{
	private static final float DESIGN_WIDTH = 1280f;
	private static final float DESIGN_HEIGHT = 720f;

	private static CommonUtils m_Instance;
	private Context m_Context;
	private int m_nWidth;
	private int m_nHeight;

	private CommonUtils(Context context)
	{
		m_Context = context;
	}

	public static CommonUtils getInstance(Context context)
	{
		if(m_Instance == null)
			m_Instance = new CommonUtils(context.getApplicationContext());
		return m_Instance;
	}

	/**
	 * Reads the screen size; call before getPixel and getHeightPixel.
	 */
	public void getWindowInfo()
	{
		DisplayMetrics metrics = m_Context.getResources().getDisplayMetrics();
		m_nWidth = metrics.widthPixels;
		m_nHeight = metrics.heightPixels;
	}

	public int getPixel(int nDesignWidth)
	{
		return (int)(nDesignWidth * m_nWidth / DESIGN_WIDTH);
	}

	public int getHeightPixel(int nDesignHeight)
	{
		return (int)(nDesignHeight * m_nHeight / DESIGN_HEIGHT);
	}
}
