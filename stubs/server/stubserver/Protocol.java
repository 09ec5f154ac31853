/*
 * Stand-in for the app's HTTP server: the wire format. Reads a call the way HttpThread,
 * BaseEncrypt and ImageLogic send it and writes the answer the app's parsers read.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

final class Protocol {
	/** 成功 */
	static final int OK = 10000;

	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	/**
	 * 一次请求解码后的内容。
	 */
	static final class Call {
		/** 解码后的正文：JSON，或 RequestWrapper 的 XML */
		final String text;
		/** 正文为 JSON 时的对象，否则为空对象 */
		final JSONObject json;
		/** multipart 上传的各部分，按表单名 */
		final Map<String, byte[]> parts;

		Call(String text, Map<String, byte[]> parts) {
			this.text = text;
			this.parts = parts;
			JSONObject json;
			try {
				json = new JSONObject(text);
			} catch (JSONException e) {
				json = new JSONObject();
			}
			this.json = json;
		}

		String get(String key) {
			return json.optString(key);
		}
	}

	private Protocol() {
	}

	/**
	 * 加密 POST 的正文为 "?" + 2 个随机字符 + Base64(JSON) + 2 个随机字符（头 encryp）；
	 * 压缩的（logActions）为 gzip 原始字节；头像上传为 multipart；网页（微博授权页）的 GET 取查询参数。
	 */
	static Call read(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		if ("GET".equals(ex.getRequestMethod()) && query != null) {
			Map<String, String> params = new HashMap<String, String>();
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			return new Call(new JSONObject(params).toString(), new HashMap<String, byte[]>());
		}
		byte[] raw = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int boundary = type.indexOf("boundary=");
		if (type.startsWith("multipart/form-data") && boundary >= 0) {
			return new Call("", multipart(raw, type.substring(boundary + "boundary=".length())));
		}
		if (raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b) {
			raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
			return new Call(new String(raw, StandardCharsets.UTF_8), new HashMap<String, byte[]>());
		}
		String text = new String(raw, StandardCharsets.UTF_8);
		if (ex.getRequestHeaders().containsKey("encryp") && text.startsWith("?")) {
			// BaseEncrypt.decryp：去掉 "?" 和两端各 2 个随机字符；Base64 带换行
			String sent = text.substring(1);
			byte[] plain = Base64.getMimeDecoder().decode(sent.substring(2, sent.length() - 2));
			text = new String(plain, StandardCharsets.UTF_8);
		}
		return new Call(text, new HashMap<String, byte[]>());
	}

	private static Map<String, byte[]> multipart(byte[] raw, String boundary) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(raw, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			int next = indexOf(raw, delimiter, start);
			int body = indexOf(raw, blank, start);
			if (next < 0 || body < 0 || body > next) {
				break;
			}
			Matcher name = PART_NAME.matcher(new String(raw, start, body - start, StandardCharsets.UTF_8));
			if (name.find()) {
				// 数据以分隔线前的 CRLF 结束
				parts.put(name.group(1), Arrays.copyOfRange(raw, body + blank.length, next - 2));
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	static JSONObject ok() {
		return answer(OK, "");
	}

	static JSONObject fail(int code, String desc) {
		return answer(code, desc);
	}

	private static JSONObject answer(int code, String desc) {
		try {
			return new JSONObject().put("return_code", code).put("return_desc", desc);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 答复：JSONObject 为 JSON，String 为纯文本，Integer 为只有状态码的答复，byte[] 为图片。
	 */
	static void reply(HttpExchange ex, Object answer) throws IOException {
		if (answer instanceof Integer) {
			send(ex, (Integer) answer, "text/plain", new byte[0]);
		} else if (answer instanceof byte[]) {
			byte[] image = (byte[]) answer;
			send(ex, 200, image.length > 0 && (image[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg", image);
		} else {
			String type = answer instanceof JSONObject ? "application/json; charset=utf-8"
					: answer.toString().startsWith("<html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
			send(ex, 200, type, answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			ex.getResponseBody().write(data);
		}
	}

	/** 一种颜色的占位 PNG */
	static byte[] png(int width, int height, int rgb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
