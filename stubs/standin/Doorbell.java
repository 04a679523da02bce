/*
 * Stand-in for the doorbell (门童), plain JVM: per serial it logs into XMPP as <sn>@ each device domain the app
 * addresses, owns its pubsub node and answers the app's requests (notes/protocol.md §3) from its own in-memory
 * state (portraits and voice messages it fetches must be in the file cloud when that runs in the same JVM). Also the LAN socket the Wi-Fi password is sent to (127.0.0.1:53055), and test hooks on
 * http://127.0.0.1:8089: /state, /reset, /push?type=fireInsurance|subGas|UpdateDevice|mtSwitchsControl, /ring,
 * /rly?login=error (its own video login fails: it answers the app's request_login_rly_id with error).
 * Serials: the arguments (default 3000000318); XMPP password: -Dstandin.devicePwd (default doorbell), as stubs/standins.sh
 * registers them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smackx.pubsub.AccessModel;
import org.jivesoftware.smackx.pubsub.ConfigureForm;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.PublishModel;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.jivesoftware.smackx.xdata.packet.DataForm;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Doorbell implements ChatManagerListener, ChatMessageListener {
	static final String[] DOMAINS = {"auto.vendor.example", "auto.lightctl.example", "auto.example", "auto.devices.example"};
	static final String PUBSUB = "pubsub.auto.im-service.example";
	static final String NS = "http://jabber.org/protocol/pubsub/eltelix/mentong/notify";
	static final Map<String, Doorbell> ALL = new LinkedHashMap<>();

	final long sn;
	JsonObject st;
	XMPPTCPConnection conn;
	LeafNode node;

	Doorbell(long sn) {
		this.sn = sn;
		reset();
	}

	public static void main(String[] args) throws Exception {
		start(args);
	}

	/** Starts every doorbell, the Wi-Fi socket and the hook endpoint; returns once all are up. */
	public static void start(String... args) throws Exception {
		String list = args.length > 0 ? String.join(",", args) : "3000000318";
		SmackConfiguration.getVersion();
		// smack-java7 is not here and smack-android's encoder needs android.util: use the JDK's
		Base64.setEncoder(new Base64.Encoder() {
			public byte[] decode(String s) { return java.util.Base64.getMimeDecoder().decode(s); }
			public byte[] decode(byte[] b, int o, int l) { return java.util.Base64.getMimeDecoder().decode(java.util.Arrays.copyOfRange(b, o, o + l)); }
			public String encodeToString(byte[] b, int o, int l) { return new String(encode(b, o, l), StandardCharsets.US_ASCII); }
			public byte[] encode(byte[] b, int o, int l) { return java.util.Base64.getEncoder().encode(java.util.Arrays.copyOfRange(b, o, o + l)); }
		});
		for (String s : list.trim().split("[,\\s]+")) {
			Doorbell d = new Doorbell(Long.parseLong(s));
			ALL.put(String.valueOf(d.sn), d);
			d.login();
		}
		wifiSocket(ALL.values().iterator().next());
		hooks();
	}

	String jid() {
		return sn + "@" + DOMAINS[0];
	}

	synchronized void reset() {
		st = obj("sn", sn, "inviteCode", "123456");
		JsonArray roles = new JsonArray();
		roles.add(obj("groupId", 3, "groupName", "proprietor"));
		roles.add(obj("groupId", 9, "groupName", "family_member"));
		roles.add(obj("groupId", 5, "groupName", "family_friends"));
		st.add("roles", roles);
		st.add("users", new JsonArray());
		JsonArray devices = new JsonArray();
		devices.add(obj("deviceEltelixId", sn, "deviceName", "本地开关,本地开关", "deviceType", 3, "item", "12", "eltelixId", sn, "deleteId", 0));
		st.add("devices", devices);
		st.add("switches", obj(String.valueOf(sn), "00"));
		st.add("settings", obj("isRecordRemind", true, "isWeatherRemind", false, "interval", 30));
		st.getAsJsonObject("settings").add("restList", new JsonArray());
		st.add("templates", new JsonArray());
		st.add("records", new JsonArray());
		st.add("uiConfig", new JsonArray());
		st.add("rly", new JsonObject());
		st.addProperty("call", "idle");
	}

	void login() throws Exception {
		String host = System.getenv().getOrDefault("XMPP_HOST", "127.0.0.1");
		int port = Integer.parseInt(System.getenv().getOrDefault("XMPP_PORT", "5222"));
		for (String domain : DOMAINS) {
			XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setHost(host).setPort(port)
					.setServiceName(domain).setSecurityMode(SecurityMode.disabled).setResource("doorbell")
					.setUsernameAndPassword(String.valueOf(sn), System.getProperty("standin.devicePwd", "doorbell")).build());
			c.connect().login();
			ChatManager.getInstanceFor(c).addChatListener(this);
			if (conn == null) conn = c;
		}
		PubSubManager pm = new PubSubManager(conn, PUBSUB);
		String id = "mt_" + sn + "_notify_node_id";
		ConfigureForm form = new ConfigureForm(DataForm.Type.submit);
		form.setPersistentItems(true);
		form.setDeliverPayloads(true);
		form.setAccessModel(AccessModel.open);
		form.setPublishModel(PublishModel.publishers);
		try {
			node = (LeafNode) pm.createNode(id, form);
		} catch (XMPPException.XMPPErrorException e) {
			node = pm.getNode(id);
		}
		System.out.println("doorbell " + sn + " online, node " + id);
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		chat.addMessageListener(this);
	}

	@Override
	public void processMessage(Chat chat, Message m) {
		JsonObject b, c;
		if (m.getBody() == null) return;
		try {
			b = new JsonParser().parse(m.getBody()).getAsJsonObject();
			JsonElement bc = b.get("bodyContent");
			c = bc.isJsonObject() ? bc.getAsJsonObject() : new JsonParser().parse(bc.getAsString()).getAsJsonObject();
		} catch (Exception e) {
			System.out.println("doorbell " + sn + " ignores " + m.getBody());
			return;
		}
		if (!"request".equals(s(b, "method"))) return;
		System.out.println("doorbell " + sn + " <- " + s(b, "bodyId") + "/" + s(b, "bodyType") + " from " + m.getFrom());
		JsonObject r;
		synchronized (this) {
			r = answer(s(b, "bodyId"), c);
		}
		if (r != null) send(chat, s(b, "bodyId"), s(b, "bodyType"), r);
	}

	JsonObject answer(String id, JsonObject c) {
		String type = s(c, "requestType"), op = s(c, "operationType"), user = s(c, "reqJid");
		if ("uiConfig".equals(id)) {
			st.add("uiConfig", c.has("uiConfigList") ? c.get("uiConfigList") : new JsonArray());
			return null;
		}
		if (!"set".equals(op)) {
			if ("request_login_rly_id".equals(id)) st.getAsJsonObject("rly").addProperty(user, op);
			return null;
		}
		JsonObject r = c.deepCopy();
		r.addProperty("operationType", "result");
		r.addProperty("resJid", jid());
		switch (id) {
		case "mtRoles":
			r.add("roles", st.get("roles").deepCopy());
			return r;
		case "inviteCodeId":
			return c.has("mtEltelixSn") && c.get("mtEltelixSn").getAsLong() == sn && s(st, "inviteCode").equals(s(c, "inviteCode"))
					? r : err(r, 10024, "邀请码错误");
		case "MTFriend":
			return friend(type, c, r, user);
		case "UpdateDevice":
			return device(type, c, r, user);
		case "mtSwitchsControl":
			return switches(c, r, user);
		case "MTSetting":
			JsonArray rest = c.has("restList") ? c.getAsJsonArray("restList") : new JsonArray();
			long interval = c.has("interval") ? c.get("interval").getAsLong() : 0;
			if (!"modify".equals(type) || interval < 15 || interval > 60 || interval % 15 != 0 || rest.size() > 3)
				return err(r, 10015, "语音设置参数错误");
			JsonObject set = obj("isRecordRemind", c.has("isRecordRemind") && c.get("isRecordRemind").getAsBoolean(),
					"isWeatherRemind", c.has("isWeatherRemind") && c.get("isWeatherRemind").getAsBoolean(), "interval", interval);
			set.add("restList", rest);
			st.add("settings", set);
			return r;
		case "MTSettingTemplate":
			return template(type, c, r);
		case "record":
			JsonArray recs = c.getAsJsonArray("recordList");
			if (!"add".equals(type) || recs == null || recs.size() == 0) return err(r, 10015, "留言数据错误");
			for (JsonElement e : recs)
				if (!inCloud(s(e.getAsJsonObject(), "eltelixId"), "record", s(e.getAsJsonObject(), "mp3Name"))) return err(r, 10002, "文件下载失败");
			st.getAsJsonArray("records").addAll(recs);
			return r;
		case "request_login_rly_id":
			if (!"hangup".equals(type) && "error".equals(s(st, "rlyLogin"))) return err(r, 10015, "门童视频登录失败");
			st.addProperty("call", "hangup".equals(type) ? "idle" : user);
			return r;
		}
		return null;
	}

	JsonObject friend(String type, JsonObject c, JsonObject r, String user) {
		JsonArray users = st.getAsJsonArray("users");
		JsonArray in = c.getAsJsonArray("mFriendList");
		JsonObject u = in != null && in.size() > 0 ? in.get(0).getAsJsonObject() : null;
		JsonObject me = find(users, "friendJid", bare(user));
		switch (type) {
		case "bindMT":
			if (u == null) return err(r, 10015, "绑定数据错误");
			if (find(st.getAsJsonArray("roles"), "groupId", s(u, "groupId")) == null) return err(r, 10015, "角色错误");
			if (s(u, "groupId").equals("3") && !s(st, "inviteCode").equals(s(u, "inviteCode"))) return err(r, 10024, "邀请码错误");
			if (!s(u, "friendPicName").isEmpty() && !inCloud(s(u, "friendEltelixId"), "pic", s(u, "friendPicName"))) return err(r, 10002, "文件下载失败");
			remove(users, "friendEltelixId", s(u, "friendEltelixId"));
			users.add(u);
			r.add("mFriendList", list(obj("friendJid", jid(), "friendEltelixId", sn, "groupId", 7, "roleInId", u.get("groupId"), "roleInCnName", s(u, "roleInCnName"),
					"friendName", "门童" + sn, "inviteCode", s(st, "inviteCode"))));
			return r;
		case "unbindMT":
			JsonObject gone = u == null ? null : remove(users, "friendEltelixId", s(u, "friendEltelixId"));
			if (gone == null) return err(r, 10006, "数据库中无此数据");
			r.add("mFriendList", list(gone));
			return r;
		case "proprietor_query":
			if (me == null) return err(r, 10015, "无权限");
			break;
		case "proprietor_unbindMT":
			if (me == null || !s(me, "groupId").equals("3")) return err(r, 10015, "无权限");
			if (u == null || remove(users, "friendEltelixId", s(u, "friendEltelixId")) == null) return err(r, 10006, "数据库中无此数据");
			break;
		default:
			return err(r, 10015, "未知操作");
		}
		r.remove("mFriendList");
		if (users.size() > 0) r.add("mFriendList", users.deepCopy());
		return r;
	}

	JsonObject device(String type, JsonObject c, JsonObject r, String user) {
		JsonArray devs = st.getAsJsonArray("devices");
		JsonObject sw = st.getAsJsonObject("switches");
		JsonObject info;
		try {
			info = "add".equals(type) || "del".equals(type) ? new JsonParser().parse(s(c, "mDeviceInfo")).getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return err(r, 10015, "设备信息错误");
		}
		if ("add".equals(type)) {
			int t = info.has("id") ? info.get("id").getAsInt() : 0, n = info.has("count") ? info.get("count").getAsInt() : 0;
			String dsn = s(info, "sn");
			if (t < 3 || t > 7 || dsn.length() != 10 || dsn.equals(String.valueOf(sn)) || n < 0 || n > 4) return err(r, 10015, "设备信息错误");
			JsonObject d = find(devs, "deviceEltelixId", dsn);
			if (d == null) devs.add(d = new JsonObject());
			String name = s(c, "mDeviceName").isEmpty() ? new String[]{"开关", "插座", "水流", "火警", "燃气"}[t - 3] : s(c, "mDeviceName");
			String names = name, items = "";
			for (int i = 1; i <= n; i++) {
				items += i;
				if (i > 1 && !name.contains(",")) names += "," + name;
			}
			fill(d, "deviceEltelixId", Long.parseLong(dsn), "deviceName", names, "deviceType", t, "item", n == 0 ? null : items,
					"eltelixId", sn, "deleteId", 0, "createTime", System.currentTimeMillis());
			if (t == 3 || t == 4) sw.addProperty(dsn, items.replaceAll(".", "0"));
		} else if ("del".equals(type)) {
			JsonObject d = find(devs, "deviceEltelixId", s(info, "sn"));
			if (d == null || d.get("deleteId").getAsInt() == 1 || s(info, "sn").equals(String.valueOf(sn))) return err(r, 10015, "设备不存在");
			d.addProperty("deleteId", 1);
			sw.remove(s(info, "sn"));
		} else if ("modify".equals(type)) {
			JsonArray in = c.getAsJsonArray("deviceList");
			if (in == null) return err(r, 10015, "设备信息错误");
			for (JsonElement e : in) {
				JsonObject m = e.getAsJsonObject(), d = find(devs, "deviceEltelixId", s(m, "deviceEltelixId"));
				if (d == null || d.get("deleteId").getAsInt() == 1) return err(r, 10015, "设备不存在");
				String[] names = s(d, "deviceName").split(",", -1), given = s(m, "deviceName").split(",", -1);
				String item = s(m, "item");
				for (int k = 0; k < item.length(); k++) {
					int i = item.charAt(k) - '1';
					if (i >= 0 && i < names.length) names[i] = k < given.length ? given[k] : s(m, "deviceName");
				}
				d.addProperty("deviceName", String.join(",", names));
			}
		} else if (!"query".equals(type)) {
			return err(r, 10015, "未知操作");
		}
		r.add("deviceList", devs.deepCopy());
		if (!"query".equals(type)) {
			JsonObject n = obj("requestId", "UpdateDevice", "requestType", type, "errorCode", 0, "reqJid", user, "resJid", jid(), "operationType", "notify");
			n.add("deviceList", devs.deepCopy());
			toUsers("UpdateDevice", n, bare(user));
		}
		return r;
	}

	JsonObject switches(JsonObject c, JsonObject r, String user) {
		JsonArray in = c.getAsJsonArray("mtSwitchsControlRequestList");
		if (in == null) return err(r, 10015, "开关数据错误");
		JsonObject sw = st.getAsJsonObject("switches");
		JsonArray out = new JsonArray(), changed = new JsonArray();
		for (JsonElement e : in) {
			JsonObject q = e.getAsJsonObject(), o = q.deepCopy();
			String dsn = s(q, "mtSwitchSn"), num = s(q, "mtSwitchNum"), status = s(q, "mtSwitchStatus");
			String cur = sw.has(dsn) ? sw.get(dsn).getAsString() : null;
			out.add(o);
			if (cur == null) {
				o.addProperty("errorCode", 10006);
				continue;
			}
			if ("0".equals(num)) {
				fill(o, "mtSwitchNum", "1234".substring(0, cur.length()), "mtSwitchStatus", cur, "errorCode", 0);
				continue;
			}
			char[] a = cur.toCharArray();
			boolean ok = num.length() > 0 && status.length() == num.length();
			for (int k = 0; ok && k < num.length(); k++) {
				int i = num.charAt(k) - '1';
				ok = i >= 0 && i < a.length && (status.charAt(k) == '0' || status.charAt(k) == '1');
				if (ok) a[i] = status.charAt(k);
			}
			o.addProperty("errorCode", ok ? 0 : 10015);
			if (ok) {
				sw.addProperty(dsn, new String(a));
				changed.add(o.deepCopy());
			}
		}
		r.add("mtSwitchsControlRequestList", out);
		if (changed.size() > 0 && user != null) {
			JsonObject n = obj("requestId", "mtSwitchsControl", "requestType", "modify", "errorCode", 0, "reqJid", user, "resJid", jid(), "operationType", "notify");
			n.add("mtSwitchsControlRequestList", changed);
			toUsers("mtSwitchsControl", n, bare(user));
		}
		return r;
	}

	JsonObject template(String type, JsonObject c, JsonObject r) {
		JsonArray tl = st.getAsJsonArray("templates");
		JsonArray in = c.getAsJsonArray("mtSettingSwitchTemplateRequestList");
		if ("add".equals(type)) {
			if (in == null || in.size() == 0) return err(r, 10015, "模板数据错误");
			int id = 0;
			for (JsonElement e : tl) id = Math.max(id, e.getAsJsonObject().get("templateId").getAsInt());
			JsonArray add = new JsonArray();
			for (JsonElement e : in) {
				JsonObject t = e.getAsJsonObject().deepCopy(), d = find(st.getAsJsonArray("devices"), "deviceEltelixId", s(t, "deviceEltelixId"));
				if (d == null || d.get("deleteId").getAsInt() == 1 || s(t, "item").isEmpty() || !s(t, "item").chars().allMatch(ch -> s(d, "item").indexOf(ch) >= 0)) {
					fill(r, "errorCode", 10020, "errorMsg", "模板添加失败");
					r.add("mtSettingSwitchTemplateRequestList", tl.deepCopy());
					return r;
				}
				t.addProperty("templateId", id + 1);
				add.add(t);
			}
			tl.addAll(add);
		} else if ("delete".equals(type)) {
			JsonObject t = in != null && in.size() > 0 ? in.get(0).getAsJsonObject() : new JsonObject();
			boolean found = false;
			for (Iterator<JsonElement> it = tl.iterator(); it.hasNext(); ) {
				JsonObject e = it.next().getAsJsonObject();
				if (s(e, "templateId").equals(s(t, "templateId")) && s(e, "createTime").equals(s(t, "createTime"))) {
					it.remove();
					found = true;
				}
			}
			if (!found) return err(r, 10006, "数据库中无此数据");
		} else if (!"query".equals(type)) {
			return err(r, 10015, "未知操作");
		}
		r.add("mtSettingSwitchTemplateRequestList", tl.deepCopy());
		return "query".equals(type) && tl.size() == 0 ? err(r, 10020, "没有模板数据") : r;
	}

	/** A notify or set from the doorbell: published to its node, or chatted to one user / every bound user. */
	String push(String id, JsonObject content, String via, String to) throws Exception {
		String body = body(id, s(content, "requestType"), content);
		if ("node".equals(via) && to == null) {
			String xml = body.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
			String nodeId = "mt_" + sn + "_notify_node_id";
			node.send(new PayloadItem<>("mt_" + sn + "_notify_node_item_id", nodeId, new SimplePayload("mtnotify", NS,
					"<mtnotify xmlns='" + NS + "'>" + xml + "</mtnotify>")));
			return body;
		}
		if (to != null) ChatManager.getInstanceFor(conn).createChat(to).sendMessage(body);
		else toUsers(id, content, null);
		return body;
	}

	void toUsers(String id, JsonObject content, String except) {
		for (JsonElement e : st.getAsJsonArray("users")) {
			String u = s(e.getAsJsonObject(), "friendJid");
			if (u.equals(except)) continue;
			try {
				ChatManager.getInstanceFor(conn).createChat(u).sendMessage(body(id, s(content, "requestType"), content));
			} catch (Exception x) {
				System.out.println("doorbell " + sn + " cannot reach " + u + ": " + x);
			}
		}
	}

	void send(Chat chat, String id, String type, JsonObject r) {
		try {
			chat.sendMessage(body(id, type, r));
		} catch (Exception e) {
			System.out.println("doorbell " + sn + " reply failed: " + e);
		}
	}

	static String body(String id, String type, JsonObject content) {
		return obj("method", "request", "bodyId", id, "bodyType", type, "bodyContent", content.toString()).toString();
	}

	/** Test hooks for the app's tests (another JVM). */
	static void hooks() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
		http.createContext("/", ex -> {
			Map<String, String> q = new HashMap<>();
			String qs = ex.getRequestURI().getRawQuery();
			if (qs != null) for (String p : qs.split("&")) {
				String[] kv = p.split("=", 2);
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			int code = 200;
			String out;
			try {
				out = hook(ex.getRequestURI().getPath(), q);
			} catch (Exception e) {
				code = 400;
				out = obj("error", String.valueOf(e.getMessage())).toString();
			}
			byte[] b = out.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(code, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		http.start();
	}

	static String hook(String path, Map<String, String> q) throws Exception {
		Doorbell d = ALL.get(q.getOrDefault("sn", ALL.keySet().iterator().next()));
		if (d == null) throw new IllegalArgumentException("no doorbell " + q.get("sn"));
		synchronized (d) {
			switch (path) {
			case "/state":
				return d.st.toString();
			case "/reset":
				d.reset();
				return d.st.toString();
			case "/ring":
				String type = q.getOrDefault("type", "default");
				d.st.addProperty("call", "hangup".equals(type) ? "idle" : "ringing");
				return d.push("request_login_rly_id", obj("requestId", "request_login_rly_id", "requestType", type, "errorCode", 0,
						"reqJid", d.jid(), "operationType", "set"), "chat", q.get("to"));
			case "/rly":
				d.st.addProperty("rlyLogin", q.getOrDefault("login", "result"));
				return d.st.toString();
			case "/push":
				return d.push(q.get("type"), d.notice(q), q.getOrDefault("via", "node"), q.get("to"));
			}
		}
		throw new IllegalArgumentException("unknown hook " + path);
	}

	JsonObject notice(Map<String, String> q) {
		String id = q.getOrDefault("type", "");
		JsonObject n = obj("requestId", id, "requestType", "warn", "errorCode", 0, "reqJid", jid(), "resJid", jid(), "operationType", "notify");
		JsonArray devs = st.getAsJsonArray("devices");
		switch (id) {
		case "fireInsurance":
		case "subGas":
			int t = id.equals("subGas") ? 7 : 6;
			String dev = q.get("dev");
			for (JsonElement e : devs)
				if (dev == null && e.getAsJsonObject().get("deviceType").getAsInt() == t && e.getAsJsonObject().get("deleteId").getAsInt() == 0)
					dev = s(e.getAsJsonObject(), "deviceEltelixId");
			if (dev == null) throw new IllegalArgumentException("doorbell " + sn + " has no device of type " + t);
			if (t == 6) n.add("fireInsuranceEntityList", list(obj("fireInsuranceSn", Long.parseLong(dev))));
			else n.add("subGasEntityList", list(obj("subGasSn", Long.parseLong(dev), "subGasStatus", 10,
					"gasType", Integer.parseInt(q.getOrDefault("gasType", "21")), "errorCode", 0)));
			return n;
		case "UpdateDevice":
			n.addProperty("requestType", "query");
			n.add("deviceList", devs.deepCopy());
			return n;
		case "mtSwitchsControl":
			n.addProperty("requestType", "modify");
			JsonObject sw = st.getAsJsonObject("switches");
			JsonArray l = new JsonArray();
			if (q.containsKey("dev")) {
				JsonObject r = switches(obj("mtSwitchsControlRequestList", list(obj("mtSwitchSn", Long.parseLong(q.get("dev")),
						"mtSwitchNum", q.get("num"), "mtSwitchStatus", q.get("status")))), new JsonObject(), null);
				JsonObject o = r.getAsJsonArray("mtSwitchsControlRequestList").get(0).getAsJsonObject();
				if (o.get("errorCode").getAsInt() != 0) throw new IllegalArgumentException("bad switch change " + o);
				l.add(o);
			} else {
				for (Map.Entry<String, JsonElement> e : sw.entrySet()) {
					String cur = e.getValue().getAsString();
					l.add(obj("mtSwitchSn", Long.parseLong(e.getKey()), "mtSwitchNum", "1234".substring(0, cur.length()), "mtSwitchStatus", cur, "errorCode", 0));
				}
			}
			n.add("mtSwitchsControlRequestList", l);
			return n;
		}
		throw new IllegalArgumentException("unknown push type " + id);
	}

	/** The doorbell's AP socket: one JSON line with the home Wi-Fi's ssid and password. */
	static void wifiSocket(Doorbell d) throws Exception {
		ServerSocket server = new ServerSocket(53055, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = server.accept()) {
					String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
					JsonObject w = new JsonParser().parse(line).getAsJsonObject();
					synchronized (d) {
						d.st.add("wifi", w);
					}
				} catch (Exception e) {
					System.out.println("wifi socket: " + e);
				}
			}
		}, "doorbell-wifi");
		t.setDaemon(true);
		t.start();
	}

	/** Whether the doorbell can fetch a user's file: with the file cloud in this JVM, from its store. */
	static boolean inCloud(String user, String dir, String name) {
		return !name.isEmpty() && (FileCloud.root == null || Files.isRegularFile(FileCloud.root.resolve("eltelix/mobileapp/" + user + "/" + dir + "/" + name)));
	}

	static JsonObject err(JsonObject r, int code, String msg) {
		return fill(r, "operationType", "error", "errorCode", code, "errorMsg", msg);
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String bare(String jid) {
		return jid.contains("/") ? jid.substring(0, jid.indexOf('/')) : jid;
	}

	static JsonObject find(JsonArray a, String k, String v) {
		for (JsonElement e : a)
			if (s(e.getAsJsonObject(), k).equals(v)) return e.getAsJsonObject();
		return null;
	}

	static JsonObject remove(JsonArray a, String k, String v) {
		JsonObject o = find(a, k, v);
		if (o != null) a.remove(o);
		return o;
	}

	static JsonArray list(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	static JsonObject obj(Object... kv) {
		return fill(new JsonObject(), kv);
	}

	static JsonObject fill(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v == null) o.remove(k);
			else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
			else if (v instanceof Number) o.addProperty(k, (Number) v);
			else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
			else o.addProperty(k, v.toString());
		}
		return o;
	}
}
