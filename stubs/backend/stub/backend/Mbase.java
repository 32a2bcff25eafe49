/*
 * Part of the stand-in backend: the Alibaba cloud SDK's config server and sid server. The config
 * server checks the signed request against the app's secret and answers the appId, the public key
 * of the key pair it holds and a device id; the sid server opens the seed key with its private key
 * and the payload with the seed key, and answers a new sid encrypted with the seed key.
 */
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Mbase {

	private static KeyPair keys;

	static void register(Backend b) {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			keys = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		b.open("/config", req -> {
			JSONObject app = b.state.getJSONObject("mbase");
			if (app == null || !app.getString("appKey").equals(req.get("appKey"))
					|| !sign(req.form, app.getString("appSecret")).equals(req.get("sign"))) {
				return new Backend.Raw(507, "text/plain", new byte[0]);
			}
			JSONObject config = new JSONObject();
			config.put("appId", app.getLongValue("appId"));
			config.put("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
			if ("true".equals(req.get("gendeviceId"))) {
				JSONObject devices = b.state.getJSONObject("mbaseDevices");
				if (devices == null) {
					devices = new JSONObject();
					b.state.put("mbaseDevices", devices);
				}
				String utdid = req.need("utdid");
				if (!devices.containsKey(utdid)) {
					devices.put(utdid, "mps" + UUID.randomUUID().toString().replace("-", ""));
				}
				config.put("deviceId", devices.getString(utdid));
			}
			return new Backend.Raw("application/json", JSON.toJSONBytes(config));
		});

		b.open("/sid", req -> {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			byte[] seed = rsa.doFinal(Base64.getDecoder().decode(req.need("seedKey")));
			JSONObject data = JSON.parseObject(new String(aes(Cipher.DECRYPT_MODE, seed,
					Base64.getDecoder().decode(req.need("data"))), StandardCharsets.UTF_8));
			JSONObject app = b.state.getJSONObject("mbase");
			JSONObject devices = b.state.getJSONObject("mbaseDevices");
			if (app == null || !app.getString("appKey").equals(data.getString("appKey")) || devices == null
					|| !devices.containsValue(data.getString("deviceId"))) {
				return new Backend.Raw(403, "text/plain", new byte[0]);
			}
			String sid = UUID.randomUUID().toString();
			JSONObject answer = new JSONObject();
			answer.put("sid", Base64.getEncoder().encodeToString(
					aes(Cipher.ENCRYPT_MODE, seed, sid.getBytes(StandardCharsets.ISO_8859_1))));
			b.state.put("lastSid", sid);
			return new Backend.Raw("application/json", JSON.toJSONBytes(answer));
		});
	}

	private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(mode, new SecretKeySpec(key, "AES"));
		return aes.doFinal(data);
	}

	private static String sign(Map<String, String> form, String secret) throws Exception {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
			if (e.getKey().equals("sign")) {
				continue;
			}
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(e.getKey()).append('=').append(e.getValue());
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		StringBuilder sign = new StringBuilder();
		for (byte x : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
			sign.append(String.format("%02x", x & 0xff));
		}
		return sign.toString();
	}
}
