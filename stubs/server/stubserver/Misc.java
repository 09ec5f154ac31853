/*
 * Stand-in for the app's HTTP server: the rest of the app's calls. The release the update check
 * reads (versioncode, versioninfo, updateornot in mnav's server_config) and the package behind
 * updateaddress (UpdateLogic.downLoadApk); a film's download links (downloadinfo, read by
 * DownLoadLinkLogic and RequestParserJson.parsePlayResourceList / parseQvodPackage) and sending
 * them by mail (senddownloadinfo, RequestWrapper.getSendMail's XML); the recommended-apps page
 * (softUrl, tysoftUrl) GuideActivity loads. Computed from the store.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Misc {
	/** 影片不存在 */
	static final int NO_FILM = 30021;

	private final Store mStore;

	Misc(Store store) {
		mStore = store;
	}

	/** 最新的版本（versioncode 最大的一行），没有为 null */
	private static JSONObject newest(Store store) {
		JSONObject newest = null;
		for (JSONObject release : store.table("releases")) {
			if (newest == null || release.optInt("versioncode") > newest.optInt("versioncode")) {
				newest = release;
			}
		}
		return newest;
	}

	/** mnav 的 server_config 里加上最新版本的 versioncode、versioninfo、updateornot */
	static void release(Store store, JSONArray config) throws JSONException {
		JSONObject newest = newest(store);
		for (String key : new String[] { "versioncode", "versioninfo", "updateornot" }) {
			if (newest != null) {
				config.put(new JSONObject().put("item", key).put("data", newest.optString(key)));
			}
		}
	}

	/** updateaddress（GET download/app.apk）：最新版本的安装包 */
	Object apk(Protocol.Call call) {
		JSONObject newest = newest(mStore);
		if (newest == null) {
			return 404;
		}
		return ("lorvenix versioncode " + newest.optString("versioncode") + "\n").repeat(2000);
	}

	/**
	 * downloadinfo：movieId, fileType（如 'mp4','swf','qvod'）, offset, limit；答复 data{resources, qvod}：
	 * 该片这些类型的下载链接，和播放器安装包 "名称,地址"。
	 */
	Object links(Protocol.Call call) throws JSONException {
		JSONObject film = mStore.find("films", "fid", call.get("movieId"));
		if (film == null) {
			return Protocol.fail(NO_FILM, "影片不存在");
		}
		List<String> types = Arrays.asList(call.get("fileType").replace("'", "").split(","));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject link : mStore.table("links")) {
			if (link.getString("fid").equals(film.getString("fid")) && types.contains(link.getString("fileType"))) {
				found.add(new JSONObject(link.toString()).put("movieId", film.getInt("fid"))
						.put("movieName", film.getString("playname")));
			}
		}
		int from = Math.min(call.json.optInt("offset"), found.size());
		int to = Math.min(from + call.json.optInt("limit", found.size()), found.size());
		JSONArray qvod = new JSONArray();
		for (JSONObject player : mStore.table("players")) {
			qvod.put(player.getString("name") + "," + player.getString("url"));
		}
		return Protocol.ok().put("data", new JSONObject().put("resources", new JSONArray(found.subList(from, to))).put("qvod", qvod));
	}

	/**
	 * senddownloadinfo（XML）：credential/ssic, fid, mailaddress；把该片的下载链接寄到这个地址，
	 * 记入 mails 表。影片没有下载链接或地址不是邮箱时答复错误码。
	 */
	Object mail(Protocol.Call call) throws JSONException {
		String fid = node(call.text, "fid");
		String address = node(call.text, "mailaddress");
		if (mStore.count("links", "fid", fid) == 0 || !address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Protocol.fail(Social.BAD_PARAMETER, "没有下载链接或邮箱地址不对");
		}
		mStore.table("mails").add(new JSONObject().put("fid", fid).put("mailaddress", address).put("ssic", node(call.text, "ssic")));
		return Protocol.ok();
	}

	/** 精品推荐页（GET）：softs 表里的应用，各一个链接，由页面脚本 activity.openOrDownload 打开或下载 */
	Object softs(Protocol.Call call) {
		StringBuilder page = new StringBuilder("<html><body>");
		for (JSONObject soft : mStore.table("softs")) {
			page.append("<p><a href=\"javascript:activity.openOrDownload('").append(soft.optString("package")).append("','")
					.append(soft.optString("url")).append("')\">").append(soft.optString("name")).append("</a></p>");
		}
		return page.append("</body></html>").toString();
	}

	/** XML 中一个元素的文本（已还原转义），没有为 "" */
	private static String node(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return !m.find() ? "" : m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
