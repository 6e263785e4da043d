package com.android.xks.client.xmpp;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the stand-in push server (stubs/push/start.sh: prosody on 127.0.0.1:9896) around a test,
 * in a fresh temp dir, and reads its log to tell which accounts are logged in.
 */
public final class PushServer extends ExternalResource {

	private File dir;
	private Process process;

	@Override
	protected void before() throws Throwable {
		for (int i = 0; listening() && i < 100; i++) {
			Thread.sleep(100); // an earlier push server is still shutting down
		}
		if (listening()) {
			throw new IllegalStateException("port 9896 is taken by another process");
		}
		dir = Files.createTempDirectory("push").toFile();
		process = new ProcessBuilder("sh", "stubs/push/start.sh", dir.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.txt")).start();
		for (int i = 0; !listening(); i++) {
			if (!process.isAlive() || i > 200) {
				after();
				throw new IllegalStateException("push server did not start: " + read("out.txt"));
			}
			Thread.sleep(100);
		}
	}

	@Override
	protected void after() {
		try {
			process.destroy();
			if (!process.waitFor(10, TimeUnit.SECONDS)) {
				process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
			files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		} catch (java.io.IOException e) {
			// a temp dir left behind
		}
	}

	/** How many times the account has logged in. */
	public int logins(String user) {
		Matcher m = Pattern.compile("Authenticated as " + user + "@").matcher(read("prosody.log"));
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	/** Whether the account's latest session is still open. */
	public boolean online(String user) {
		String log = read("prosody.log");
		Matcher m = Pattern.compile("(\\S+)\\s+info\\s+Authenticated as " + user + "@").matcher(log);
		String session = null;
		int at = 0;
		while (m.find()) {
			session = m.group(1);
			at = m.end();
		}
		return session != null && !log.substring(at).contains(session + "\tinfo\tClient disconnected");
	}

	/** How many client connections are open without having logged in. */
	public int openWithoutLogin() {
		String log = read("prosody.log");
		Matcher m = Pattern.compile("(\\S+)\tinfo\tClient connected").matcher(log);
		int n = 0;
		while (m.find()) {
			String rest = log.substring(m.end());
			if (!rest.contains(m.group(1) + "\tinfo\tAuthenticated as ") && !rest.contains(m.group(1) + "\tinfo\tClient disconnected")) {
				n++;
			}
		}
		return n;
	}

	private String read(String name) {
		try {
			return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", 9896), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
