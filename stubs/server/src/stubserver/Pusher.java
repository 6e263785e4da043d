/*
 * Part of the stand-in server (stubs/server): its side of the push. When it starts it registers
 * its drivers (and its own account) on the stand-in push server (stubs/push, prosody on
 * 127.0.0.1:9896); send() logs in as its own account and sends the "notification" IQ
 * (androidpn:iq:notification) to the driver's phone. Without a running push server both do nothing.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/** Registers the drivers on the push server and pushes order messages to them. */
public final class Pusher implements StubServer.Api {

    static final String HOST = "127.0.0.1";
    static final int PORT = 9896;
    private static final String OWN = "stubserver";

    private static XMPPConnection connection;

    @Override
    public void register(StubServer server) {
        synchronized (server.store) {
            for (JsonElement driver : server.store.getAsJsonArray("drivers")) {
                JsonObject d = driver.getAsJsonObject();
                if (!createAccount(d.get("name").getAsString(), d.get("password").getAsString())) {
                    return;
                }
            }
        }
        createAccount(OWN, OWN);
    }

    /**
     * Sends the bizAction message with its JSON content to the driver's phone
     * (driver@127.0.0.1/NexoraMobileClient). Does nothing when no push server runs.
     * bizAction "boruicy.mobile.notification." + "neworder" {pushId, smsToCustomer, timeout (minutes),
     * order:{orderId, orderNo, reservedPlace, reservedTime, ...}}, "updateorder" {orderId,
     * ...all the order's fields (the app reads each anew)},
     * "auditresult.cancelorder" {order:{orderId, applyCancelTaskStatus: 2 approved, else refused}},
     * "cancelorder" {orderId}, "auto.assignorder" {orderId}. Sent by the back office's events (OfficeOrders).
     */
    public static synchronized void send(String driver, String bizAction, String contentJson) {
        try {
            if (connection == null || !connection.isAuthenticated()) {
                XMPPConnection c = new XMPPConnection(config());
                c.connect();
                c.login(OWN, OWN, OWN);
                connection = c;
            }
            final String xml = "<notification xmlns=\"androidpn:iq:notification\"><bizAction>" + escape(bizAction)
                    + "</bizAction><content>" + escape(contentJson) + "</content></notification>";
            IQ iq = new IQ() {
                @Override
                public String getChildElementXML() {
                    return xml;
                }
            };
            iq.setType(IQ.Type.SET);
            iq.setTo(driver + "@" + HOST + "/NexoraMobileClient");
            connection.sendPacket(iq);
        } catch (Exception e) {
            connection = null; // no push server: the message is dropped
        }
    }

    /** In-band registration; false when no push server runs (an existing account is fine). */
    private static boolean createAccount(String name, String password) {
        XMPPConnection c = new XMPPConnection(config());
        try {
            c.connect();
        } catch (Exception e) {
            return false;
        }
        try {
            c.getAccountManager().createAccount(name, password);
        } catch (Exception e) {
            // already registered
        } finally {
            c.disconnect();
        }
        return true;
    }

    private static ConnectionConfiguration config() {
        ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        config.setSASLAuthenticationEnabled(false);
        config.setReconnectionAllowed(false);
        return config;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
