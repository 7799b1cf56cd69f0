/*
 * Requests the product list for this device and locale and hands it to the caller's Listener. On
 * an OK reply the listener receives the result's product list and then setNetSuccess runs. A
 * non-OK reply calls only setNetFail, and the listener is not called.
 */
package com.melreto.song.net.helper;

import android.app.Activity;

import com.melreto.song.Global;
import com.melreto.song.net.Net;
import com.melreto.song.net.NetData;
import com.melreto.song.net.NetProcess;
import com.melreto.song.net.NetResponse;
import com.melreto.song.net.ProtocolBuilder;
import com.melreto.song.net.ProtocolParser;
import com.melreto.song.net.protocol.ProtocolProductList;
import com.melreto.song.net.protocol.ProtocolProductListResult;
import com.melreto.song.net.protocol.vo.ProductVO;
import com.melreto.song.util.LFLocale;

import java.util.ArrayList;

public class LFProductListGatherer extends NetProcess
{
    private Activity m_Activity = null;
    private Listener m_Listener = null;

    public LFProductListGatherer(Activity activity, Listener listener)
    {
        super();
        this.m_Activity = activity;
        this.m_Listener = listener;
    }

    public interface Listener
    {
        void onComplete(final ArrayList<ProductVO> arProduct);
    }

    public void gather()
    {
        final Global global = Global.get(m_Activity);
        Net net = global.getNet();

        ProtocolProductList productList = new ProtocolProductList();
        productList.deviceId =  global.getDeviceId_2();
        productList.locale = LFLocale.get();

        NetData send = ProtocolBuilder.build(productList);
        net.post(this, new Net.OnComleteListener(){

            @Override
            public void onComplete(NetData recv)
            {
                ProtocolProductListResult r = ProtocolParser.parseAs(recv, ProtocolProductListResult.class);
                if(NetResponse.isOk(r.code)==false)
                {
                    setNetFail();
                }
                else
                {
                    // The listener runs before setNetSuccess and receives the result's own list
                    // reference.
                    m_Listener.onComplete(r.products);
                    setNetSuccess();
                }
            }

        }, send);
    }
}
