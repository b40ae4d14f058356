/*
 * Static one-line helpers that each either build a platform object (notification builder,
 * notification channel, file-system exception) or forward their arguments to the given server and
 * return its result unchanged. They hold no state and can be called in any order.
 */
package freemarker.core;

public final class _Java8Impl$$ExternalSyntheticApiModelOutline0 {
  /**
   * Makes a notification builder bound to the channel whose id is str.
   */
  public static /* synthetic */ android.app.Notification.Builder m(android.content.Context context, java.lang.String str) {
    return new android.app.Notification.Builder(context, str);
  }
  public static /* synthetic */ android.app.NotificationChannel m(java.lang.String str, java.lang.CharSequence charSequence,
                                                                 int i) {
    // The int is passed on as the channel's importance level.
    return new android.app.NotificationChannel(str,charSequence,i);
  }
  public static /* synthetic */ android.content.Intent m(com.normevik.bluetoothlib.server.ELinkBleServer eLinkBleServer, android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i) {
    // The int is passed on as the registration flags; the returned Intent is whatever the server
    // returns, and may be null.
    return eLinkBleServer.registerReceiver(broadcastReceiver, intentFilter, i);
  }
  public static /* synthetic */ java.lang.Object m(com.normevik.bluetoothlib.server.ELinkBleServer eLinkBleServer, java.lang.Class cls) {
    // Looks up a system service by its class; callers must cast the Object result.
    return eLinkBleServer.getSystemService(cls);
  }
  public static /* synthetic */ java.nio.file.FileSystemException m(java.lang.String str) {
    // Only the file is set; the other file and the reason stay null.
    return new java.nio.file.FileSystemException(str);
  }
  public static /* synthetic */ java.nio.file.FileSystemException m(java.lang.String str, java.lang.String str2, java.lang.String str3) {
    // Arguments are the file, the other file and the reason, in that order.
    return new java.nio.file.FileSystemException(str,str2,str3);
  }
  public static /* synthetic */ java.nio.file.FileSystemLoopException m_2(java.lang.String str) {
    return new java.nio.file.FileSystemLoopException(str);
  }
  public static /* synthetic */ java.nio.file.NoSuchFileException m_3(java.lang.String str, java.lang.String str2, java.lang.String str3) {
    return new java.nio.file.NoSuchFileException(str,str2,str3);
  }
  /**
   * Empty; calling it, or m$1 to m$3, has no effect.
   */
  public static /* synthetic */ void m() {
    
  }
  public static /* synthetic */ void m(com.normevik.bluetoothlib.server.ELinkBleServer eLinkBleServer, int i, android.app.Notification notification, int i2) {
    // Puts the server in the foreground with notification id i, the given notification and the
    // foreground service type i2.
    eLinkBleServer.startForeground(i, notification, i2);
  }
  public static /* synthetic */ void m$1() {
    
  }
  public static /* synthetic */ void m$2() {
    
  }
  public static /* synthetic */ void m$3() {
    
  }
}
