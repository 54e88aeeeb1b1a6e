/*
 * Exposes native Android features to page script. Each @JavascriptInterface method is a thin
 * pass-through to a static AndroidPlugin method, except rotation, page loading and reload, which
 * act on the YLActivity instance directly. Constructing the class stores it in a static field, so
 * RunScript (used by AndroidPluginCallback) can push script back into the page through the
 * inherited EvaluateJavascript. Script calls arrive on the WebView's bridge thread, not the UI
 * thread, which is why LoadUrl and Reload move to the UI thread before touching the activity.
 * Results go back either as return values or later as scripts built by AndroidPluginCallback.
 */
package com.taltarex.h5.plugin;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.taltarex.h5.YLActivity;

/**
 * 原生平台插件javascript接口
 */
public class AndroidJSInterface extends JSInterface {
    /**
     * Holds the last instance constructed; each new construction replaces it. It stays null until
     * one exists, so RunScript does nothing before then.
     */
    private static AndroidJSInterface instance;

    public AndroidJSInterface() {
        instance = this;
    }

    /**
     * Returns the fixed name reported through the JSInterface override. It differs from the
     * SF_HSSDK name used by HSSDKJSInterface.
     */
    @Override
    public String GetInjectedName(){
        return "SF_Android";
    }

    /**
     * 执行脚本
     * @param script
     */
    public static void RunScript(final String script){
        // Scripts sent before any instance is constructed are dropped silently rather than queued.
        if (instance == null){
            return;
        }
        instance.EvaluateJavascript(script);
    }

    /**
     * 退出应用程序
     */
    @JavascriptInterface
    public void Quit() {
        AndroidPlugin.Quit();
    }

    /**
     * 选择图片
     *
     * @param count 最大可选图片数量
     */
    @JavascriptInterface
    public void SelectImage(int count) {
        // Unlike the getters here, this returns nothing to script. AndroidPluginCallback has a
        // separate onSelectImage event that carries a list of file paths.
        AndroidPlugin.SelectImage(count);
    }

    /**
     * 保存缩略图
     *
     * @param fileName
     * @return
     */
    @JavascriptInterface
    public boolean SaveThumbnail(final String fileName){
        return AndroidPlugin.SaveThumbnail(fileName);
    }

    /**
     * 保存图片到相册
     * @param fileName
     */
    @JavascriptInterface
    public void SaveImageToPhotoAlbum(final String fileName){
        AndroidPlugin.SaveImageToPhotoAlbum(fileName);
    }

    /**
     * 裁剪图片
     */
    @JavascriptInterface
    public void CropImage(String imagePath){
        AndroidPlugin.CropImage(imagePath);
    }

    /**
     * 拍照
     */
    @JavascriptInterface
    public void Photograph(String cachePath){
        AndroidPlugin.Photograph(cachePath);
    }

    /**
     * 扫描二维码
     */
    @JavascriptInterface
    public void ScanQRCode() {
        AndroidPlugin.ScanQRCode();
    }
    
    /**
     * 生成二维码
     * @param text
     */
    @JavascriptInterface
    public boolean CreateQRCode(String text){
        return AndroidPlugin.CreateQRCode(text);
    }

    /**
     * 获取内存信息
     * @return
     */
    @JavascriptInterface
    public String GetMemoryInfo(){
        return AndroidPlugin.GetMemoryInfo();
    }

    /**
     * 获取安装包信息
     * @return
     */
    @JavascriptInterface
    public String GetPackageInfo(){
        return AndroidPlugin.GetPackageInfo();
    }

    /**
     * 设置剪切板文本
     * @param text
     */
    @JavascriptInterface
    public void SetClipboardText(String text){
        AndroidPlugin.SetClipboardText(text);
    }

    /**
     * 获取剪切板文本
     * @return
     */
    @JavascriptInterface
    public String GetClipboardText(){
        return AndroidPlugin.GetClipboardText();
    }

    /**
     * 获取设备信息
     * @return
     */
    @JavascriptInterface
    public String GetDeviceInfo(){
        return AndroidPlugin.GetDeviceInfo();
    }

    /**
     * 获取设备状态
     * @return
     */
    @JavascriptInterface
    public String GetDeviceState(){
        return AndroidPlugin.GetDeviceState();
    }

    /**
     * 获取网络信息
     * @return
     */
    @JavascriptInterface
    public String GetNetworkInfo(){
        return AndroidPlugin.GetNetworkInfo();
    }

    /**
     * 获取屏幕边距
     * @return
     */
    @JavascriptInterface
    public String GetScreenEdges(){
        return AndroidPlugin.GetScreenEdges();
    }

    /**
     * 获取应用程序元数据
     * @param key
     * @return
     */
    @JavascriptInterface
    public String GetAppMetaData(String key){
        return AndroidPlugin.GetAppMetaData(key);
    }

    /**
     * 检测权限
     * @param permissions
     * @return
     */
    @JavascriptInterface
    public boolean CheckPermission(String permissions) {
        return AndroidPlugin.CheckPermission(permissions);
    }

    /**
     * 请求权限
     * @param permissions
     */
    @JavascriptInterface
    public void RequestPermission(String permissions) {
        AndroidPlugin.RequestPermission(permissions);
    }

    /**
     * 获取内部存储路径
     * @return
     */
    @JavascriptInterface
    public String GetInternalStoragePath(){
        return AndroidPlugin.GetInternalStoragePath();
    }

    /**
     * 获取外部存储路径
     * @return
     */
    @JavascriptInterface
    public String GetExternalStoragePath(){
        return AndroidPlugin.GetExternalStoragePath();
    }

    /**
     * 获取唯一标识
     * @return
     */
    @JavascriptInterface
    public String GetUniqueID(){
        return AndroidPlugin.GetUniqueID();
    }

    /**
     * 获取应用程序启动信息
     * @return
     */
    @JavascriptInterface
    public String GetAppLaunchInfo(){
        return AndroidPlugin.GetAppLaunchInfo();
    }

    /**
     * 获取zip包中的资源注释
     * @param zipPath
     * @return
     */
    @JavascriptInterface
    public String GetZipEntryComment(String zipPath){
        return AndroidPlugin.GetZipEntryComment(zipPath);
    }

    /**
     * 下载
     * @param url
     * @param savePath
     */
    @JavascriptInterface
    public void Download(String url, String savePath){
        // Returns nothing to script. AndroidPluginCallback carries a separate onDownloadProgress
        // event whose payload is JSON text.
        AndroidPlugin.Download(url, savePath);
    }

    /**
     * 安装Apk
     * @param path
     * @return
     */
    @JavascriptInterface
    public boolean InstallApk(String path){
        return AndroidPlugin.InstallApk(path);
    }

    /**
     * 打开url
     * @param url
     */
    @JavascriptInterface
    public void OpenUrl(String url){
        AndroidPlugin.OpenUrl(url);
    }

    /**
     * 旋转屏幕为竖屏
     */
    @JavascriptInterface
    public void RotateToPortrait(){
        // Requests portrait on the YLActivity instance. The requested orientation holds until
        // RotateToLandscape or another setRequestedOrientation call replaces it.
        YLActivity.GetInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 旋转屏幕为横屏
     */
    @JavascriptInterface
    public void RotateToLandscape(){
        YLActivity.GetInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Null or empty URLs return before anything is posted, so no empty load reaches the activity.
     */
    @JavascriptInterface
    public void LoadUrl(final String url){
        if (TextUtils.isEmpty(url)){
            return;
        }
        // WebView work has to run on the UI thread, and this method runs on the bridge thread, so
        // the load is posted there. GetInstance is read again inside run, when the post actually
        // executes.
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YLActivity.GetInstance().LoadUrl(url);
            }
        });
    }

    /**
     * Posted to the UI thread for the same reason as LoadUrl, so this returns before the reload
     * starts.
     */
    @JavascriptInterface
    public void Reload(){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YLActivity.GetInstance().Reload();
            }
        });
    }
}
