-- Prosody 0.12 config of the loopback stand-in XMPP server (im.vendor.example:5222). stubs/standins.sh copies it into
-- its run dir, filling in the run dir and the doorbell serials (space separated) below.
local run, serials = "@RUN@", "@SERIALS@"
local device_domains = { "auto.vendor.example", "auto.lightctl.example", "auto.example", "auto.devices.example" }
local device_jids = {}
for sn in serials:gmatch("%d+") do
	for _, d in ipairs(device_domains) do device_jids[#device_jids + 1] = sn .. "@" .. d end
end
admins = device_jids -- only admins may create the doorbells' pubsub notify nodes

pidfile = run .. "/prosody.pid.internal"
data_path = run .. "/data"
certificates = run .. "/certs"
log = { debug = run .. "/debug.log"; info = run .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = { }; legacy_ssl_ports = { }; component_ports = { }; s2s_ports = { }; http_ports = { }; https_ports = { }
c2s_require_encryption = false -- no "tls" module and no cert: no STARTTLS offered
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "register"; "vcard"; "posix" }
modules_disabled = { "s2s" }

VirtualHost "id.vendor.example" -- phone users
	allow_registration = true
VirtualHost "auto.vendor.example" -- doorbells
VirtualHost "auto.lightctl.example" -- light-switch commands
VirtualHost "auto.example" -- MTSettingTemplate add
VirtualHost "auto.devices.example" -- MTSettingTemplate query/delete
Component "pubsub.auto.im-service.example" "pubsub"
