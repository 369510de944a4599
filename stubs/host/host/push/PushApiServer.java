// Stand-in for the push SDK's API server: a small HTTP server on loopback that registers devices
// (/api/register), keeps their keys and groups (/api/joinGroup, /api/quitGroup), and publishes
// push messages to the MQTT broker, msgpack-packed and AES/CBC-encrypted with the device's or
// group's key, the way PushConnectionManager.messageArrived reads them.
package host.push;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;

public class PushApiServer {
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final MqttClient mqtt;
    private final Map<String, String> deviceIdsByName = new ConcurrentHashMap<>();
    private final Map<String, String> deviceKeys = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> deviceGroups = new ConcurrentHashMap<>();
    private final Map<String, String> groupKeys = new ConcurrentHashMap<>();
    private int registrations;

    /** Serves on the given loopback port (0: any free one) and publishes to the broker. */
    public PushApiServer(int port, String brokerUrl) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 8);
        http.createContext("/api/", this::handle);
        http.start();
        mqtt = new MqttClient(brokerUrl, "push-api-server", new MemoryPersistence());
        mqtt.connect();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void addGroup(String groupId) {
        groupKeys.put(groupId, newKey());
    }

    public synchronized int registrations() {
        return registrations;
    }

    public Set<String> groupsOf(String deviceId) {
        return deviceGroups.get(deviceId);
    }

    private String newKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath();
        Object answer;
        if (path.equals("/api/register")) {
            answer = register(query.get("deviceName"));
        } else if (path.equals("/api/joinGroup")) {
            answer = join(query.get("deviceId"), query.get("groupId"));
        } else if (path.equals("/api/quitGroup")) {
            answer = quit(query.get("deviceId"), query.get("groupId"));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A known device name gets its device id, key and groups back. */
    private synchronized Map<String, Object> register(String deviceName) {
        registrations++;
        String deviceId = deviceIdsByName.computeIfAbsent(deviceName, n -> "device" + (deviceIdsByName.size() + 1));
        deviceKeys.computeIfAbsent(deviceId, d -> newKey());
        List<Map<String, String>> groups = new ArrayList<>();
        for (String groupId : deviceGroups.computeIfAbsent(deviceId, d -> ConcurrentHashMap.newKeySet())) {
            Map<String, String> group = new HashMap<>();
            group.put("id", groupId);
            group.put("encryptionKey", groupKeys.get(groupId));
            groups.add(group);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("deviceId", deviceId);
        answer.put("encryptionKey", deviceKeys.get(deviceId));
        answer.put("groups", groups);
        return answer;
    }

    /** Joins a device to a group the server has; answers the group's key. */
    public Map<String, Object> join(String deviceId, String groupId) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("id", groupId);
        if (!deviceGroups.containsKey(deviceId)) {
            answer.put("error", "unknown device");
        } else if (!groupKeys.containsKey(groupId)) {
            answer.put("error", "unknown group");
        } else {
            deviceGroups.get(deviceId).add(groupId);
            answer.put("encryptionKey", groupKeys.get(groupId));
        }
        answer.put("success", !answer.containsKey("error"));
        return answer;
    }

    private Map<String, Object> quit(String deviceId, String groupId) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("id", groupId);
        if (deviceGroups.containsKey(deviceId)) {
            deviceGroups.get(deviceId).remove(groupId);
        } else {
            answer.put("error", "unknown device");
        }
        answer.put("success", !answer.containsKey("error"));
        return answer;
    }

    /** Packs a style 1 payload: notification title, text and silent flag. */
    public static byte[] commonContent(String title, String text, boolean silent) throws IOException {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("notificationTitle", title);
        content.put("notificationText", text);
        content.put("silent", silent);
        return pack(content);
    }

    /**
     * Publishes a push message on a topic. A type 1 payload is encrypted with the key of the
     * target device or group; a payload goes as an array of ints.
     */
    public void publish(String topic, boolean isGroup, String targetId, String packageName,
            int type, int action, int style, byte[] payload) throws Exception {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type", type);
        message.put("action", action);
        message.put("style", style);
        message.put("isGroup", isGroup);
        message.put("targetId", targetId);
        message.put("packageName", packageName);
        if (type == 1) {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            String key = isGroup ? groupKeys.get(targetId) : deviceKeys.get(targetId);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"),
                    new IvParameterSpec(iv));
            message.put("iv", Base64.getEncoder().encodeToString(iv));
            message.put("payload", cipher.doFinal(payload));
        }
        mqtt.publish(topic, pack(message), 1, false);
    }

    private static byte[] pack(Map<String, Object> map) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Packer packer = new MessagePack().createPacker(out);
        packer.writeMapBegin(map.size());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            packer.write(entry.getKey());
            if (entry.getValue() instanceof byte[]) {
                byte[] bytes = (byte[]) entry.getValue();
                packer.writeArrayBegin(bytes.length);
                for (byte b : bytes) {
                    packer.write(b & 0xFF);
                }
                packer.writeArrayEnd();
            } else {
                packer.write(entry.getValue());
            }
        }
        packer.writeMapEnd();
        return out.toByteArray();
    }

    public void close() {
        try {
            mqtt.disconnectForcibly(0, 1000);
            mqtt.close();
        } catch (Exception e) {
            // The broker may already be gone.
        }
        http.stop(0);
    }
}
