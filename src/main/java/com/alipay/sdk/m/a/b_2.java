/*
 * Asks the object held in field a for a value by passing the package name, the SHA1 hex digest of
 * the first signing certificate, and the literal "OUID". The ServiceConnection e sets a on connect
 * and notifies on lock d, so a binding caller can wait on d before calling a(Context). Package
 * name and digest are cached in b and c after the first computation.
 */
package com.alipay.sdk.m.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通过远程服务，按包名和签名哈希查询 OUID。
 */
public final class b_2 {

    // 远程服务接口
    public a_2 a = null;
    // 包名
    public String b = null;
    // 签名的 SHA1 摘要
    public String c = null;
    // 服务连接通知用的锁
    public final Object d = new Object();
    public final ServiceConnection e = new ServiceConnection() {
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            a = a_2.a_3.a(iBinder);
            synchronized (d) {
                // notify must run while holding d's monitor, or Object.notify throws
                // IllegalMonitorStateException.
                d.notify();
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            a = null;
        }
    };

    public final String a(Context context) throws RemoteException {
        if (TextUtils.isEmpty(b)) {
            b = context.getPackageName();
        }
        // c stays null when no signature or SHA1 is available, so the digest is retried on every
        // later call.
        if (TextUtils.isEmpty(c)) {
            // 计算应用签名的 SHA1 十六进制摘要
            String hash = null;
            Signature[] signatures = null;
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(b, PackageManager.GET_SIGNATURES);
                signatures = pi.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (signatures != null && signatures.length > 0) {
                byte[] sigBytes = signatures[0].toByteArray();
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    if (md != null) {
                        byte[] digest = md.digest(sigBytes);
                        StringBuilder sb = new StringBuilder();
                        for (byte b : digest) {
                            // OR-ing in 256 forces three hex digits and substring(1, 3) keeps the
                            // last two, giving zero-padded bytes: 0x0A becomes 0x10A, "10a", then
                            // "0a".
                            sb.append(Integer.toHexString(b & 255 | 256).substring(1, 3));
                        }
                        hash = sb.toString();
                    }
                } catch (NoSuchAlgorithmException e2) {
                    e2.printStackTrace();
                }
            }
            c = hash;
        }
        String ouid = ((a_2.a_3.a_4) a).a(b, c, "OUID");
        // A null or empty reply becomes the empty string.
        return TextUtils.isEmpty(ouid) ? "" : ouid;
    }

    // 单例持有者
    public static final class b_3 {
        /**
         * The nested holder creates the shared instance when b_3 is first used.
         */
        public static final b_2 a = new b_2();
    }
}
