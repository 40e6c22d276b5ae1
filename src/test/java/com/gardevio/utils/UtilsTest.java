/*
 * Checks the helper classes directly, mostly without going through a screen: the default server
 * address, network-state checks against a shadowed ConnectivityManager, the loading dialog, and
 * DownloadApkAsyncTask against local sockets. The server-address test removes the system property
 * that Backend.start sets and restores it afterwards, so later tests in the same JVM still reach
 * the backend.
 */
package com.gardevio.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.gardevio.AppTest;
import com.gardevio.R;
import com.gardevio.activity.AboutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helpers the screens rest on: server address, network checks, loading dialog, APK download. */
public class UtilsTest extends AppTest {

    @Test
    public void serverAddressDefaultsToAnEncryptedConnection() {
        String setting = System.getProperty(YiXiuGeClient.SERVER_SETTING);
        // Clearing the setting makes getServletRoot fall back to its default. Restoring it
        // requires that the setting was set, as Backend.start does, because System.setProperty
        // rejects a null value.
        System.clearProperty(YiXiuGeClient.SERVER_SETTING);
        try {
            assertTrue(YiXiuGeClient.getServletRoot().startsWith("https://"));
        } finally {
            System.setProperty(YiXiuGeClient.SERVER_SETTING, setting);
        }
    }

    @Test
    public void networkChecksFollowTheConnectionOnDevicesWithoutSomeRadios() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // No active network and no wifi or mobile info, as on a device without those radios. The
        // helpers must answer false and the text "null" instead of throwing.
        network.setActiveNetworkInfo(null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(BaseNetworkUtils.isNetworkConnected(context));
        assertFalse(BaseNetworkUtils.isNetworkStatus(context));
        assertEquals("null", BaseNetworkUtils.getNetworkType(context));

        // A connected wifi network that is both the active one and the wifi entry: connected, not
        // 3G, type "wifi".
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        network.setActiveNetworkInfo(wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertTrue(BaseNetworkUtils.isNetworkStatus(context));
        assertFalse(BaseNetworkUtils.is3GConnected(context));
        assertEquals("wifi", BaseNetworkUtils.getNetworkType(context));
    }

    @Test
    public void loadingDialogWithATextShowsItAndOnlyItsCallerClosesIt() {
        AboutActivity screen = start(AboutActivity.class, new Intent());
        Dialog dialog = AlertUtils.dialogWithLoad(screen, "正在上传");
        dialog.show();
        assertEquals("正在上传", ((TextView) dialog.findViewById(R.id.ui_text_msg)).getText().toString());
        // The loading dialog cannot be dismissed by the user; only code holding it can close it.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void apkDownloadReportsNoFileWhenTheServerIsDownOrBreaksOff() throws Exception {
        // Collects the obj of each HANDLER_FINISH message, where null means no file was produced.
        final List<Object> finished = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DownloadApkAsyncTask.HANDLER_FINISH) {
                    finished.add(msg.obj);
                }
            }
        };
        int closed;
        // Binds and then closes a socket to get a port nothing listens on, so the first download
        // fails to connect.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = gone.getLocalPort();
        }
        new DownloadApkAsyncTask(handler, app(), "http://127.0.0.1:" + closed + "/app.apk").execute();
        await(() -> finished.size() == 1);
        assertNull(finished.get(0));

        try (final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket client = server.accept()) {
                    OutputStream out = client.getOutputStream();
                    // Announces chunked encoding, sends one 10-byte chunk (hex a) and closes
                    // without the final zero chunk, so the body breaks off midway.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (java.io.IOException e) {
                    // The lambda cannot throw a checked exception, so it is wrapped.
                    throw new RuntimeException(e);
                }
            });
            answer.start();
            new DownloadApkAsyncTask(handler, app(), "http://127.0.0.1:" + server.getLocalPort() + "/app.apk").execute();
            await(() -> finished.size() == 2);
            // A download cut off midway must also report null, not a partial file.
            assertNull(finished.get(1));
        }
    }
}
