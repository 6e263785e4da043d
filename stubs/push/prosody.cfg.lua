-- Stand-in push server for the app (stubs/push): Debian's prosody 0.12 run in the foreground by
-- start.sh, which fills in @DIR@ (a temp dir holding the data, the log and a self-signed key).
-- The app's XMPP client dials 127.0.0.1:9896, requires STARTTLS and logs in with legacy auth.
run_as_root = true
daemonize = false
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
certificates = "@DIR@"
log = { { levels = { min = "info" }, to = "file", filename = "@DIR@/prosody.log" } }
modules_enabled = { "tls", "legacyauth", "saslauth", "register", "roster", "disco", "ping", "posix" }
modules_disabled = { "s2s" }
authentication = "internal_plain"
allow_registration = true
c2s_require_encryption = true
c2s_ports = { 9896 }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = { }
ssl = { key = "@DIR@/key.pem", certificate = "@DIR@/cert.pem" }
-- the app dials the host of its stored server address (127.0.0.1 for the stand-in server)
VirtualHost "127.0.0.1"
