/*
 * Robolectric tests of the Wi-Fi and Wi-Fi Direct connections of ixvodorPrinterOperateAPI against
 * a loopback ServerSocket. setUp binds that socket on a free port, writes its port into the system
 * properties, and shadows the Wi-Fi manager and the connectivity state so that the phone looks
 * joined to the printer's network. GroupOwnerHereShadow does the same job for Wi-Fi Direct.
 * printOneLabel accepts the connection the library made, hands its streams to the printer object
 * and runs a one-label job. Because accept blocks until a client connects, printOneLabel is only
 * called after doOpenConnection has succeeded.
 */
package com.ixvodor.wewinprinter2015_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Looper;

import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.PrinterTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;

import printer.LabelPrinterStandIn;

/**
 * The Wi-Fi and Wi-Fi Direct links of ixvodorPrinterOperateAPI, each printing one label on the P30-type
 * stand-in listening on 127.0.0.1 (the Wi-Fi printer's address comes from the system properties, the group
 * owner's from the Wi-Fi Direct connection info).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WifiConnectionTest.GroupOwnerHereShadow.class)
public class WifiConnectionTest {
    private Activity activity;
    private ServerSocket printerPort;
    /**
     * One printer object per test instance, served by printOneLabel on whichever link the test
     * opened.
     */
    private final LabelPrinterStandIn printer = new LabelPrinterStandIn("LABEL 50x35", 100);

    /** The Wi-Fi Direct group this phone joins has its owner, the printer, on this machine. */
    @Implements(WifiP2pManager.class)
    public static class GroupOwnerHereShadow extends ShadowWifiP2pManager {
        /**
         * Each channel created through initialize gets connection info showing a formed group with
         * a loopback owner, so a request for connection info on that channel reports the group at
         * once.
         */
        @Implementation
        protected WifiP2pManager.Channel initialize(Context context, Looper looper, WifiP2pManager.ChannelListener listener) {
            // super.initialize runs first because it creates the channel that the info is stored
            // under.
            WifiP2pManager.Channel channel = super.initialize(context, looper, listener);
            WifiP2pInfo info = new WifiP2pInfo();
            info.groupFormed = true;
            info.groupOwnerAddress = InetAddress.getLoopbackAddress();
            setConnectionInfo(channel, info);
            return channel;
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the library's print log goes there, not to the machine's system folder
        // Port 0 picks a free port. A backlog of 1 holds the single connection each test makes
        // until printOneLabel accepts it.
        printerPort = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("ixvodor.wifi.host", "127.0.0.1");
        System.setProperty("ixvodor.wifi.port", String.valueOf(printerPort.getLocalPort()));
        // Both the Wi-Fi port and the Wi-Fi Direct port point at this socket, so either link
        // reaches the same printer.
        System.setProperty("ixvodor.wifidirect.port", String.valueOf(printerPort.getLocalPort()));
        // The phone has joined the printer's network.
        WifiInfo joined = ShadowWifiInfo.newInstance();
        // This SSID matches the one in the tests' WifiConfiguration, which is written there in
        // double quotes.
        shadowOf(joined).setSSID("P30-Wifi");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);
        // The connectivity service also reports Wi-Fi as connected, so both system services agree
        // the phone is on the network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the properties and closing the socket stops one test's port from carrying into
        // the next test.
        System.clearProperty("ixvodor.wifi.host");
        System.clearProperty("ixvodor.wifi.port");
        System.clearProperty("ixvodor.wifidirect.port");
        printerPort.close();
        AppTestSupport.resetXutils();
    }

    @Test
    public void wifiPrinterPrintsTheLabel() throws Exception {
        ixvodorPrinterOperateAPI api = new ixvodorPrinterOperateAPI(activity);
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"P30-Wifi\"";
        assertTrue(api.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, network));

        printOneLabel(api, "W-01");
        assertEquals("W-01", PrinterTestSupport.decodeQr(printer.labels().get(0)));
        api.doCloseConnection();
        AppTestSupport.idleUntil(printer::closed, 5000);
    }

    @Test
    public void savedWifiNetworkIsJoinedByItsSavedId() throws Exception {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"P30-Wifi\"";
        ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).addNetwork(saved);
        ixvodorPrinterOperateAPI api = new ixvodorPrinterOperateAPI(activity);
        WifiConfiguration network = new WifiConfiguration(); // a fresh one: its network id is unset
        network.SSID = "\"P30-Wifi\"";

        assertTrue(api.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, network));
        // No label is printed, so the queued connection is never accepted, and tearDown closes the
        // server socket.
        api.doCloseConnection();
    }

    @Test
    public void wifiDirectPrinterPrintsTheLabel() throws Exception {
        ixvodorPrinterOperateAPI api = new ixvodorPrinterOperateAPI(activity);
        // The open waits for the group, which the caller reports with doContinueOpenWifiDirectSocket.
        FutureTask<Boolean> open = new FutureTask<>(() -> api.doOpenConnection(
                ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi_direct, "02:11:22:33:44:55"));
        new Thread(open).start();
        // Waits until the API reports that it is connecting before telling it to go on.
        AppTestSupport.idleUntil(api::isConnecting, 10000);
        api.doContinueOpenWifiDirectSocket();
        // Once isDone is true, get returns at once, and any exception thrown by the open surfaces
        // there.
        AppTestSupport.idleUntil(open::isDone, 20000);
        assertTrue(open.get());

        printOneLabel(api, "D-02");
        assertEquals("D-02", PrinterTestSupport.decodeQr(printer.labels().get(0)));
    }

    /** Sets up one label as the library's printers do (PrinterP30) and prints it on the accepted link. */
    private void printOneLabel(ixvodorPrinterOperateAPI api, String text) throws Exception {
        // doOpenConnection has already connected, so accept takes the connection waiting in the
        // backlog.
        Socket link = printerPort.accept();
        printer.serve(link.getInputStream(), link.getOutputStream());
        // A single image block, the size of the whole label, carries the QR bitmap.
        ixvodorPrinterBlockParamHelper block = new ixvodorPrinterBlockParamHelper();
        block.setWidth(400);
        block.setHeight(280);
        block.setBitmap(PrinterTestSupport.locationLabel(text));
        block.setViewType(ixvodorPrinterBlockParamHelper.ViewTypeEnum.imgae);
        ixvodorPrinterLabelParamHelper label = new ixvodorPrinterLabelParamHelper();
        label.setBlockParam(block);
        api.setLabelWidth(400);
        api.setLabelHeight(280);
        // A list count of 1 matches the one label the thread adds. idleUntilPrinted then waits for
        // the printer to record it.
        api.setPrintListCount(1);
        api.setISetLabelParamListThread(list -> new Thread(() -> list.add(label)));
        api.doOperatePrinter(activity);
        PrinterTestSupport.idleUntilPrinted(printer, 1);
    }
}
