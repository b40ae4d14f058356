/*
 * Formats a module's CID, VID, PID, M and optional device ID into one CRLF-separated text block
 * and shows it in a HintDataDialogFragment. The shorter showModuleInfo overload passes an empty
 * ID, so its dialog reads "DeviceID：--".
 */
package com.elmenex.modulebase.utils;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.elmenex.modulebase.dialog.HintDataDialogFragment;

public class CustomizeModuleUtil {
    public static String getModuleInfo(String cid,String vid,String pid,String m) {
        return "CID：0x" + cid + "\r\nVID：0x" + vid + "\r\nPID：0x"
                + pid + "\r\nM：" + m;
    }

    /**
     * Same layout as the four-argument form plus a DeviceID line; a null or empty id is shown as
     * "--".
     */
    public static String getModuleInfo(String id,String cid,String vid,String pid,String m) {
        if(TextUtils.isEmpty(id)){
            id = "--";
        }
        return "CID：0x" + cid + "\r\nVID：0x" + vid + "\r\nPID：0x"
                + pid + "\r\nM：" + m+"\r\nDeviceID："+id;
    }

    public static void showModuleInfo(FragmentManager fragmentManager,String ID,String cid,String vid,String pid,String m){
        HintDataDialogFragment hintDataDialogFragment= HintDataDialogFragment.newInstance();
        // The content comes from the five-argument getModuleInfo, and the listener's callback does
        // nothing.
        hintDataDialogFragment.setTitle(null).setContent(getModuleInfo(ID,cid,vid,pid,m),true)
                .setCancel(null,0)
                .setOk("",0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {

                    }
                })
                .show(fragmentManager);
    }
    public static void showModuleInfo(FragmentManager fragmentManager,String cid,String vid,String pid,String m){
        showModuleInfo(fragmentManager,"",cid,vid,pid,m);
    }


    /**
     * Produces upper-case hex, padding one- or three-digit results to an even length: 10 gives
     * "0A" and 2748 gives "0ABC", while 255 stays "FF".
     */
    private static String getHexString(int id){
        String str = Integer.toHexString(id).toUpperCase();
        if(str.length() == 1 || str.length() == 3){
            str = "0"+str;
        }
        return str;
    }
}
