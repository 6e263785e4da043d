/*
 * Stand-in for the outside mail server (smtp.126.com:465, SMTP over SSL) that the app's
 * MailSender reaches: it cannot be had here. Runs must point that host name at this
 * machine (-Djdk.net.hosts.file=stubs/mail/hosts). The receiver makes its own self-signed
 * certificate with the JDK's keytool and has this JVM's default TLS trust it and allow TLSv1 (the only
 * protocol javax.mail 1.4.7 offers over SSL, as Android allows it), takes any login, and
 * keeps every message it is given.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class MailReceiver {

    /** One message as received: envelope sender, recipients and the raw text. */
    public static final class Mail {
        public String from;
        public final List<String> to = new ArrayList<String>();
        public String data;
    }

    private static final String PASSWORD = "stubmail";
    public final List<Mail> mails = Collections.synchronizedList(new ArrayList<Mail>());
    private final ServerSocket socket;

    private MailReceiver(int port) throws Exception {
        String disabled = Security.getProperty("jdk.tls.disabledAlgorithms");
        if (disabled != null) {
            Security.setProperty("jdk.tls.disabledAlgorithms", disabled.replaceAll("TLSv1(\\.1)?\\s*,?", ""));
        }
        File dir = Files.createTempDirectory("stubmail").toFile();
        File keys = new File(dir, "keys.p12");
        File trust = new File(dir, "trust.p12");
        File cert = new File(dir, "mail.cer");
        keytool("-genkeypair", "-alias", "mail", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=smtp.126.com", "-keystore", keys.getPath(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "mail", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "mail", "-file", cert.getPath(), "-keystore", trust.getPath(),
                "-storetype", "PKCS12", "-storepass", PASSWORD);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(trust)) {
            trusted.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(store, PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trusted);
        // the JDK's own TLS (not a provider a test host put first), on both ends
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        // the client side of this JVM (SSLSocketFactory.getDefault(), as MailSender names it) trusts it
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        socket = context.getServerSocketFactory().createServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "stub-mail");
        accept.setDaemon(true);
        accept.start();
    }

    /** Listens on the port MailSender uses (465). */
    public static MailReceiver start() throws Exception {
        return new MailReceiver(465);
    }

    public void stop() throws Exception {
        socket.close();
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        Collections.addAll(command, args);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + command);
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                talk(client);
            } catch (Exception e) {
                // a broken session ends; the receiver goes on
            }
        }
    }

    /** One SMTP session: EHLO, AUTH (LOGIN or PLAIN), MAIL, RCPT, DATA, QUIT. */
    private void talk(Socket client) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        OutputStream out = client.getOutputStream();
        reply(out, "220 smtp.126.com stand-in ready");
        Mail mail = new Mail();
        for (String line; (line = in.readLine()) != null; ) {
            String verb = line.toUpperCase();
            if (verb.startsWith("EHLO")) {
                reply(out, "250-smtp.126.com\r\n250-AUTH LOGIN PLAIN\r\n250 OK");
            } else if (verb.startsWith("HELO")) {
                reply(out, "250 OK");
            } else if (verb.startsWith("AUTH LOGIN")) {
                reply(out, "334 VXNlcm5hbWU6");
                // The username and password lines that follow are read and dropped, and 235 is
                // sent whatever they hold, where a real SMTP server checks them and answers 535
                // when they are wrong.
                in.readLine();
                reply(out, "334 UGFzc3dvcmQ6");
                in.readLine();
                reply(out, "235 Authentication successful");
            } else if (verb.startsWith("AUTH PLAIN")) {
                if (line.trim().length() == "AUTH PLAIN".length()) {
                    reply(out, "334 ");
                    in.readLine();
                }
                // The PLAIN credentials, whether sent on the AUTH line or after the 334 prompt,
                // are never decoded or checked before 235 is sent, where a real server refuses
                // wrong ones with 535.
                reply(out, "235 Authentication successful");
            } else if (verb.startsWith("MAIL FROM:")) {
                mail = new Mail();
                mail.from = address(line);
                reply(out, "250 OK");
            } else if (verb.startsWith("RCPT TO:")) {
                mail.to.add(address(line));
                reply(out, "250 OK");
            } else if (verb.startsWith("DATA")) {
                reply(out, "354 End data with <CR><LF>.<CR><LF>");
                StringBuilder data = new StringBuilder();
                for (String l; (l = in.readLine()) != null && !l.equals("."); ) {
                    data.append(l.startsWith("..") ? l.substring(1) : l).append("\r\n");
                }
                mail.data = data.toString();
                mails.add(mail);
                reply(out, "250 OK queued");
            } else if (verb.startsWith("QUIT")) {
                reply(out, "221 Bye");
                return;
            } else if (verb.startsWith("RSET") || verb.startsWith("NOOP")) {
                reply(out, "250 OK");
            } else {
                reply(out, "502 Command not implemented");
            }
        }
    }

    private static String address(String line) {
        int start = line.indexOf('<');
        int end = line.indexOf('>');
        return start >= 0 && end > start ? line.substring(start + 1, end) : line.substring(line.indexOf(':') + 1).trim();
    }

    private static void reply(OutputStream out, String text) throws Exception {
        out.write((text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
