package com.melreto.song.activity.main.shop;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melreto.song.R;
import com.melreto.song.host.AppHost;
import com.melreto.song.stub.server.SongApiServer;
import com.androidquery.AQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchG9Test
{
	private SongApiServer m_Server;
	private AppHost m_Host;

	@Before
	public void setUp() throws Exception
	{
		m_Server = AppHost.startServer();
		m_Host = new AppHost(true);
	}

	@After
	public void tearDown()
	{
		m_Server.stop();
	}

	@Test
	public void look() throws Exception
	{
		long t = System.nanoTime();
		MainShopActivity shop = ShopStart.open(m_Host, false);
		System.out.println("open took " + (System.nanoTime() - t) / 1000000 + " ms");
		m_Host.run(3000);
		GridView grid = (GridView)shop.findViewById(R.id.gridview);
		System.out.println("grid children " + grid.getChildCount() + " count " + grid.getCount());
		for(int i = 0; i < grid.getChildCount(); i++)
		{
			View c = grid.getChildAt(i);
			TextView b = (TextView)c.findViewById(R.id.btn_download_text_in_popup_preview);
			android.widget.ImageView g = (android.widget.ImageView)c.findViewById(R.id.goods);
			System.out.println(b.getText() + " " + Integer.toHexString(b.getCurrentTextColor()) + " " + g.getTag(AQuery.TAG_URL) + " " + g.getDrawable());
		}
		System.out.println(AppHost.texts(shop.getWindow().getDecorView()));
	}
}
