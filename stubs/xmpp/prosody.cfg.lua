-- The chat server of a run (README): Debian's prosody on loopback, for the app's chat with the agent.
-- stubs/xmpp/start writes it to target/xmpp with @TARGET@ set to the project's target folder.
pidfile = "@TARGET@/xmpp/prosody.pid"
data_path = "@TARGET@/xmpp/data"
run_as_root = true
prosody_user = "root"
certificates = "@TARGET@/tls"
log = { info = "@TARGET@/xmpp/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "smacks" }
modules_disabled = { "s2s" }
authentication = "internal_plain"
c2s_require_encryption = true
-- the backend replacement's certificate, which the app's JVM is told to trust
ssl = { key = "@TARGET@/tls/backend.key", certificate = "@TARGET@/tls/backend.crt" }

VirtualHost "localhost"
