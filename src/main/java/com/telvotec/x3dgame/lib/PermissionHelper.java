/*
 * Checks and requests Android runtime permissions for one Activity, keeping all state in static
 * fields, and sorts the results for the caller. init stores the Activity and a tag and must run
 * before checkPermissions. checkPermissions gathers the ungranted permissions and either fires the
 * all-granted listener at once or has requestMissingPermissions ask the system. The host Activity
 * must forward its permission result to onRequestPermissionsResult. That method splits refusals
 * into those that can be asked again and those where no rationale is offered, then calls either
 * the all-granted listener or the dialog listener. Because the state is static, a second request
 * overwrites the first one's lists and tag.
 */
package com.telvotec.x3dgame.lib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Any result arriving with another code is ignored in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 100;
    private static Activity activity;
    /**
     * Holds the caller's full array after checkPermissions, then is replaced by only the missing
     * subset once the request is sent.
     */
    private static String []requestedPermissions;

    public static final int CODE_2021=2021;
    public static final int CODE_2022=2022;
    public static final int CODE_2023=2023;
    public static final int CODE_2024=2024;
    public static final int CODE_2025=2025;
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE=Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_CAMERA=Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_PHONE_STATE=Manifest.permission.READ_PHONE_STATE;
    //结果值
    private static List<String> pendingPermissions = new ArrayList<>();//等待申请的权限
    private static List<String> deniedPermissions = new ArrayList<>();//被禁止的权限
    /**
     * Runs parallel to dialogPermissions: 0 marks a permission that can still be requested, and 1
     * marks one for which the system offers no rationale.
     */
    private static List<Integer> resultFlags = new ArrayList<>(); //申请标记
    private static List<String> dialogPermissions = new ArrayList<>();  //dialog用的权限
    private static boolean allGranted = false;//是否全部获得
    private static int grantState = 0;//0 正常 -1 去允许权限  -2 跳转设置
    private static String TAG="PermissionHelper";
    private static PermissionDialogListener dialogListener=null;
    private static PermissionAllGrantListener grantListener=null;

    /**
     * Passed unchanged to both listeners so that one handler can tell requests apart; it stays "1"
     * until init sets it.
     */
    public static String requestTag="1";
    public interface PermissionDialogListener{
        void showPermissionDialog(List<String> permissions, List<Integer> resultFlags,String tag);
    }
    public interface PermissionAllGrantListener{
        void permissionAllGrant(String[] requestedPermissions,String tag);
    }
    /**
     * 完成初始化
     * @param a 目标Activity
     * @param tag 多个请求时用于标识
     */
    public static void init(Activity a,String tag){
        activity=a;
        requestTag=tag;
    }
    //判断并申请
    public static void checkPermissions(String []permissions){
        // activity is dereferenced below, so init must come first. Clearing keeps an earlier
        // check's entries out of this request. For example, with CAMERA granted and RECORD_AUDIO
        // not, only RECORD_AUDIO is requested.
        pendingPermissions.clear();
        requestedPermissions=permissions;
        //判断有无权限，没有就添加到待申请列表
        for (String p:requestedPermissions){
            if (activity.checkSelfPermission(p)!= PackageManager.PERMISSION_GRANTED){
                pendingPermissions.add(p);
            }
        }
        //如果待申请列表已空，校验结束，触发全部通过接口，否则申请缺少的权限
        if (pendingPermissions.size()==0 ){
            Log.e("PermissionResult", "checkPermission: ");
            // The listener receives the whole array passed in, not just the missing entries.
            if (grantListener!=null)grantListener.permissionAllGrant(permissions,requestTag);
        }else {
            Log.e("PermissionResult", "initPermission: ");
            requestMissingPermissions();   //申请没有的权限
        }
    }


    /**
     * Copies the pending list into a fresh array and asks the system. The answer arrives
     * asynchronously in onRequestPermissionsResult under REQUEST_CODE.
     */
    public static void requestMissingPermissions() {

        //获取列表数据填充权限数组
        requestedPermissions = new String[pendingPermissions.size()];
        pendingPermissions.toArray(requestedPermissions);
        Log.e("PermissionResult", "initPermission: 申请");
        //申请权限
        activity.requestPermissions(requestedPermissions, REQUEST_CODE);
    }

    /**
     * Must receive the Activity callback's arguments unchanged. The pending and denied lists are
     * rebuilt on every call, and any exception is caught and logged below instead of reaching the
     * caller.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {

            // Starts true and is cleared by any single refusal, so the listener fires only when
            // every returned entry was granted.
            allGranted=true;

            //如果非全部通过，将没有权限的权限对象和申请结果传递到对话框
            pendingPermissions.clear();
            deniedPermissions.clear();


            //申请完毕处理数据
            Log.e("PermissionResult", "onRequestPermissionsResult code: "+requestCode);
            Log.e("PermissionResult", "onRequestPermissionsResult length : "+permissions.length);
            Log.e("PermissionResult", "返回值0 为权限申请成功 -1 为失败");
            // Indexes grantResults with the same i, so both arrays must have equal length.
            for (int i = 0; i < permissions.length; i++) {
                Log.e("PermissionResult", "onRequestPermission: "+i+":"+permissions[i]+":结果:"+grantResults[i]);
            }
            // Another request's result, or an interrupted prompt's empty one, grants nothing.
            if (requestCode != REQUEST_CODE || permissions.length == 0) {
                return;
            }
            if (requestCode == REQUEST_CODE) {
                for (int i = 0; i < permissions.length; i++) {
                    // Reset for each entry so that an earlier permission's state does not carry
                    // over. A refusal becomes -1 and drops to -2 when the Activity reports no
                    // rationale to show.
                    grantState=0;
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        allGranted=false;  //不是全部通过
                        grantState=-1;  //初步定性
                        if (!activity.shouldShowRequestPermissionRationale(permissions[i])){
                            // 用户选择了「不再提醒」，跳转设置界面
                            grantState=-2; // 跳转设置
                        }
                    }

                    // A granted entry keeps state 0 and lands in neither list. For example, CAMERA
                    // refused with a rationale and RECORD_AUDIO refused without one give pending
                    // [CAMERA] and denied [RECORD_AUDIO].
                    if (grantState==-1&&!allGranted){  //去允许权限
                        if (!pendingPermissions.contains(permissions[i]))pendingPermissions.add(permissions[i]); //添加到申请列表
                    } else if (grantState==-2 && !allGranted){ //跳转设置界面
                        if (!deniedPermissions.contains(permissions[i])){
                            deniedPermissions.add(permissions[i]); //添加到跳转设置列表列表
                            // Removes from pending anything now also in denied, so a permission is
                            // meant to sit in only one list.
                            for (int j =0;j<pendingPermissions.size();j++){
                                if (deniedPermissions.contains(pendingPermissions.get(j)))pendingPermissions.remove(pendingPermissions.get(j));
                            }
                        }
                    }
                }
            }
            Log.e("PermissionResult","allGrant:"+allGranted);
            if (allGranted){
                //触发回调接口
                if (grantListener!=null)grantListener.permissionAllGrant(permissions,requestTag);
            }else{
                // Pending entries go first, then denied ones, each paired with its flag. For
                // example, pending [A] and denied [B] yield permissions [A, B] and flags [0, 1].
                dialogPermissions.clear();
                resultFlags.clear();
                //有需要处理的权限

                if (pendingPermissions.size()>0&&deniedPermissions.size()>0){   //有去允许的也有跳转设置的

                    for (int i=0;i<pendingPermissions.size();i++){
                        dialogPermissions.add(pendingPermissions.get(i));
                        resultFlags.add(0);
                    }
                    for (int i=0;i<deniedPermissions.size();i++){
                        dialogPermissions.add(deniedPermissions.get(i));
                        resultFlags.add(1);
                    }

                }else if (pendingPermissions.size()>0&&deniedPermissions.size()==0){ //只有去允许的
                    for (int i=0;i<pendingPermissions.size();i++){
                        dialogPermissions.add(pendingPermissions.get(i));
                        resultFlags.add(0);
                    }

                }else if (pendingPermissions.size()==0&&deniedPermissions.size()>0){ //只有跳转设置
                    for (int i=0;i<deniedPermissions.size();i++){
                        dialogPermissions.add(deniedPermissions.get(i));
                        resultFlags.add(1);
                    }

                }

                // The listener gets the shared list objects themselves, which the next partly
                // refused result clears and refills.
                if (dialogListener!=null)dialogListener.showPermissionDialog(dialogPermissions,resultFlags,requestTag);
            }

        }catch (Exception ex){
            Log.e("PermissionResult",ex.getMessage());
            ex.printStackTrace();
        }
    }
    //对话框用的监听器
    public static void setDialogListener(PermissionDialogListener listener) {
        dialogListener = listener;
    }
    //全部通过用的监听器
    public static void setGrantListener(PermissionAllGrantListener listener){
        grantListener=listener;
    }

}
