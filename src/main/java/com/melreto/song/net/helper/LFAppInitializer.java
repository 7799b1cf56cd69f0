/*
 * Registers the device with the server, or skips that when Global already holds a device id, and
 * reports the outcome to a Listener at most once. startInit builds a ProtocolInit request from the
 * MD5 hex of the Wi-Fi MAC address, the model, the screen size class, the locale and the
 * resolution, then posts it through Global's Net. On an OK reply the returned device id is stored
 * in Global and setNetSuccess runs; on any other code setNetFail runs. Both overrides share
 * m_bNotifiedToListener, so once either has reached the listener, later calls still update the
 * base class but no longer call the listener.
 */
package com.melreto.song.net.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.melreto.song.Global;
import com.melreto.song.net.Net;
import com.melreto.song.net.NetData;
import com.melreto.song.net.NetProcess;
import com.melreto.song.net.NetResponse;
import com.melreto.song.net.ProtocolBuilder;
import com.melreto.song.net.ProtocolParser;
import com.melreto.song.net.protocol.ProtocolInit;
import com.melreto.song.net.protocol.ProtocolInitResult;
import com.melreto.song.util.LFLocale;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App 초기 로딩시 관련 일을 한다.
 */
public class LFAppInitializer extends NetProcess
{
    private Activity m_Activity = null;
    private Listener m_Listener = null;
    /**
     * Set by whichever of setNetSuccess or setNetFail runs first; it is never reset for this
     * instance.
     */
    private boolean m_bNotifiedToListener = false;

    public LFAppInitializer(Activity activity, Listener listener)
    {
        this.m_Activity = activity;
        this.m_Listener = listener;
    }

    /**
     * Listener
     * 프로세스 결과를 통지받기 위한 Listener 모듈
     */
    public interface Listener
    {
        void OnComplete();
        void OnSuccess();
        void OnFailed();
    }

    /**
     * Initializing App
     */
    public void startInit()
    {
        final Global global = Global.get(m_Activity);

        // A stored device id means registration already happened, so success is reported without
        // any network call.
        if (global.getDeviceId_2() != null)
        {
            setNetSuccess();
        }
        else
        {
            Net net = global.getNet();

            ProtocolInit init = new ProtocolInit();
            // When the MAC cannot be read, the hash of getMacAddr's fallback string is sent, so
            // every device in that case sends the same uuid.
            init.uuid = getMD5Hash(getMacAddr());
            init.foxAppid = "APS0000001";
            init.deviceName = Build.MODEL;
            init.deviceType = getDeviceType();
            init.locale = LFLocale.get();
            init.display_size = getResolution(m_Activity);
            NetData send = ProtocolBuilder.build(init);

            net.post(this, new Net.OnComleteListener() {
                @Override
                public void onComplete(NetData recv)
                {
                    ProtocolInitResult r = ProtocolParser.parseAs(recv, ProtocolInitResult.class);
                    if(NetResponse.isOk(r.code)==false)
                    {
                        setNetFail();
                    }
                    else
                    {
                        // The id is stored before setNetSuccess, so listener callbacks can already
                        // read it from Global.
                        global.setDeviceId(r.deviceId);
                        setNetSuccess();
                    }
                }
            }, send);
        }
    }

    /**
     * @see com.melreto.song.net.NetProcess#setNetSuccess()
     */
    @Override
    protected void setNetSuccess()
    {
        super.setNetSuccess();
        if(m_bNotifiedToListener == false)
        {
            m_bNotifiedToListener = true;
            // On success the listener gets OnComplete and then OnSuccess, in that order; on
            // failure it gets only OnFailed and never OnComplete.
            m_Listener.OnComplete();
            m_Listener.OnSuccess();
        }
    }

    @Override
    protected void setNetFail()
    {
        super.setNetFail();
        if(m_bNotifiedToListener == false)
        {
            m_bNotifiedToListener = true;
            m_Listener.OnFailed();
        }
    }

    /**
     * android  mac address
     *
     */
    private String getMacAddr()
    {
        String result = "NO_IMEI_OR_MACADDRESS";
        try
        {
            // If getSystemService or getConnectionInfo gives null, the resulting
            // NullPointerException is caught and the first fallback string is returned.
            WifiManager wifiMan = (WifiManager) m_Activity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            StringBuilder strMacAddress = new StringBuilder();
            strMacAddress.append(wifiInf.getMacAddress());
            // Each deletion shifts later characters left by one, so indices 2, 4, 6, 8 and 10 hit
            // the five colons in turn: "aa:bb:cc:dd:ee:ff" becomes "aabb:cc:dd:ee:ff" and finally
            // "aabbccddeeff".
            strMacAddress.deleteCharAt(2);
            strMacAddress.deleteCharAt(4);
            strMacAddress.deleteCharAt(6);
            strMacAddress.deleteCharAt(8);
            strMacAddress.deleteCharAt(10);
            result = strMacAddress.toString();
        }
        catch (NullPointerException e) {}

        catch (StringIndexOutOfBoundsException e)
        {
            // A string too short for the five deletions lands here; for example, a null MAC is
            // appended as "null", the first deletion leaves "nul", and deleting index 4 throws.
            result = "NO_MACADDRESS";
        }
        return result;
    }

    private String getDeviceType()
    {
        int screenLayout = m_Activity.getResources().getConfiguration().screenLayout;
        String type_name = "";
        // Size classes below LARGE (undefined, small, normal) count as phone; large and xlarge
        // count as tablet.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            type_name = ProtocolInit.DEVICE_TYPE_PHONE;
        }
        else
        {
            type_name = ProtocolInit.DEVICE_TYPE_TABLET;
        }
        return type_name;
    }

    private String getResolution(Context con)
    {
        String strTemp = "";
        DisplayMetrics outMetrics = new DisplayMetrics();
        ( (WindowManager) con.getSystemService(Context.WINDOW_SERVICE) ).getDefaultDisplay().getMetrics(outMetrics);

        // The longer side comes first, so orientation does not change the value: 1080x1920 in
        // portrait or landscape both give "1920*1080".
        if(outMetrics.widthPixels > outMetrics.heightPixels)
        {
            strTemp = outMetrics.widthPixels + "*" + outMetrics.heightPixels;
        }
        else
        {
            strTemp = outMetrics.heightPixels + "*" + outMetrics.widthPixels;
        }

        return strTemp;
    }

    /**
     * char to MD5 hash
     *
     */
    public String getMD5Hash(final String param)
    {
        MessageDigest md;
        StringBuffer md5Hash = new StringBuffer();
        try
        {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] digest = md.digest(param.getBytes());
            for ( int i = 0; i < digest.length; i++) {
                // Each byte becomes two lowercase hex digits, high nibble first, so leading zeros
                // are kept: 0x0A gives "0a". Masking avoids sign extension of negative bytes, and
                // the result has 32 characters.
                md5Hash.append(Integer.toString((digest[i] & 0xf0) >> 4, 16));
                md5Hash.append(Integer.toString(digest[i] & 0xf, 16));
            }
        }
        catch (NoSuchAlgorithmException e)
        {
        }

        // If MD5 is unavailable, the buffer is still empty and "" is returned.
        return  md5Hash.toString();
    }

}
